package unnamed;

/**
 * The three lines of one entry in the results list.
 */
public final class PersonName {
    public String firstName;
    public String lastName;
    public String nickname;

    /** The line's characters, or null when the line is empty. */
    public static char[] chars(String line) {
        return line == null ? null : line.toCharArray();
    }
}
