/*
 * XORs each byte of an array with one key into a new array of the same length, and narrows an int
 * to its low byte.
 */
package unnamed;

// Byte helpers for the masked licence record.
public class ByteUtil {

    public static byte[] xorBytes(byte[] data, byte key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }
}
