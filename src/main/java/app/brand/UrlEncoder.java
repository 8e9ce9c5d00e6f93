/*
 * Percent-encodes a string for URLs in form style. Characters in the safe set are copied as they
 * are, with space turned into '+'. Any other character, or a surrogate pair, is written through a
 * writer in the given charset, and each resulting byte becomes '%' plus two lowercase hex digits
 * from CodecUtil.toHexDigit.
 */
package app.brand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

    private static String SAFE_CHARS = "0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + " -_.*";

    public static String encode(String s, String charset) throws UnsupportedEncodingException {
        boolean changed = false;
        boolean wroteSafeChar = false;
        int c;
        byte[] bytes;
        StringBuffer buf = new StringBuffer(s.length());
        ByteArrayOutputStream bufUcs = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = new OutputStreamWriter(bufUcs, charset);
        for (int i = 0; i < s.length(); ++i) {
            c = s.charAt(i);
            if (UrlEncoder.isSafeChar(c)) {
                // A space counts as safe, so it is replaced by '+' rather than percent-encoded,
                // and the result is marked as changed.
                if (c == 32) { c = 43; changed = true; }
                buf.append((char)c); wroteSafeChar = true; continue;
            }
            try {
                if (wroteSafeChar) {
                    writer = new OutputStreamWriter(bufUcs, charset);
                    wroteSafeChar = false;
                }
                writer.write((char)c);
                // A high surrogate (0xD800-0xDBFF) followed by a low surrogate (0xDC00-0xDFFF) is
                // written as one unit so the charset encodes the whole code point, and i then
                // skips the low half.
                if (c >= 55296 && c <= 56319 && i + 1 < s.length() && (c = s.charAt(i + 1)) >= 56320 && c <= 57343) {
                    writer.write((char)c); ++i;
                }
                writer.flush();
            } catch (IOException e) {
                // If encoding fails, the partly written bytes are dropped and the character is
                // left out of the output.
                bufUcs.reset(); continue;
            }
            bytes = bufUcs.toByteArray();
            // Each byte gives two digits, high nibble first. For example, 'é' in UTF-8 is the
            // bytes C3 A9, which become "%c3%a9"; masking with 0xF keeps sign extension out of
            // each nibble.
            for (c = 0; c < bytes.length; ++c) {
                buf.append('%');
                buf.append(CodecUtil.toHexDigit(bytes[c] >> 4 & 0xF, 16));
                buf.append(CodecUtil.toHexDigit(bytes[c] & 0xF, 16));
            }
            bufUcs.reset(); changed = true;
        }
        if (changed) {
            return buf.toString();
        }
        // When nothing was replaced, the caller gets back the same string object it passed in.
        return s;
    }

    /**
     * Linear search of SAFE_CHARS, so only ASCII letters, digits, space, '-', '_', '.' and '*'
     * count as safe.
     */
    private static boolean isSafeChar(int c) {
        boolean result = false;
        int maxLen = UrlEncoder.SAFE_CHARS.length();
        for (int i = 0; i < maxLen; ++i) {
            if (UrlEncoder.SAFE_CHARS.charAt(i) != (char)c) continue;
            result = true;
            break;
        }
        return result;
    }
}
