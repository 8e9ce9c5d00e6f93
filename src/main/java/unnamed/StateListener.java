package unnamed;

/**
 * Receives the lookup client's results and state changes on the main event thread.
 */
public interface StateListener {
    /**
     * All calls arrive on the main event thread, so the UI can be touched directly.
     */
    void onCancelled();

    void onFinished();

    void onFailed(int code);

    void onResponse(LookupResult result, boolean showList);

    void showError(String msg);
}
