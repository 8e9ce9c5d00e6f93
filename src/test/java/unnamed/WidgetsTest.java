/*
 * Builds one AppController whose canvas gets a 176 by 220 buffer through reflection and is laid
 * out but never shown, then drives menus and widgets with key presses and key-state flags.
 * Selection, text and scroll offsets are checked after each step, and private fields are read by
 * reflection where no getter is shown. In these tests flag 2 acts as held up and flag 64 as held
 * down, while onKeyPressed with UP or DOWN is a single press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import app.core.AppMidlet;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the menus and widgets: OptionsMenu wrap-around and scrolling, ListBox skipping, multi-tap, MarkupView. */
public class WidgetsTest {
    private static AppController app;
    private static RenderCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start(null, null);
        // a controller of our own on a laid-out canvas that is never shown
        app = new AppController((AppMidlet) Emu.midlet());
        canvas = (RenderCanvas) get(app, "canvas");
        set(canvas, "bufferWidth", 176);
        set(canvas, "bufferHeight", 220);
        // Both buffer sizes are written before setupLayout, so the layout is computed for a 176 by
        // 220 screen.
        canvas.setupLayout();
    }

    /**
     * Looks for a declared field of that name in the object's class and then in each superclass,
     * so private fields of a parent class are found too. The first match wins, and
     * NoSuchFieldException is thrown only once the chain past Object is exhausted.
     */
    private static Field field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    /**
     * The field must hold an Integer or an int, which reflection boxes; any other type fails the
     * cast.
     */
    private static int num(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    /**
     * setInt needs an int field, or a wider primitive that accepts an int by widening.
     */
    private static void set(Object o, String name, int value) throws Exception {
        field(o, name).setInt(o, value);
    }

    /**
     * The leaf ids alternate 11, 12, 11, ... starting at index 0.
     */
    private static Folder folder(int n) {
        Folder f = new Folder();
        f.items = new Drawable[n];
        for (int i = 0; i < n; i++) {
            f.items[i] = new LeafItem(i % 2 == 0 ? 11 : 12);
        }
        return f;
    }

    @Test
    public void optionsMenuWrapsOnPressOnlyAndScrollsTheBarIntoView() throws Exception {
        OptionsMenu menu = new OptionsMenu(app, canvas);
        menu.onShow();
        Folder small = folder(5);
        menu.setList(small);
        menu.onKeyStates(2); // held up at the top stays
        assertEquals(0, small.selected);
        menu.onKeyPressed(Emu.UP); // pressed up at the top wraps to the bottom
        assertEquals(4, small.selected);
        // Held down at the bottom also stays at 4; only a press wraps.
        menu.onKeyStates(64);
        assertEquals(4, small.selected);
        menu.onKeyPressed(Emu.DOWN);
        assertEquals(0, small.selected);

        Folder big = folder(40);
        menu.setList(big);
        assertTrue(((Boolean) get(menu, "overflowing")).booleanValue());
        int top = num(menu, "topOffset"), bottom = num(menu, "bottomEdge"), row = num(menu, "rowHeight");
        // Each step down must leave the selected row, whose top is topOffset plus scrollY plus a
        // 2-pixel margin plus row index times rowHeight, wholly inside the band from top + 2 to
        // bottomEdge. With 40 rows this forces scrollY below zero as the selection moves down.
        for (int i = 0; i < 39; i++) {
            menu.onKeyPressed(Emu.DOWN);
            int rowTop = top + num(menu, "scrollY") + 2 + big.selected * row;
            assertTrue(rowTop >= top + 2 && rowTop + row - 1 <= bottom);
        }
        assertEquals(39, big.selected);
        // At the last row the list's bottom pixel, the end of row 40, sits exactly on bottomEdge,
        // so the list is scrolled no further than needed.
        assertEquals(bottom, top + num(menu, "scrollY") + 2 + 40 * row - 1);
        // Pressing down past the last row wraps to the first and resets scrollY to 0.
        menu.onKeyPressed(Emu.DOWN);
        assertEquals(0, big.selected);
        assertEquals(0, num(menu, "scrollY"));
    }

    @Test
    public void listBoxMovesPastDisabledItemsAndStopsAtTheEnds() {
        // The items are first, a divider, last and another divider, laid out in 20-pixel rows.
        ListBox list = new ListBox(canvas, app);
        list.setBounds(0, 0, 176, 150);
        Widget first = new Widget(canvas), last = new Widget(canvas);
        first.setBounds(0, 0, 176, 20);
        last.setBounds(0, 40, 176, 20);
        DividerItem divider = new DividerItem(canvas), tail = new DividerItem(canvas);
        divider.setBounds(0, 20, 176, 20);
        tail.setBounds(0, 60, 176, 20);
        list.addItem(first);
        list.addItem(divider);
        list.addItem(last);
        list.addItem(tail);
        list.show();
        // Moving down from first skips the divider and lands on last.
        list.handleKeyFlags(64);
        assertTrue(list.getSelectedItem() == last);
        list.handleKeyFlags(64); // only a disabled item follows
        assertTrue(list.getSelectedItem() == last);
        // Moving up skips the divider again and returns to first.
        list.handleKeyFlags(2);
        assertTrue(list.getSelectedItem() == first);
    }

    @Test
    public void starSwitchesTheMultiTapCase() {
        TextEntryField field = new TextEntryField(canvas, app);
        field.setBounds(0, 0, 176, 40);
        tap(field, '*', 4); // the fourth entry of * is the case switch, not a letter
        assertEquals("", field.getText());
        // Two taps of 2 give the key's second letter, in upper case after the switch.
        tap(field, '2', 2);
        assertEquals("B", field.getText());
    }

    private static void tap(TextEntryField field, char key, int times) {
        for (int i = 0; i < times; i++) {
            field.onKeyPressed(key);
        }
    }

    @Test
    public void markupWrapsToTheWidthAndScrollsWithinItsContent() throws Exception {
        char[] text = "<p>one two three four five six seven eight nine ten eleven twelve thirteen fourteen</p>".toCharArray();
        MarkupView wide = new MarkupView(app, canvas);
        wide.setBounds(0, 20, 176, 60);
        wide.setMarkup(text);
        MarkupView narrow = new MarkupView(app, canvas);
        narrow.setBounds(0, 20, 60, 60);
        narrow.setMarkup(text);
        // Wrapped to 60 pixels, the same text must be at least one and a half times as tall as at
        // 176 pixels.
        assertTrue(narrow.getContentHeight() >= 3 * wide.getContentHeight() / 2);

        narrow.onKeyPressed(Emu.UP);
        assertEquals(0, narrow.getScrollY());
        for (int i = 0; i < 100; i++) {
            narrow.onKeyPressed(Emu.DOWN);
        }
        // After 100 presses the scroll rests at the view height minus one minus the content
        // height; for example, a content height of 150 stops at 60 - 1 - 150 = -91.
        assertEquals(60 - 1 - narrow.getContentHeight(), narrow.getScrollY());
        // A hundred held-up steps bring the offset back to 0 and no further.
        for (int i = 0; i < 100; i++) {
            narrow.onKeyStates(2);
        }
        assertEquals(0, narrow.getScrollY());
        int height = narrow.getContentHeight();
        narrow.setMarkup(text); // new markup while the scrollbar is on is measured beside the bar, as it is painted
        assertEquals(height, narrow.getContentHeight());
    }
}
