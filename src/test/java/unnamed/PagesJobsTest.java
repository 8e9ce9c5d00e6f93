/*
 * Drives the running program with key presses and checks which screens open and what they hold.
 * Before each test the emulator is started again and polled until the search page is on top; if
 * the terms screen appears on the way, the test moves on to the search page. A short pause then
 * lets the page settle. Private fields of screens and widgets are read through a helper that walks
 * up the class chain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import app.core.AppConstants;

/**
 * Options menu, search field, About and Help, dialogs, exit, pause and the main menu group: keys into the
 * running program. Each test begins on the search page of a fresh start.
 */
public class PagesJobsTest {
    private static boolean started;

    @Before
    public void searchPage() throws Exception {
        // JUnit makes a new instance for each test, so started is static; from the second test on,
        // the previous run is stopped first.
        if (started) {
            Emu.stop();
        }
        started = true;
        Emu.startApp(null);
        // Polls for up to about five seconds (50 × 100 ms); if the search page never appears, the
        // assertion below fails the setup.
        for (int i = 0; i < 50 && !(Emu.top() instanceof SearchResultsPage); i++) {
            if (Emu.top() instanceof TermsScreen) {
                Emu.toSearchPage();
            }
            Thread.sleep(100);
        }
        assertTrue(Emu.top() instanceof SearchResultsPage);
        Thread.sleep(500);
    }

    private static Object get(Object o, String name) throws Exception {
        // The loop has no exit test: it returns the value when the field is found, and rethrows
        // NoSuchFieldException once the top of the chain has been searched.
        for (Class c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    private static void keys(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emu.key(key);
        }
    }

    /** Pixels of the multi-tap pop-up's highlighted cell in the app's buffer. */
    private static int popUpCells() {
        int[] pixels = ((RenderCanvas) Emu.current()).getPixels();
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Counts pixels whose RGB, with alpha masked off, equals the highlight colour; zero
            // means the pop-up is gone.
            n += (pixels[i] & 0xFFFFFF) == 13421772 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void optionsMenuListsItsCommandsMovesTheBarOpensAndCancels() throws Exception {
        Emu.key(Emu.SOFT_LEFT);
        assertTrue(Emu.waitTop(OptionsMenu.class, 3000));
        Folder list = (Folder) get(Emu.top(), "list");
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < list.items.length; i++) {
            // Each label is looked up by the item's commandId, so the expected string checks both
            // the order and the command of every item.
            labels.append(AppConstants.commandLabels[((LeafItem) list.items[i]).commandId]).append(' ');
        }
        assertEquals("Edit Settings About Help Exit ", labels.toString());
        keys(Emu.DOWN, 3);
        assertEquals(3, list.selected);
        Emu.key(Emu.UP);
        assertEquals(2, list.selected);
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue(Emu.waitTop(SearchResultsPage.class, 3000));
        // After reopening, the selection is back at the top, so one press down reaches Settings,
        // which opens the settings form.
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SELECT);
        assertTrue(Emu.waitTop(SearchFormPage.class, 2000));
    }

    /** Presses and releases two keys faster than the app takes them. */
    private static void quickly(int first, int second) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(first);
        display.keyReleased(first);
        display.keyPressed(second);
        display.keyReleased(second);
        // These calls skip Emu's per-key handling, so both keys are queued before the app takes
        // the first; the sleep lets it work through them.
        Thread.sleep(1500);
    }

    @Test
    public void searchFieldTakesMultiTapClearAndThePhonesEditor() throws Exception {
        TextEntryField field = (TextEntryField) get(Emu.top(), "searchField");
        // Two taps of 2 within the multi-tap window cycle a to b and show the pop-up of that key's
        // letters.
        Emu.key('2');
        Emu.key('2');
        assertEquals("b", field.getText());
        assertTrue("pop-up of a b c 2", popUpCells() > 0);
        // Waiting past the multi-tap timeout commits b and hides the pop-up, so the next 3 starts
        // a new letter.
        Thread.sleep(1300);
        assertEquals(0, popUpCells());
        Emu.key('3');
        assertEquals("bd", field.getText());
        Emu.key(Emu.SELECT); // Clear
        assertEquals("b", field.getText());
        // Each queued key gives its first letter, 2 an a and 3 a d, turning b into bad.
        quickly('2', '3');
        assertEquals("each queued key once, in turn", "bad", field.getText());
        quickly(Emu.SOFT_LEFT, Emu.SOFT_RIGHT);
        assertTrue("Options opened, then cancelled", Emu.top() instanceof SearchResultsPage);

        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.SELECT); // Edit
        assertTrue(Emu.waitTop(TextBox.class, 3000));
        TextBox box = (TextBox) Emu.current();
        assertEquals("bad", box.getString());
        box.setString("smith");
        // getCommands is not public, so reflection lists the TextBox's commands and the OK one is
        // fired the way the phone's editor would.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(box);
        for (int i = 0; i < list.size(); i++) {
            if (((Command) list.elementAt(i)).getCommandType() == Command.OK) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) list.elementAt(i), box);
            }
        }
        assertTrue(Emu.waitTop(SearchResultsPage.class, 2000));
        Thread.sleep(300);
        assertEquals("smith", field.getText());
    }

    @Test
    public void aboutNamesTheAppAndOpensThePrivacyPolicyAndHelpScrolls() throws Exception {
        Emu.key(Emu.SOFT_LEFT);
        keys(Emu.DOWN, 2);
        Emu.key(Emu.SELECT);
        assertTrue(Emu.waitTop(ResultScreen.class, 2000));
        // The About text is the markup char array of the screen's panel, reached through two
        // private fields.
        String about = new String((char[]) get(get(Emu.top(), "panel"), "markup"));
        assertTrue(about, about.indexOf("Callbook") > 0 && about.indexOf("1.2.5") > 0);
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        final StringBuffer asked = new StringBuffer();
        // The proxy records platformRequest arguments and returns false without passing them on;
        // every other call goes to the real emulator, which the finally block restores.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            asked.append(args[0]);
                            return Boolean.FALSE;
                        }
                        return method.invoke(phone, args);
                    }
                }));
        try {
            Emu.key(Emu.SOFT_LEFT); // Options: Privacy policy
            Emu.key(Emu.SELECT);
            // Polls for up to about three seconds for the request to be recorded.
            for (int i = 0; i < 30 && asked.length() == 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            MIDletBridge.setMicroEmulator(phone);
        }
        assertEquals("http://app.example/start/pp", asked.toString());
        assertTrue(Emu.waitTop(ResultScreen.class, 3000));

        Emu.key(Emu.SOFT_RIGHT); // OK: back to the search page
        Emu.key(Emu.SOFT_LEFT);
        keys(Emu.DOWN, 3);
        Emu.key(Emu.SELECT);
        assertTrue(Emu.waitTop(ProfileScreen.class, 3000));
        MarkupView help = (MarkupView) get(Emu.top(), "panel");
        // Moving down scrolls the help text up, making scrollY negative; moving up brings it back
        // toward zero.
        keys(Emu.DOWN, 2);
        int scrolled = help.getScrollY();
        assertTrue(scrolled < 0);
        Emu.key(Emu.UP);
        assertTrue(help.getScrollY() > scrolled);
    }

    @Test
    public void exitShowsExitingSavesTheDeviceSettingsAndTheNextStartReadsThem() throws Exception {
        AppController app = Emu.app();
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.UP); // wraps to Exit
        Emu.key(Emu.SELECT);
        for (int i = 0; i < 30 && !Emu.ended(); i++) {
            Thread.sleep(100);
        }
        assertTrue(Emu.ended());
        assertTrue(app.currentScreen() instanceof ScoreScreen);
        assertTrue(new String((char[]) get(app.getBusyPopup(), "message")).indexOf("Exiting...") > 0);
        // Exiting leaves a device-settings record behind, and after a restart the controller's
        // settingsLoaded is true.
        assertNotNull(RecordStorage.loadRecord("device-settings"));
        Emu.stop();
        Emu.startApp(null);
        assertEquals(Boolean.TRUE, get(Emu.app(), "settingsLoaded"));
    }

    @Test
    public void pauseShowsThePauseBoxAndAKeyResumesThePage() throws Exception {
        // Types a and waits past the multi-tap timeout, so the letter is committed before the
        // pause.
        Emu.key('2');
        Thread.sleep(1100);
        InputListener page = Emu.top();
        MIDletBridge.getMIDletAccess(Emu.midlet()).pauseApp();
        Thread.sleep(200);
        assertTrue(Emu.app().isPaused());
        assertEquals("pause box drawn", new Integer(1), get(Emu.current(), "ticks"));
        // The key that resumes is not typed: afterwards the same page object is on top and its
        // field still holds only a.
        Emu.key('5');
        assertFalse(Emu.app().isPaused());
        assertSame(page, Emu.top());
        assertEquals("a", ((TextEntryField) get(page, "searchField")).getText());
    }

    @Test
    public void mainMenuGroupOpensOnCommandOneAndSendsItsItemsCommands() throws Exception {
        AppController app = Emu.app();
        // Command 1 is sent directly while holding renderLock, so the call cannot overlap the
        // app's own use of that lock.
        synchronized (app.renderLock) {
            app.handleCommand(1);
        }
        MenuScreen menu = (MenuScreen) Emu.top();
        assertEquals(5, menu.currentGroup.items.length);
        Emu.key(Emu.DOWN);
        assertEquals(1, menu.currentGroup.selected);
        Emu.key(Emu.SOFT_RIGHT); // Cancel
        assertTrue(Emu.waitTop(SearchResultsPage.class, 3000));
        synchronized (app.renderLock) {
            app.handleCommand(1);
        }
        Emu.key(Emu.SELECT); // Search, sent to the page below: the field is empty
        assertTrue(Emu.waitTop(Dialog.class, 3000));
    }

    @Test
    public void menuPanelStopsAtItsEndsAndKeepsTheBarInView() throws Exception {
        // Builds a panel on the running canvas with twelve rows in a 100-pixel-high area; the
        // assertions below expect the rows to overflow it.
        MenuPanel panel = new MenuPanel(Emu.app(), (RenderCanvas) Emu.current());
        panel.setBounds(0, 40, 176, 100);
        Drawable[] rows = new Drawable[12];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new LabelDrawable("row".toCharArray());
        }
        panel.setItems(rows);
        // Up at the first row stays at 0 rather than wrapping around as the options menu does.
        panel.onKeyPressed(Emu.UP);
        assertEquals(0, panel.getSelection());
        for (int i = 0; i < 20; i++) {
            panel.onKeyPressed(Emu.DOWN);
        }
        assertEquals(11, panel.getSelection());
        // At the last row, scrollY is 100 minus contentHeight; for example, content 180 pixels
        // high gives -80, which puts the bottom of the list at the panel's bottom edge.
        int contentHeight = ((Integer) get(panel, "contentHeight")).intValue();
        assertEquals(100 - contentHeight, ((Integer) get(panel, "scrollY")).intValue());
        for (int i = 0; i < 20; i++) {
            // Held-key states repeat the move without separate presses; twenty of them climb back
            // to row 0 and scroll to the top.
            panel.onKeyStates(2); // held up
        }
        assertEquals(0, panel.getSelection());
        assertEquals(new Integer(0), get(panel, "scrollY"));
    }
}
