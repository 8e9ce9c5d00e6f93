/*
 * Runs searches by key presses against the app, which is started before the tests with a lookup
 * URL on a free local port; one test restarts it. What listens on that port differs per test: a
 * separate Java process serving a directory file, an in-process HttpServer that returns one fixed
 * body and counts requests, a bound ServerSocket that never answers, or nothing. Before each test
 * all of these are stopped and the app is brought back to an empty search page. The tests then
 * check which screen appears and what it shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.sun.net.httpserver.HttpServer;

/**
 * The search jobs through keys into the running program. On the lookup URL's port listens, as each
 * test needs, the lookup stand-in (stubs/LookupServer.java), a server with a set answer that counts
 * requests, a socket that never answers, or nothing.
 */
public class SearchJobsTest {
    private static int port;
    private static String url;
    private static Process standIn;
    private static HttpServer fixed;
    private static ServerSocket silent;
    private static int requests;

    @BeforeClass
    public static void setUp() throws Exception {
        port = Emu.freePort();
        url = "http://127.0.0.1:" + port + "/lookup";
        Emu.startApp(url);
        Emu.toSearchPage();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        stopServers();
    }

    /** Back to the search page with an empty field. */
    @Before
    public void toEmptySearchPage() throws Exception {
        stopServers();
        // Up to four right soft-key presses back out of whatever the previous test left open.
        for (int i = 0; i < 4 && !(Emu.top() instanceof SearchResultsPage); i++) {
            Emu.key(Emu.SOFT_RIGHT);
        }
        assertTrue(Emu.waitTop(SearchResultsPage.class, 1000));
        // On the search page select acts as Clear and removes one character per press, so five
        // presses empty the longest query typed here, smith.
        for (int i = 0; i < 5; i++) {
            Emu.key(Emu.SELECT);
        }
    }

    private static void stopServers() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            // waitFor makes sure the process has ended and freed the port before the next server
            // binds it.
            standIn.waitFor();
            standIn = null;
        }
        if (fixed != null) {
            fixed.stop(0);
            fixed = null;
        }
        if (silent != null) {
            silent.close();
            silent = null;
        }
    }

    private static void standIn() throws Exception {
        // Runs a single-file Java program with the java launcher, passing the port, the directory
        // data and a file for its notices; its output goes to the test's console.
        standIn = new ProcessBuilder("java", "stubs/LookupServer.java", String.valueOf(port), "stubs/directory.txt",
                "target/search-notices.txt").inheritIO().start();
        // Polls for up to about ten seconds until a connection succeeds; if none does, the method
        // returns anyway and the test fails on its own wait.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    /** A server answering every request with the given body, counting the requests. */
    private static void answer(final String body) throws Exception {
        requests = 0;
        // A backlog of 0 leaves the system default; requests is reset so each server counts from
        // zero.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        fixed.createContext("/", exchange -> {
            requests++;
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        fixed.start();
    }

    private static void search(String query) throws Exception {
        Emu.type(query);
        // The right soft key starts the search from the page.
        Emu.key(Emu.SOFT_RIGHT);
    }

    /** The text a Dialog or the busy pop-up (ScoreScreen) shows. */
    private static String shown(Object screen) throws Exception {
        // A Dialog keeps its text in text and the busy pop-up in textChars, both char arrays.
        Field text = screen.getClass().getDeclaredField(screen instanceof Dialog ? "text" : "textChars");
        text.setAccessible(true);
        return new String((char[]) text.get(screen));
    }

    @Test
    public void nameWithSeveralEntriesListsThem() throws Exception {
        standIn();
        search("smith");
        assertTrue(Emu.waitTop(SectionScreen.class, 5000));
        // The list rows come from the controller's record store entries, each with three lines of
        // text.
        PersonName[] rows = Emu.app().getRecordStore().entries;
        assertEquals(4, rows.length);
        assertEquals("John Smith|12 Oak Street, Springfield|+1 555 0101",
                rows[0].firstLine + "|" + rows[0].secondLine + "|" + rows[0].thirdLine);
        assertEquals("4 entries found", ((SectionScreen) Emu.top()).result.getMessage());
        Thread.sleep(500);
        // Four presses down pass the four entries and reach the message row at the end; one press
        // up returns to the fourth entry, Anna Smith.
        for (int i = 0; i < 4; i++) {
            Emu.key(Emu.DOWN);
        }
        Emu.key(Emu.SELECT); // the message row at the end opens nothing
        Emu.key(Emu.UP);
        Emu.key(Emu.SELECT);
        assertEquals("Anna Smith", Contact.displayNameOf(((EntryScreen) Emu.top()).contact));
        Emu.key(Emu.SOFT_RIGHT);
        Emu.key(Emu.SOFT_RIGHT);                          // Back, Back: the search page, which keeps the query
        // stackDepth is private; a depth of 1 after each return means nothing is left stacked
        // above the search page.
        Field depth = AppController.class.getDeclaredField("stackDepth");
        depth.setAccessible(true);
        ScriptState keys = Emu.app().getSoftKeys();
        // The sum of the three soft-key top values serves as a quick check that the soft-key
        // layout is restored after every round.
        int softKeys = keys.leftTop + keys.middleTop + keys.rightTop;
        for (int round = 0; round < 8; round++) {          // each return once left a screen or soft keys behind
            if (round % 2 == 0) {
                Emu.key(Emu.SOFT_RIGHT);                  // Search
                assertTrue("round " + round, Emu.waitTop(SectionScreen.class, 5000));
                Thread.sleep(300);
                Emu.key(Emu.SELECT);                      // an entry, Back to the list
                assertTrue(Emu.waitTop(EntryScreen.class, 2000));
                Emu.key(Emu.SOFT_RIGHT);
            } else {
                Emu.key(Emu.SOFT_LEFT);
                // Odd rounds alternate between one press down (rounds 1 and 5, Settings) and two
                // (rounds 3 and 7, About).
                for (int down = round % 4 == 1 ? 1 : 2; down > 0; down--) {
                    Emu.key(Emu.DOWN);
                }
                Emu.key(Emu.SELECT);                      // Options > Settings, Options > About
            }
            Emu.key(Emu.SOFT_RIGHT);                      // Back / OK
            assertTrue(Emu.waitTop(SearchResultsPage.class, 2000));
            assertEquals(1, depth.getInt(Emu.app()));
            assertEquals(softKeys, keys.leftTop + keys.middleTop + keys.rightTop);
        }
    }

    @Test
    public void numberWithOneEntryOpensItsPage() throws Exception {
        standIn();
        search("0211");
        assertTrue(Emu.waitTop(EntryScreen.class, 5000));
        Contact entry = ((EntryScreen) Emu.top()).contact;
        assertEquals("Lucas Brown", Contact.displayNameOf(entry));
        assertEquals("+1 555 0211", Contact.firstPhoneNumber(entry).getNumber());
    }

    @Test
    public void entryFromTheListBackAndCall() throws Exception {
        standIn();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        final String[] dialled = new String[1];
        // The proxy records the platformRequest argument but still passes every call on to the
        // real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        dialled[0] = (String) args[0];
                    }
                    return method.invoke(emulator, args);
                }));
        search("sm");
        assertTrue(Emu.waitTop(SectionScreen.class, 5000));
        Thread.sleep(500);
        // One press down selects the second entry, Mary Smith; Back then returns to the list.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SELECT);
        assertEquals("Mary Smith", Contact.displayNameOf(((EntryScreen) Emu.top()).contact));
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.top() instanceof SectionScreen);
        Emu.key(Emu.SELECT);
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.SELECT);
        assertEquals("tel:+1 555 0101", dialled[0]);
    }

    @Test
    public void oneCharacterAsksForTwoOverTheDimmedPageAndSendsNothing() throws Exception {
        answer("status=0;message=none;count=0\n");
        RenderCanvas canvas = (RenderCanvas) Emu.current();
        // Index of row 60, column 2 in the row-major buffer; the pixel's low byte, the blue
        // channel, is compared before and after the dialog.
        int corner = canvas.getBufferWidth() * 60 + 2;    // page body left of the field, above the dialog
        int light = canvas.getPixels()[corner] & 0xFF;
        search("s");
        assertTrue(shown(Emu.top()).indexOf("at least two") >= 0);
        assertTrue("page dimmed", (canvas.getPixels()[corner] & 0xFF) < light);
        // The wait gives any request time to arrive before the check that none was sent.
        Thread.sleep(500);
        assertEquals(0, requests);
        Emu.key(Emu.SOFT_RIGHT);                          // OK
        assertTrue(Emu.top() instanceof SearchResultsPage);
    }

    @Test
    public void cancelClosesTheBusyPopUp() throws Exception {
        // Bound with a backlog of 5 but never accepted, so the app's request gets no answer and
        // the busy pop-up stays up for the cancel.
        silent = new ServerSocket(port, 5, java.net.InetAddress.getByName("127.0.0.1"));
        search("sm");
        assertTrue(Emu.top() instanceof ScoreScreen);
        assertTrue(shown(Emu.top()).indexOf("Searching...") >= 0);
        Emu.key(Emu.SOFT_RIGHT);
        Thread.sleep(500);
        assertTrue(Emu.top() instanceof SearchResultsPage);
    }

    @Test
    public void noServerShowsTheErrorAlert() throws Exception {
        // No server is running after setup, so the connection fails.
        search("sm");
        assertTrue(Emu.waitTop(Dialog.class, 5000));
        assertTrue(shown(Emu.top()).indexOf("MSG: 500") >= 0);
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.top() instanceof SearchResultsPage);
    }

    @Test
    public void brandLogosShowAfterASearchAndARestart() throws Exception {
        standIn();
        search("sm");
        assertTrue(Emu.waitTop(SectionScreen.class, 5000));
        assertTrue(Emu.app().getBrandingImages().pixels != null);
        Emu.stop();
        Emu.startApp(url);
        assertTrue(Emu.waitTop(SearchResultsPage.class, 3000));
        assertTrue(Emu.app().getBrandingImages().pixels != null && Emu.app().getBrandingImages().altPixels != null);
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; i < stores.length; i++) {
            assertTrue(stores[i], stores[i].length() <= 32);   // a phone opens no longer record store name
        }
    }

    /** A failure (500) is tried three times in all, an error answer (501) once. */
    @Test
    public void searchPageRetriesAFailureTwiceButNotAnErrorAnswer() throws Exception {
        // A body holding only a newline counts as a failure, so the page sends the search three
        // times before showing the dialog.
        answer("\n");
        search("sm");
        assertTrue(Emu.waitTop(Dialog.class, 5000));
        assertEquals(3, requests);
        Emu.key(Emu.SOFT_RIGHT);
        // The first server is stopped so its port is free for the second fixed answer.
        fixed.stop(0);
        answer("status=400;message=unknown%20op;count=0\n");
        // The query is still in the field, so the right soft key searches again.
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.waitTop(Dialog.class, 5000));
        assertEquals(1, requests);
        // A header with status 400 is reported as code 501 followed by that status.
        assertTrue(shown(Emu.top()).indexOf("MSG: 501-400") >= 0);
    }
}
