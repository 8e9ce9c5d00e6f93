/*
 * Posts one RegistrationRequest to the registration server on a background thread and reports the
 * parsed answer to a ResponseListener. run() finds the MIDlet through the listener (a Screen gives
 * its StartScreen), reads the URL property, sends the request's toString as UTF-8 and reads the
 * whole body on HTTP 200. A missing URL, another status code, an IOException or a
 * SecurityException each leave the result null. parse() turns the body into a RequestResult. The
 * connection is closed before the listener is called, and the call runs on this thread, not the UI
 * thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

// Sends a RegistrationRequest to the registration server (app property Registration-Url)
// on its own thread and hands the answer to the listener: null when no answer came,
// else a RequestResult (an answer without a known type counts as blocked).
// Answer: HTTP 200, UTF-8 lines key=value with keys type (0 blocked, 1 bought, 2 trial),
// title, subtitle, code, message, button, region (four fields separated by '|').
public class ConnectionHandler extends Thread {
    private RegistrationRequest request;
    private ResponseListener listener;

    public ConnectionHandler(RegistrationRequest request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Starts the thread; being a Thread, a handler can only be started once.
     */
    public void sendNow() {
        this.start();
    }

    public void run() {
        // A listener that is neither a Screen nor a MIDlet fails this cast before any request is
        // sent.
        MIDlet midlet = this.listener instanceof Screen ? ((Screen) this.listener).getStartScreen() : (MIDlet) this.listener;
        RequestResult result = null;
        HttpConnection connection = null;
        try {
            String url = midlet.getAppProperty("Registration-Url");
            if (url != null) {
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                byte[] body = this.request.toString().getBytes("UTF-8");
                OutputStream out = connection.openOutputStream();
                out.write(body);
                out.close();
                // Any status but 200 leaves the result null, the same as no answer.
                if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                    InputStream in = connection.openInputStream();
                    byte[] buffer = new byte[256];
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int n;
                    // Reads 256-byte chunks until read reports the end of the stream (-1).
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    result = parse(new String(bytes.toByteArray(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // Network or permission failures both report null to the listener.
            result = null;
        } catch (SecurityException e) {
            result = null;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
        // The listener hears the result only after the connection is closed.
        this.listener.onResponse(result);
    }

    private static RequestResult parse(String text) {
        RequestResult result = new RequestResult();
        // Type starts at 0 (blocked), so a missing type or a value other than 1 or 2 leaves the
        // answer blocked.
        result.type = 0;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Takes off the carriage return of CRLF line endings, so values do not end in '\r'.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            start = end + 1;
            // The key ends at the first '=', so values may contain '='. Lines without one are
            // skipped, and when a key appears twice the later line wins.
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            if (key.equals("type")) {
                if (value.equals("1")) {
                    result.type = 1;
                } else if (value.equals("2")) {
                    result.type = 2;
                }
            } else if (key.equals("title")) {
                result.title = value;
            } else if (key.equals("subtitle")) {
                result.subtitle = value;
            } else if (key.equals("code")) {
                result.code = value;
            } else if (key.equals("message")) {
                result.message = value;
            } else if (key.equals("button")) {
                result.buttonLabel = value;
            } else if (key.equals("region")) {
                // Splits into exactly four fields, and the fourth keeps any remaining bars.
                // "a|b|c|d|e" gives a, b, c, "d|e". "a|b" gives a, b, "", "", because from stops
                // at the string length and later substrings are empty.
                String[] region = new String[4];
                int from = 0;
                for (int i = 0; i < 4; i++) {
                    int bar = i < 3 ? value.indexOf('|', from) : -1;
                    region[i] = bar < 0 ? value.substring(from) : value.substring(from, bar);
                    from = bar < 0 ? value.length() : bar + 1;
                }
                result.region = region;
            }
        }
        return result;
    }
}
