package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The app's own software renderer: draws into the int[] ARGB buffer of the
 * RenderCanvas (pixels, stride = buffer width), which blitPixels puts on the
 * screen. One current colour, one clip rectangle (inclusive corners), text in
 * the phone's MIDP font drawn with y at the baseline.
 */
public final class Graphics2 {
    /**
     * White with no alpha bits, like every pixel this renderer writes.
     */
    private static final int BACKGROUND = 16777215;
    /**
     * Marker, not a colour: fill darkens the existing pixels instead of painting -1.
     */
    private static final int SHADE = -1;

    private RenderCanvas canvas;

    public int[] pixels;
    public int stride;

    // the current colour of every shape and of text
    public int color;

    // the clip rectangle, corners inclusive, and the same in 16.16 fixed point
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public int fixedX0;
    public int fixedY0;
    public int fixedX1;
    public int fixedY1;

    // baseline offset from the top of a text row, font height, small margin
    public int ascent;
    public int rowHeight;
    public int topMargin;

    // result of wrapText: line count, first and last (inclusive) index of each line
    public int lineCount;
    public int[] lineStarts = new int[10];
    public int[] lineEnds = new int[10];

    private Font[] fonts = new Font[3];
    private int style;
    private Hashtable glyphs = new Hashtable();

    public Graphics2(RenderCanvas canvas) {
        this.canvas = canvas;
    }

    // ---- set-up ----

    public final void setupFonts() {
        int height = this.canvas.getFontHeight();
        int size = Font.SIZE_SMALL;
        // Takes the largest system size whose plain height fits the canvas's font height, else
        // small even if small does not fit.
        if (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight() <= height) {
            size = Font.SIZE_LARGE;
        } else if (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() <= height) {
            size = Font.SIZE_MEDIUM;
        }
        this.fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        this.fonts[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size);
        // The large bold style ignores the chosen size.
        this.fonts[2] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // The glyph cache is emptied because the fonts it was built from may have changed.
        this.glyphs = new Hashtable();
        this.style = 0;
        this.rowHeight = this.fonts[0].getHeight();
        this.ascent = this.fonts[0].getBaselinePosition();
        // Centres a text row in the font height: (20 - 15) >> 1 = 2, and never less than 1.
        this.topMargin = height - this.rowHeight >> 1;
        if (this.topMargin < 1) {
            this.topMargin = 1;
        }
    }

    public final void clear() {
        // Drawing uses the pixels and stride taken here, so clear runs before any other drawing in
        // a frame.
        this.pixels = this.canvas.getPixels();
        this.stride = this.canvas.getBufferWidth();
        int[] buffer = this.pixels;
        for (int i = buffer.length - 1; i >= 0; --i) {
            buffer[i] = BACKGROUND;
        }
    }

    public final void setClip(int x0, int y0, int x1, int y1) {
        // Without a buffer the clip is stored unclamped.
        if (this.pixels != null && this.stride > 0) {
            int bottom = this.pixels.length / this.stride - 1;
            if (x0 < 0) {
                x0 = 0;
            }
            if (y0 < 0) {
                y0 = 0;
            }
            if (x1 > this.stride - 1) {
                x1 = this.stride - 1;
            }
            if (y1 > bottom) {
                y1 = bottom;
            }
        }
        this.clipLeft = x0;
        this.clipTop = y0;
        this.clipRight = x1;
        this.clipBottom = y1;
        // Fixed-point copies for fillCircle: x 10 becomes 655360.
        this.fixedX0 = x0 << 16;
        this.fixedY0 = y0 << 16;
        this.fixedX1 = x1 << 16;
        this.fixedY1 = y1 << 16;
    }

    // ---- shapes ----

    // fills x0..x1, y0..y1 (inclusive) with c, inside the clip; SHADE darkens what is there instead
    private void fill(int x0, int y0, int x1, int y1, int c) {
        // Clamping lets callers pass shapes partly off the clip; a range empty after clamping
        // draws nothing.
        if (x0 < this.clipLeft) {
            x0 = this.clipLeft;
        }
        if (y0 < this.clipTop) {
            y0 = this.clipTop;
        }
        if (x1 > this.clipRight) {
            x1 = this.clipRight;
        }
        if (y1 > this.clipBottom) {
            y1 = this.clipBottom;
        }
        int[] buffer = this.pixels;
        for (int y = y0; y <= y1; ++y) {
            int row = y * this.stride;
            for (int x = x0; x <= x1; ++x) {
                // Shifting and masking with 0x7F7F7F halves each channel without bits spilling
                // into the next: 0xFFFFFF becomes 0x7F7F7F.
                buffer[row + x] = c == SHADE ? buffer[row + x] >> 1 & 8355711 : c;
            }
        }
    }

    public final void fillRect(int x, int y, int w, int h) {
        // A width or height of zero or less draws nothing.
        this.fill(x, y, x + w - 1, y + h - 1, this.color);
    }

    public final void clearArea(int x0, int y0, int x1, int y1) {
        this.fill(x0, y0, x1, y1, BACKGROUND);
    }

    // darkens what is there (the backdrop behind a dialog)
    public final void shadeArea(int x0, int y0, int x1, int y1) {
        this.fill(x0, y0, x1, y1, SHADE);
    }

    public final void drawHLine(int x0, int x1, int y) {
        this.fill(x0, y, x1, y, this.color);
    }

    public final void drawVLine(int x, int y0, int y1) {
        this.fill(x, y0, x, y1, this.color);
    }

    // outline of the w x h box at x, y
    public final void drawRect(int x, int y, int w, int h) {
        this.fill(x, y, x + w - 1, y, this.color);
        this.fill(x, y + h - 1, x + w - 1, y + h - 1, this.color);
        // The sides skip the corner rows already drawn by the top and bottom edges.
        this.fill(x, y + 1, x, y + h - 2, this.color);
        this.fill(x + w - 1, y + 1, x + w - 1, y + h - 2, this.color);
    }

    /**
     * Linear blend per channel: step 0 gives c1, step == steps gives c2, mix(0x000000, 0xFFFFFF,
     * 1, 2) gives 0x7F7F7F; the result has no alpha bits.
     */
    private static int mix(int c1, int c2, int step, int steps) {
        if (steps <= 0) {
            return c1;
        }
        int r = (c1 >> 16 & 255) + ((c2 >> 16 & 255) - (c1 >> 16 & 255)) * step / steps;
        int g = (c1 >> 8 & 255) + ((c2 >> 8 & 255) - (c1 >> 8 & 255)) * step / steps;
        int b = (c1 & 255) + ((c2 & 255) - (c1 & 255)) * step / steps;
        return r << 16 | g << 8 | b;
    }

    // c1 in the top row to c2 in the bottom row
    public final void fillGradient(int c1, int c2, int x, int y, int w, int h) {
        for (int row = 0; row < h; ++row) {
            // h - 1 steps make the last row exactly c2; a single row gets c1.
            this.fill(x, y + row, x + w - 1, y + row, mix(c1, c2, row, h - 1));
        }
    }

    // c1 in the left column to c2 in the right column
    public final void fillGradientV(int c1, int c2, int x, int y, int w, int h) {
        for (int column = 0; column < w; ++column) {
            this.fill(x + column, y, x + column, y + h - 1, mix(c1, c2, column, w - 1));
        }
    }

    // centre and radius in 16.16 fixed point
    public final void fillCircle(int cx, int cy, int r) {
        // Long because a 16.16 value squared overflows an int.
        long r2 = (long) r * r;
        int top = cy - r;
        int bottom = cy + r;
        if (top < this.fixedY0) {
            top = this.fixedY0;
        }
        if (bottom > this.fixedY1) {
            bottom = this.fixedY1;
        }
        // Adding 65535 rounds the top up to the first whole row inside; bottom >> 16 rounds down.
        for (int y = top + 65535 >> 16; y <= bottom >> 16; ++y) {
            long dy = (long) (y << 16) - cy;
            long rest = r2 - dy * dy;
            if (rest < 0) {
                continue;
            }
            // The root of a 32.32 square is 16.16, so half is the chord's half-width: r = 3 << 16
            // with dy = 0 gives 3 << 16.
            int half = (int) sqrt(rest);
            int left = cx - half;
            int right = cx + half;
            if (left < this.fixedX0) {
                left = this.fixedX0;
            }
            if (right > this.fixedX1) {
                right = this.fixedX1;
            }
            // Columns round inward the same way as rows, so no pixel outside the circle is filled.
            this.fill(left + 65535 >> 16, y, right >> 16, y, this.color);
        }
    }

    /**
     * Floor of the square root, found bit by bit: 10 gives 3. The value must not be negative.
     */
    private static long sqrt(long value) {
        long root = 0;
        long bit = 1L << 62;
        while (bit > value) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }

    // the submenu arrow: a triangle pointing right, size pixels high, its left edge at x
    public final void drawArrow(int x, int y, int size) {
        // Column c spans y + c to y + size - 1 - c, one pixel shorter at each end than the last;
        // size 5 gives columns of 5, 3 and 1 pixels.
        for (int column = 0; column <= size - 1 >> 1; ++column) {
            this.fill(x + column, y + column, x + column, y + size - 1 - column, this.color);
        }
    }

    // a small square icon of ascent + 6 pixels: a frame, filled in for index > 0
    public final void drawIcon(int x, int y, int index) {
        // Ascent 10 gives a 16-pixel square.
        int size = this.ascent + 6;
        this.drawRect(x, y, size, size);
        if (index > 0) {
            // The fill leaves a one-pixel gap inside the frame.
            this.fill(x + 2, y + 2, x + size - 3, y + size - 3, this.color);
        }
    }

    // ---- text ----

    // the glyph of c in the current style: {width, height, coverage 0..255 per pixel}
    private int[] glyph(char c) {
        // A char fits in 16 bits, so style and char never collide in the key; the cache keeps one
        // entry per style and character drawn.
        Integer key = new Integer(this.style << 16 | c);
        int[] g = (int[]) this.glyphs.get(key);
        if (g == null) {
            Font font = this.fonts[this.style];
            int w = font.charWidth(c);
            int h = font.getHeight();
            g = new int[2 + w * h];
            g[0] = w;
            g[1] = h;
            // Zero-size glyphs are cached with no pixels and draw nothing.
            if (w > 0 && h > 0) {
                Image image = Image.createImage(w, h);
                Graphics graphics = image.getGraphics();
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, w, h);
                graphics.setColor(0);
                graphics.setFont(font);
                graphics.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
                int[] rgb = new int[w * h];
                image.getRGB(rgb, 0, w, 0, 0, w, h);
                for (int i = 0; i < rgb.length; ++i) {
                    // The char is drawn black on white, so coverage is 255 minus the average
                    // brightness: black gives 255, white 0, smoothed edges in between.
                    g[2 + i] = 255 - (((rgb[i] >> 16 & 255) + (rgb[i] >> 8 & 255) + (rgb[i] & 255)) / 3);
                }
            }
            this.glyphs.put(key, g);
        }
        return g;
    }

    // width of chars[start..end], end inclusive
    public final int measureText(char[] chars, int start, int end) {
        int width = 0;
        for (int i = start; i <= end; ++i) {
            // Measures in the style last set by wrapText.
            width += this.glyph(chars[i])[0];
        }
        return width;
    }

    // draws chars[start..end] (end inclusive) from x with the baseline at y
    public final void drawText(char[] chars, int start, int end, int x, int y) {
        // Rows are placed from the baseline of the current style's font.
        int top = y - this.fonts[this.style].getBaselinePosition();
        int[] buffer = this.pixels;
        int ink = this.color & 16777215;
        for (int i = start; i <= end; ++i) {
            int[] g = this.glyph(chars[i]);
            int w = g[0];
            int h = g[1];
            for (int row = 0; row < h; ++row) {
                int py = top + row;
                if (py < this.clipTop || py > this.clipBottom) {
                    continue;
                }
                for (int column = 0; column < w; ++column) {
                    int px = x + column;
                    int a = g[2 + row * w + column];
                    if (a == 0 || px < this.clipLeft || px > this.clipRight) {
                        continue;
                    }
                    int index = py * this.stride + px;
                    // Coverage of 250 or more counts as full ink and skips the blend.
                    buffer[index] = a >= 250 ? ink : mix(buffer[index] & 16777215, ink, a, 255);
                }
            }
            x += w;
        }
    }

    public final void drawText(char[] chars, int x, int y) {
        this.drawText(chars, 0, chars.length - 1, x, y);
    }

    /**
     * Wraps chars into lines of at most width pixels, at most maxLines of them,
     * breaking at spaces (a word wider than the line is broken). Sets
     * lineCount and the first/last (inclusive) index of each line in
     * lineStarts/lineEnds. style (0 plain, 1 bold, 2 large) is the text style
     * of the following measureText/drawText calls too.
     */
    public final void wrapText(char[] chars, int width, int maxLines, int style) {
        this.style = style;
        // The line arrays only grow; they are never shrunk.
        if (this.lineStarts.length < maxLines) {
            this.lineStarts = new int[maxLines];
            this.lineEnds = new int[maxLines];
        }
        int count = 0;
        int start = 0;
        int length = chars.length;
        // Text beyond maxLines is dropped.
        while (start < length && count < maxLines) {
            int used = 0;
            int i = start;
            while (i < length) {
                int w = this.glyph(chars[i])[0];
                if (used + w > width) {
                    break;
                }
                used += w;
                ++i;
            }
            int end;
            int next;
            if (i == length) {
                end = length - 1;
                next = length;
            } else {
                int space = i;
                // Searches back from the first character that did not fit; a space there counts
                // too, and the break space belongs to neither line.
                while (space > start && chars[space] != ' ') {
                    --space;
                }
                // "ab cd" with room for four characters gives "ab", then "cd" from index 3.
                if (space > start) {
                    end = space - 1;
                    next = space + 1;
                } else {
                    // With no space, the line is cut where it stopped fitting, keeping at least
                    // one character.
                    end = i > start ? i - 1 : start;
                    next = end + 1;
                }
            }
            this.lineStarts[count] = start;
            this.lineEnds[count] = end;
            ++count;
            start = next;
        }
        this.lineCount = count;
    }
}
