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
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2;
    static final String SMSC = "+447785016005";
    private static File home;

    /** Starts StartScreen as the phone does; the settings name the given servers (null: nothing listens). */
    static void start(String lookupUrl, String registrationUrl) throws Exception {
        if (home == null) {
            home = File.createTempFile("callbook", "home");
            home.delete();
            home.mkdirs();
            System.setProperty("user.home", home.getPath());
        }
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
        Thread.sleep(300);
    }

    /** Ends the running program the way the phone does and forgets the program's static singletons. */
    static void stop() throws Exception {
        MIDlet midlet = midlet();
        if (app() != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        } else if (midlet instanceof StartScreen) {
            midlet.notifyDestroyed();
        }
        String[] singletons = {"LicenceStore", "SettingsStore", "Notifier", "StartScreen"};
        for (int i = 0; i < singletons.length; i++) {
            Field[] fields = Class.forName("unnamed." + singletons[i]).getDeclaredFields();
            for (int f = 0; f < fields.length; f++) {
                if (java.lang.reflect.Modifier.isStatic(fields[f].getModifiers()) && !fields[f].getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(fields[f].getModifiers())) {
                    fields[f].setAccessible(true);
                    fields[f].set(null, null);
                }
            }
        }
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static boolean ended() {
        return !(midlet() instanceof StartScreen);
    }

    static Displayable current() {
        return display().getCurrent();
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
        display().keyReleased(keyCode);
        Thread.sleep(250);
    }

    /** Waits up to the given time for the condition's class to be on top of the app. */
    static boolean waitTop(Class screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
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
