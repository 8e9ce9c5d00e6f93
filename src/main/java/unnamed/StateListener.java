package unnamed;

/**
 * Receives the lookup client's results and state changes on the main event thread.
 */
public interface StateListener {
    void onStart();

    void onStop();

    void onStateChanged(int state);

    void onResponse(LookupResult result, boolean success);

    void showError(String msg);
}
