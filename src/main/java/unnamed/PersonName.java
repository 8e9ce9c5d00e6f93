package unnamed;

/**
 * The three lines of one entry in the results list.
 */
public final class PersonName {
    public String firstLine;
    public String secondLine;
    public String thirdLine;

    /** The line's characters, or null when the line is empty. */
    public static char[] chars(String line) {
        // Null lines stay null, so callers must check before indexing the array.
        return line == null ? null : line.toCharArray();
    }
}
