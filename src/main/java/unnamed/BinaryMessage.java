package unnamed;

/**
 * An asset of a lookup answer: its label and its bytes (for example a brand logo PNG).
 */
public final class BinaryMessage {
    private String label;
    private byte[] data;

    /**
     * The given array is kept as it is; no copy is made.
     */
    public BinaryMessage(String label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    public final String getLabel() {
        return this.label;
    }

    public final byte[] getData() {
        return this.data;
    }
}
