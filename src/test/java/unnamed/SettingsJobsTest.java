package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Terms, the caller-ID question and Settings through keys into the running program, against the
 * lookup stand-in on a free port (its notices file shows what reached it). Each test begins with a
 * first start (settings record emptied).
 */
public class SettingsJobsTest {
    private static int port;
    private static File notices;
    private Process server;

    @Before
    public void firstStart() throws Exception {
        // port is 0 only before the first test. Later tests stop the previous program and empty
        // the settings record to force a first start.
        if (port == 0) {
            port = Emu.freePort();
            notices = File.createTempFile("notices", ".txt");
        } else {
            Emu.stop();
            RecordStorage.saveRecord(new byte[0], 0, 0, "callbook-settings");
        }
        // Emptied so each test sees only the notices it caused.
        Files.write(notices.toPath(), new byte[0]);
        server = Emu.lookupServer(port, notices);
        start();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private static void start() throws Exception {
        Emu.startApp("http://127.0.0.1:" + port + "/lookup");
    }

    private static void restart() throws Exception {
        Emu.stop();
        start();
    }

    private static String notices() throws Exception {
        return new String(Files.readAllBytes(notices.toPath()));
    }

    /** Options > Settings from the search page. */
    private static void openSettings() throws Exception {
        Emu.key(Emu.SOFT_LEFT);
        assertTrue(Emu.waitTop(OptionsMenu.class, 2000));
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SELECT);
        assertTrue(Emu.waitTop(SearchFormPage.class, 2000));
    }

    @Test
    public void termsScrollDeclineEndsAcceptIsKept() throws Exception {
        assertTrue(Emu.top() instanceof TermsScreen);
        // A copy is kept to compare with the buffer after scrolling.
        int[] before = ((RenderCanvas) Emu.current()).getPixels().clone();
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        assertFalse(Arrays.equals(before, ((RenderCanvas) Emu.current()).getPixels()));
        // Right soft key declines the terms and ends the program.
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.ended());

        Emu.stop();
        start();
        // Left accepts. After a restart the countdown comes straight back, so acceptance was kept.
        Emu.key(Emu.SOFT_LEFT);
        assertTrue(Emu.waitTop(CountdownScreen.class, 2000));
        restart();
        assertTrue(Emu.top() instanceof CountdownScreen);
    }

    /** Yes: the busy pop-up until the server has answered the notice (well before the countdown's end). */
    @Test
    public void callerIdYesWaitsForTheServersAnswerAndIsKept() throws Exception {
        // The first Left accepts the terms, the second answers Yes to caller ID.
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.SOFT_LEFT);
        assertTrue(Emu.waitTop(ScoreScreen.class, 1000));
        assertTrue(Emu.waitTop(SearchResultsPage.class, 4000));
        assertTrue(notices().indexOf("callerid=1") >= 0);
        restart();
        assertTrue(Emu.top() instanceof SearchResultsPage);
    }

    /** Server down: the countdown ends by time; the notice stays pending and goes out at the next start. */
    @Test
    public void pendingNoticeGoesOutAtTheNextStart() throws Exception {
        // With the server down the notice cannot be sent.
        stopServer();
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.SOFT_LEFT);
        // The busy pop-up is still up after 6 s; it must give way within 8 s more.
        Thread.sleep(6000);
        assertTrue(Emu.top() instanceof ScoreScreen);
        assertTrue(Emu.waitTop(SearchResultsPage.class, 8000));
        Emu.stop();
        server = Emu.lookupServer(port, notices);
        // Nothing reached the new server before the next start.
        assertEquals("", notices());
        start();
        assertTrue(notices().indexOf("callerid=1") >= 0);
    }

    /** No to caller ID, then Settings: check, OK sends the notice; searches and the next start carry it. */
    @Test
    public void settingsCheckBoxSwitchesCallerId() throws Exception {
        Emu.toSearchPage();
        ScriptState softKeys = Emu.app().getSoftKeys();
        openSettings();
        // Select toggles the check box, which changes the middle soft key from 14 to 13.
        assertEquals(14, softKeys.peekMiddle());
        Emu.key(Emu.SELECT);
        assertEquals(13, softKeys.peekMiddle());
        // OK with a changed setting sends the notice.
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.waitTop(SearchResultsPage.class, 2000));
        Thread.sleep(1000);
        assertTrue(notices().indexOf("callerid=1") >= 0);

        Emu.type("smith");
        Emu.key(Emu.SOFT_RIGHT);
        // request is private; its bytes show that callerid=1 went with the search.
        Field request = LoaderState.class.getDeclaredField("request");
        request.setAccessible(true);
        assertTrue(new String((byte[]) request.get(Emu.app().getLookupClient())).indexOf("callerid=1") >= 0);

        restart();
        assertTrue(Emu.top() instanceof SearchResultsPage);
        openSettings();
        // The box is still checked after the restart, and OK without a change sends nothing.
        assertEquals(13, Emu.app().getSoftKeys().peekMiddle());
        String sent = notices();
        Emu.key(Emu.SOFT_RIGHT);
        Thread.sleep(1000);
        assertEquals("unchanged: no notice", sent, notices());
    }
}
