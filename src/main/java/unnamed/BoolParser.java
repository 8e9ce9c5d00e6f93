package unnamed;

// Reads back a boolean written with String.valueOf(boolean).
public class BoolParser {

    /**
     * Only the exact lowercase "true" gives true; null and any other text give false.
     */
    public static boolean parse(String text) {
        return "true".equals(text);
    }
}
