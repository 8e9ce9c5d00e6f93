package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import app.core.AppConstants;

/**
 * The lookup client: sends one request to the lookup server (the Lookup-Url setting) on its own
 * thread. States, read by AppController.runLoop: 1 idle, 2 waiting, 3 answer arrived, 4 done, 5 failed.
 */
public final class LoaderState implements Runnable {
    private AppController controller;
    /**
     * Every write to state happens under this object's lock, because the worker thread and the
     * main loop both change it.
     */
    private int state = 1;
    private byte[] request;
    private String response;
    private int errorCode;
    private String errorText;
    private String errorDetail;
    private StateListener listener;
    /** The thread of the request under way; an answer from any other thread is dropped. */
    private Thread worker;

    public LoaderState(AppController controller) {
        this.controller = controller;
    }

    public final synchronized int getState() {
        return this.state;
    }

    /**
     * Sets up a request: op from the setting's key, the query and caller-ID state from the SaveSlot,
     * at most limit entries, the phone's brand id.
     */
    public final void search(int priority, String limit, int port, String category, String sortOrder,
            String filter, String brand, String region, String op, Boolean wholeWord, boolean nearby,
            boolean caseSensitive, int scope, String language, int offset, String format, boolean details,
            boolean images, boolean sponsored, int radius, String latitude, String longitude) {
        // Parameters go into the body in this order, and any null or empty one is left out. An
        // IOException here keeps the previously prepared request.
        SaveSlot slot = this.controller.getSettings();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            put(body, "op", op);
            put(body, "q", slot.query);
            put(body, "limit", limit);
            put(body, "brand", brand);
            put(body, "device", DeviceCapabilities.getDeviceId());
            put(body, "callerid", slot.isCallerIdOn() ? "1" : "0");
            put(body, "app", slot.getAppId());
            // Under the lock because run reads request on the worker thread.
            synchronized (this) {
                this.request = body.toByteArray();
            }
        } catch (IOException ex) {
        }
    }

    /** Adds a parameter to a request body; an empty value is left out. */
    static void put(ByteArrayOutputStream body, String key, String value) throws IOException {
        if (value != null && value.length() > 0) {
            BrandStore.appendParam(body, key, value);
        }
    }

    /** Starts the request set up by search; its answer goes to the listener. */
    public final void connect(StateListener listener) {
        // The thread is made before the lock is taken so that listener, state 2 and worker are set
        // together. The worker of an earlier request no longer matches, so its answer is dropped.
        Thread thread = new Thread(this);
        synchronized (this) {
            this.listener = listener;
            this.response = null;
            this.state = 2;
            this.worker = thread;
        }
        // Started after the lock is released, because run needs the same lock to read the body.
        thread.start();
    }

    public final void run() {
        byte[] body;
        synchronized (this) {
            body = this.request;
        }
        String answer = null;
        String failure = null;
        try {
            answer = post(this.controller.getMidlet().getAppProperty("Lookup-Url"), body);
        } catch (Exception ex) {
            failure = ex.getMessage();
        }
        synchronized (this) {
            // Drops the outcome if the request was cancelled, reset, failed or replaced while the
            // post was under way.
            if (this.worker != Thread.currentThread() || this.state != 2) {
                return;
            }
            this.worker = null;
            if (answer != null) {
                this.response = answer;
                this.state = 3;
            } else {
                // The detail is "MSG: 500-" plus the exception's message, e.g. "MSG: 500-404" for
                // an HTTP 404, or "MSG: 500-1" when the exception has no message.
                fail(500, new StringBuffer("MSG: 500-").append(failure == null ? "1" : failure).toString());
            }
        }
    }

    /**
     * Posts a request body to the lookup server and returns its answer; an HTTP status other
     * than 200 throws an IOException whose message is that status.
     */
    static String post(String url, byte[] body) throws IOException {
        HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            // Opened read-write and asking for timeout exceptions.
            connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            out = connection.openOutputStream();
            out.write(body);
            // Closed and nulled here so the finally block does not close it twice. The status is
            // read only after the whole body has been sent.
            out.close();
            out = null;
            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                // The message is the bare status, e.g. "404", and run turns it into the failure
                // detail.
                throw new IOException(String.valueOf(code));
            }
            in = connection.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // read returns -1 at the end of the stream; the loop also stops on 0.
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            // The answer is decoded as UTF-8 whatever the server declares.
            return new String(answer.toByteArray(), "UTF-8");
        } finally {
            // Close errors are swallowed so they do not replace the answer or an exception already
            // on its way.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /** The answer that arrived, once; null after that. */
    public final synchronized String getResponse() {
        // Hands the answer over once; a second call before the next answer arrives returns null.
        String answer = this.response;
        this.response = null;
        return answer;
    }

    /**
     * Parses the answer that arrived and hands it on (on the main event thread): a new brand is
     * saved, the entries go to the listener. An answer whose status is not 0 fails with code 501
     * (not retried) and the server's message; one without a header fails with 500.
     */
    public final void handleAnswer(String answer) {
        LookupResult result = new LookupResult(answer);
        // A blank answer, or one whose first line has no status, fails here with detail "MSG:
        // 500-2".
        if (result.status == null) {
            fail(500, "MSG: 500-2");
            return;
        }
        if (!"0".equals(result.status)) {
            synchronized (this) {
                // fail clears errorText, so the server's message is set after it under the same
                // lock. getError falls back to the default label when there is none.
                fail(501, new StringBuffer("MSG: 501-").append(result.status).toString());
                this.errorText = result.getMessage();
            }
            return;
        }
        // The brand is saved only when it differs from the stored one; a missing brandkv is saved
        // as "".
        if (result.brand != null && !result.brand.equals(this.controller.getBrandStore().getBrandId())) {
            this.controller.getBrandStore().saveBrand(result.brand, result.brandKeyValues == null ? "" : result.brandKeyValues, result.assets);
            this.controller.getBrandingImages().save();
        }
        StateListener listener;
        synchronized (this) {
            // The state is set under the lock, but the listener is called outside it so that it
            // may call back into this object.
            this.state = 4;
            listener = this.listener;
        }
        if (listener != null) {
            // The flag is true unless exactly one entry came back.
            listener.onResponse(result, result.getContacts().size() != 1);
        }
    }

    /** Drops the request under way. */
    public final synchronized void cancel() {
        // Unlike reset, this also forgets the listener.
        this.worker = null;
        this.listener = null;
        this.response = null;
        this.state = 1;
    }

    public final synchronized void reset() {
        this.worker = null;
        this.response = null;
        this.state = 1;
    }

    public final synchronized void fail(int code, String detail) {
        this.worker = null;
        this.errorCode = code;
        // A new failure clears any server message left from the last one.
        this.errorText = null;
        this.errorDetail = detail;
        this.state = 5;
    }

    /** Fills in the alert text and detail of the last failure and returns its code. */
    public final synchronized int getError(String[] text) {
        // text needs at least two slots: text[0] gets the alert text (default label 61 when the
        // server sent none) and text[1] the detail.
        text[0] = this.errorText != null ? this.errorText : AppConstants.defaultLabels[61];
        text[1] = this.errorDetail;
        return this.errorCode;
    }
}
