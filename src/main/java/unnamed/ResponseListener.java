package unnamed;

// Receives the registration server's answer (null when there was none).
public interface ResponseListener {

    /**
     * Implementations must accept null, which means no answer arrived.
     */
    void onResponse(RequestResult result);
}
