package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.core.AppConstants;
import app.core.AppMidlet;

/**
 * The settings record, the caller-ID notice and the lookup client against the lookup stand-in
 * (stubs/LookupServer.java) on a free port, in the emulator.
 */
public class LookupClientTest {
    private static int port;
    private static File notices;
    private static Process server;
    private static AppController app;

    @BeforeClass
    public static void setUp() throws Exception {
        port = Emu.freePort();
        notices = File.createTempFile("notices", ".txt");
        Emu.start("http://127.0.0.1:" + port + "/lookup", null);
        app = new AppController((AppMidlet) Emu.midlet());
        if (AppConstants.defaultLabels == null) {
            AppConstants.defaultLabels = new String[70];
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server(false);
    }

    private static void server(boolean on) throws Exception {
        if (!on && server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        } else if (on && server == null) {
            server = Emu.lookupServer(port, notices);
        }
    }

    private static void search(String query) {
        SaveSlot slot = app.getLicense();
        slot.setQuery(query);
        Setting search = slot.getSetting("search");
        app.getMessenger().search(search.getPriority(), slot.getLimit(), 80, null, slot.getSortOrder(), slot.getFilter(),
                app.getStats().getBrandId(), null, search.getKey(), slot.isWholeWord(), false, slot.isCaseSensitive(),
                slot.getScope(), null, 0, null, true, false, false, 0, null, null);
    }

    private static int waitWhileWaiting(LoaderState client) throws Exception {
        for (int i = 0; i < 100 && client.getState() == 2; i++) {
            Thread.sleep(50);
        }
        return client.getState();
    }

    @Test
    public void settingsAreKeptAcrossARestart() {
        SaveSlot slot = new SaveSlot("jar-glb-cia-1.2.5", null);
        slot.setChecked(true);
        slot.setActive(true);
        slot.setLocked(true);
        slot.apply();
        SaveSlot next = new SaveSlot("jar-glb-cia-1.2.5", null);
        assertTrue(next.isAccepted() && next.isValid() && next.isCaseSensitive());
        assertFalse("0".equals(next.getStatus()));
        next.setLocked(false);
        next.apply();
        assertFalse(new SaveSlot("jar-glb-cia-1.2.5", null).isCaseSensitive());
    }

    /** The countdown ends by time while the server is down (no answer), by answer once it is up. */
    @Test
    public void noticeStaysPendingUntilTheServerAnswers() throws Exception {
        server(false);
        Notifier notifier = Notifier.of(app);
        Notifier.pending = true;
        notifier.notifyNow();
        Thread.sleep(1500);
        assertFalse(notifier.hasPending());
        assertTrue(new SaveSlot("jar-glb-cia-1.2.5", null).hasPendingNotice());

        server(true);
        notifier.flush();
        assertTrue(notifier.hasPending());
        assertFalse(app.getLicense().hasPendingNotice());
        assertFalse(new SaveSlot("jar-glb-cia-1.2.5", null).hasPendingNotice());
        assertTrue(new String(Files.readAllBytes(notices.toPath())).indexOf("callerid=") >= 0);
        Notifier.pending = false;
    }

    /** No server: failure 500 (which the search page retries); an answer after the timeout is dropped. */
    @Test
    public void failureAndTimeout() throws Exception {
        server(false);
        LoaderState client = app.getMessenger();
        search("smith");
        client.connect(null);
        assertEquals(5, waitWhileWaiting(client));
        String[] text = new String[2];
        assertEquals(500, client.getError(text));
        client.reset();

        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            byte[] body = "status=0;message=late;count=0\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        slow.start();
        try {
            client.connect(null);
            Thread.sleep(200);
            client.fail(500, "MSG: 500-10");
            Thread.sleep(1500);
            assertEquals(5, client.getState());
            assertEquals(500, client.getError(text));
            assertEquals("MSG: 500-10", text[1]);
        } finally {
            slow.stop(0);
            client.reset();
        }
    }
}
