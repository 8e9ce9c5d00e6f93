package unnamed;

/**
 * A phone number of a directory entry.
 */
public final class PhoneNumber {
    private String number;

    /**
     * Keeps the number exactly as given; nothing is parsed or normalised here.
     */
    public PhoneNumber(String number) {
        this.number = number;
    }

    public final String getNumber() {
        return this.number;
    }
}
