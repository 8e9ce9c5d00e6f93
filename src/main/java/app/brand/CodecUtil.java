package app.brand;

import java.util.Hashtable;

import unnamed.BrandStore;

public class CodecUtil {
    public Hashtable cache = new Hashtable();
    public Hashtable settings;

    public static byte[] decodeBase64(String input) {
        byte[] result;
        int padding = 0;
        for (int idx = input.length() - 1; idx >= 0 && input.charAt(idx) == '='; --idx) {
            ++padding;
        }
        result = new byte[input.length() * 6 / 8 - padding];
        int resultIndex = 0;
        for (int i = 0; i < input.length(); i += 4) {
            int n = (CodecUtil.base64Value(input.charAt(i)) << 18) + (CodecUtil.base64Value(input.charAt(i + 1)) << 12) + (CodecUtil.base64Value(input.charAt(i + 2)) << 6) + CodecUtil.base64Value(input.charAt(i + 3));
            for (int j = 0; j < 3 && resultIndex + j < result.length; ++j) {
                result[resultIndex + j] = (byte)(n >> (2 - j) * 8);
            }
            resultIndex += 3;
        }
        return result;
    }

    private static int base64Value(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        }
        if (c >= 'a' && c <= 'z') {
            return c - 97 + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - 48 + 52;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        if (c == '=') {
            return 0;
        }
        return -1;
    }

    public CodecUtil(BrandStore brandStore) {
        settings = new Hashtable();
    }

    public static char toHexDigit(int value, int radix) {
        char result = '\u0000';
        if (value < 16 && value >= 0) {
            if (value < 10) {
                result = (char)(48 + value);
            } else {
                result = (char)(87 + value);
            }
        }
        return result;
    }
}
