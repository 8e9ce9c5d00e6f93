package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the program in MicroEmulator's headless host, in this JVM, with a record store kept in a fresh folder. */
final class Emu {
    /**
     * These match the soft key codes written into the jad below.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2;
    static final String SMSC = "+447785016005";
    private static File home;

    /** Starts StartScreen as the phone does; the settings name the given servers (null: nothing listens). */
    static void start(String lookupUrl, String registrationUrl) throws Exception {
        if (home == null) {
            home = File.createTempFile("callbook", "home");
            // The temp file only provides a unique name; it is deleted and made into a folder.
            home.delete();
            home.mkdirs();
            // The emulator keeps its record store under user.home. Its cached folder is cleared so
            // the new home is looked up again.
            System.setProperty("user.home", home.getPath());
            Field meHome = org.microemu.app.Config.class.getDeclaredField("meHome");   // cached record-store folder
            meHome.setAccessible(true);
            meHome.set(null, null);
        }
        // A test that set its own SMSC keeps it.
        if (System.getProperty("wireless.messaging.sms.smsc") == null) {
            System.setProperty("wireless.messaging.sms.smsc", SMSC);
        }
        File jad = new File(home, "callbook.jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Callbook,,unnamed.StartScreen\nMIDlet-Name: Callbook\nMIDlet-Vendor: Callbook\n"
                + "MIDlet-Version: 1.2.5\nleftSoftkey: -6\nmiddleSoftkey: -5\nrightSoftkey: -7\nclearKey: -8\n"
                + "Lookup-Url: " + (lookupUrl == null ? "http://127.0.0.1:9/lookup" : lookupUrl) + "\n"
                + "Registration-Url: " + (registrationUrl == null ? "http://127.0.0.1:9/register" : registrationUrl) + "\n");
        out.close();
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "unnamed.StartScreen", "--propertiesjad", jad.getPath()});
        // Gives the first screen time to appear before keys are sent.
        Thread.sleep(300);
    }

    /** Starts the program, presses Start on the trial screen and waits for the app's first page. */
    static void startApp(String lookupUrl) throws Exception {
        start(lookupUrl, null);
        key(SELECT);
        if (!waitTop(InputListener.class, 8000)) {
            throw new AssertionError("the app did not open behind the trial screen");
        }
        Thread.sleep(500);   // the first page is drawn and its soft keys set
    }

    /** From the terms page of a first start: Accept, then No to caller ID: the search page. */
    static SearchResultsPage toSearchPage() throws Exception {
        // The left soft key accepts the terms, then the right soft key answers No.
        key(SOFT_LEFT);
        key(SOFT_RIGHT);
        if (!waitTop(SearchResultsPage.class, 3000)) {
            throw new AssertionError("no search page: " + top());
        }
        return (SearchResultsPage) top();
    }

    /** Types text on the keypad by multi-tap (letters a-z, digits via their key's last tap). */
    static void type(String text) throws Exception {
        // The array index is the key's digit, and a character's position in its string is the
        // number of extra taps. Example: 'c' is three taps on key 2.
        String[] keys = {" 0", ".,?!'-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        for (int i = 0; i < text.length(); i++) {
            for (int k = 0; k < keys.length; k++) {
                int tap = keys[k].indexOf(text.charAt(i));
                if (tap >= 0) {
                    for (int t = 0; t <= tap; t++) {
                        display().keyPressed('0' + k);
                        display().keyReleased('0' + k);
                        Thread.sleep(120);
                    }
                    // The pause closes multi-tap, so a following character on the same key starts
                    // a new letter.
                    Thread.sleep(1300);
                    break;
                }
            }
        }
    }

    /** Starts the lookup stand-in (stubs/LookupServer.java) on the port, noting notices in the file; returns once it listens. */
    static Process lookupServer(int port, File notices) throws Exception {
        Process server = new ProcessBuilder("java", "stubs/LookupServer.java", String.valueOf(port), "stubs/directory.txt",
                notices.getPath()).inheritIO().start();
        // Up to about ten seconds: 100 tries, 100 ms apart. The process is returned even if it
        // never listens.
        for (int i = 0; i < 100; i++) {
            try {
                new java.net.Socket("127.0.0.1", port).close();
                return server;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    /** Ends the running program the way the phone does and forgets the program's static singletons. */
    static void stop() throws Exception {
        MIDlet midlet = midlet();
        // While the app runs it is destroyed through the emulator; a StartScreen still current
        // ends itself instead.
        if (!ended() && app() != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        } else if (midlet instanceof StartScreen) {
            midlet.notifyDestroyed();
        }
        // Extra room for threads started between the count and the enumeration.
        Thread[] threads = new Thread[Thread.activeCount() + 10];   // on a phone the program's threads end with it
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i] instanceof SyncTask) {
                threads[i].interrupt();
                // A SyncTask left running would keep counting seconds into the next test's record
                // store.
                threads[i].join(2000);
            }
        }
        String[] singletons = {"LicenceStore", "SettingsStore", "Notifier", "StartScreen"};
        for (int i = 0; i < singletons.length; i++) {
            Field[] fields = Class.forName("unnamed." + singletons[i]).getDeclaredFields();
            for (int f = 0; f < fields.length; f++) {
                // Only static, non-final, non-primitive fields are nulled, so each getInstance
                // builds a fresh object on the next start; constants stay.
                if (java.lang.reflect.Modifier.isStatic(fields[f].getModifiers()) && !fields[f].getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(fields[f].getModifiers())) {
                    fields[f].setAccessible(true);
                    fields[f].set(null, null);
                }
            }
        }
    }

    /** The next start begins on a new, empty record store, as on a phone the program was never started on. */
    static void fresh() {
        home = null;
    }

    /** A port nothing listens on now, for a server a test starts. */
    static int freePort() throws Exception {
        // Port 0 asks the system for any free port. It is closed again so a server can bind it,
        // though another process could take it first.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        return port;
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static boolean ended() {
        return !(midlet() instanceof StartScreen);
    }

    static Displayable current() {
        return display() == null ? null : display().getCurrent();
    }

    /** The app's controller once the app runs behind the licence front. */
    static AppController app() {
        Displayable current = current();
        return current instanceof RenderCanvas ? RenderCanvas.getController((RenderCanvas) current) : null;
    }

    static InputListener top() {
        AppController app = app();
        return app == null ? null : app.currentScreen();
    }

    /** Presses and releases a key, then gives the program time to answer. */
    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(60);
        if (display() != null) {   // the key may have ended the program
            display().keyReleased(keyCode);
        }
        Thread.sleep(250);
    }

    /** Waits up to the given time for the condition's class to be on top of the app. */
    static boolean waitTop(Class screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Checks the app's page and also the bare Displayable, so it can wait for Canvas2
            // licence screens as well.
            if (screen.isInstance(top()) || screen.isInstance(current())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
