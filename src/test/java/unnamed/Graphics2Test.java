/*
 * Tests the renderer of a RenderCanvas, after starting the program in the emulator so that fonts
 * can be set up. Each test points the one shared renderer at its own 60x40 white pixel array,
 * draws, and reads pixels directly. It checks that text widths and wrap bounds use inclusive end
 * indexes, that a word too long for a line is split without losing characters, that nothing is
 * drawn outside the clip, and that gradients put the exact start colour on the first row or column
 * and the end colour on the last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.AppMidlet;
import org.junit.BeforeClass;
import org.junit.Test;

/** The renderer's rules the pages rest on: text width and wrapping, clipping, gradients. */
public class Graphics2Test {
    private static final int W = 60, H = 40, WHITE = 0xFFFFFF;
    private static Graphics2 g;

    @BeforeClass
    public static void start() throws Exception {
        // The emulator must be running before a RenderCanvas can be built. With null for both
        // servers, the settings point at a port nothing answers on.
        Emu.start(null, null);
        g = new RenderCanvas((AppMidlet) Emu.midlet(), null).getRenderer();
        g.setupFonts();
    }

    // a fresh white buffer of its own, as ThumbnailPanel points the renderer at one
    private static int[] buffer() {
        int[] pixels = new int[W * H];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = WHITE;
        }
        g.pixels = pixels;
        g.stride = W;
        // Inclusive corners. Also resets the clip that an earlier test narrowed, since the
        // renderer is shared.
        g.setClip(0, 0, W - 1, H - 1);
        return pixels;
    }

    private static int width(String s) {
        // The end index is inclusive, so a string is measured up to length - 1.
        return g.measureText(s.toCharArray(), 0, s.length() - 1);
    }

    @Test
    public void textWidthAndWrapping() {
        char[] text = "one two three".toCharArray();
        assertEquals(width("o"), g.measureText(text, 0, 0));
        assertEquals(width("one"), g.measureText(text, 0, 2));
        // An end before the start measures 0.
        assertEquals(0, g.measureText(text, 1, 0));

        // A width of exactly "one two" holds those two words, so the first line is chars 0..6,
        // "three" moves to 8..12, and the space at 7 belongs to neither line.
        g.wrapText(text, width("one two"), 10, 0);
        assertEquals(2, g.lineCount);
        assertEquals(0, g.lineStarts[0]);
        assertEquals(6, g.lineEnds[0]);
        assertEquals(8, g.lineStarts[1]);
        assertEquals(12, g.lineEnds[1]);

        // a word wider than the line is broken, every piece within the width, nothing lost
        char[] word = "abcdefghijklmnop".toCharArray();
        int lineWidth = width("abcd");
        g.wrapText(word, lineWidth, 10, 0);
        // Sixteen letters on lines four letters wide cannot fit in two lines.
        assertTrue(g.lineCount > 2);
        int next = 0;
        for (int i = 0; i < g.lineCount; i++) {
            assertEquals(next, g.lineStarts[i]);
            assertTrue(g.measureText(word, g.lineStarts[i], g.lineEnds[i]) <= lineWidth);
            // Each line must begin right after the previous one ends, so no character is skipped
            // or repeated.
            next = g.lineEnds[i] + 1;
        }
        assertEquals(word.length, next);
        // With 2 in place of 10, the same word stops at exactly 2 lines, so that argument bounds
        // lineCount.
        g.wrapText(word, lineWidth, 2, 0);
        assertEquals(2, g.lineCount);

        // drawing chars[0..0]: the ink of the first character only
        int[] pixels = buffer();
        char[] ww = "WW".toCharArray();
        g.color = 0;
        g.drawText(ww, 0, 0, 5, 5 + g.ascent);
        boolean inked = false;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                if (pixels[y * W + x] != WHITE) {
                    inked = true;
                    // Every inked pixel lies within one W's width of x = 5, so the second W drew
                    // nothing.
                    assertTrue(x >= 5 && x < 5 + g.measureText(ww, 0, 0));
                }
            }
        }
        assertTrue(inked);
    }

    @Test
    public void nothingDrawnOutsideTheClip() {
        int[] pixels = buffer();
        g.setClip(10, 10, 29, 19);
        g.color = 0;
        // Every call below reaches past the clip on purpose; only the 20x10 rectangle from 10,10
        // to 29,19 may change.
        g.fillRect(-5, -5, W + 10, H + 10);
        g.drawRect(0, 0, W, H);
        g.drawHLine(0, W - 1, 15);
        // Centre and radius are 16.16 fixed point: 20, 15 and 30 pixels.
        g.fillCircle(20 << 16, 15 << 16, 30 << 16);
        g.fillGradient(0, 0x123456, 0, 0, W, H);
        g.drawText("WWWWWWWWWW".toCharArray(), 0, 15);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean inside = x >= 10 && x <= 29 && y >= 10 && y <= 19;
                // Inside the clip every pixel must be inked, and outside it every pixel must stay
                // white.
                assertEquals("pixel " + x + "," + y, !inside, pixels[y * W + x] == WHITE);
            }
        }
    }

    @Test
    public void gradientsRunFromFirstToLastRowAndColumn() {
        int[] pixels = buffer();
        // Over 10 rows, row 0 must be exactly red and row 9 exactly blue. fillGradientV below does
        // the same across columns 0 to 7 of rows 20 to 24.
        g.fillGradient(0xFF0000, 0x0000FF, 0, 0, W, 10);
        g.fillGradientV(0x00FF00, 0x000000, 0, 20, 8, 5);
        for (int x = 0; x < W; x++) {
            assertEquals(0xFF0000, pixels[x]);
            assertEquals(0x0000FF, pixels[9 * W + x]);
        }
        for (int y = 20; y < 25; y++) {
            assertEquals(0x00FF00, pixels[y * W]);
            assertEquals(0x000000, pixels[y * W + 7]);
        }
        // Row 10 lies just below the 10-row fill and must stay white.
        assertEquals(WHITE, pixels[10 * W]);
    }
}
