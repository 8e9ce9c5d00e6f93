package unnamed;

/**
 * A page that opens a lookup request and is told when it closed without an answer.
 */
public interface Lifecycle {
    /**
     * Called as the page opens its lookup request.
     */
    void onOpen();

    /**
     * Not called when an answer came back.
     */
    void onClose();
}
