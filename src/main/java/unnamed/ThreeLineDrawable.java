/*
 * Draws up to three stacked text lines, skipping any that is null or empty, with drawFitted
 * cutting each one to the given width. The top line is always drawn in color 0; the middle and
 * bottom lines use lineColor and altLineColor, and both switch to a single shared color when the
 * row is selected.
 */
package unnamed;

public final class ThreeLineDrawable implements Drawable {
    private char[] topLine;
    private char[] midLine;
    private char[] bottomLine;
    private int lineDir;
    private int lineColor;
    private int altLineColor;

    public ThreeLineDrawable(char[] topLine, char[] midLine, char[] bottomLine) {
        lineDir = 0;
        lineColor = 0x222222;
        altLineColor = 0x222222;
        this.topLine = topLine;
        this.midLine = midLine;
        this.bottomLine = bottomLine;
    }

    public final void paint(int x, int y, int width, boolean selected, RenderCanvas canvas) {
        Graphics2 renderer = canvas.getRenderer();
        int textLeft = canvas.getCellLeft();
        int textTop = canvas.getCellTop();
        int lineStep = canvas.getCellStep();
        int rowTop = y + 1;
        if (topLine != null && topLine.length > 0) {
            renderer.color = 0;
            drawFitted(x + textLeft, rowTop + textTop + renderer.ascent, width, topLine, renderer);
        }
        if (midLine != null && midLine.length > 0) {
            if (selected) {
                renderer.color = 3355443;
            } else {
                renderer.color = lineColor;
            }
            drawFitted(x + textLeft, rowTop + 2 + lineStep + renderer.ascent, width, midLine, renderer);
        }
        if (bottomLine != null && bottomLine.length > 0) {
            if (selected) {
                renderer.color = 3355443;
            } else {
                renderer.color = altLineColor;
            }
            // With y 10, textTop 2, lineStep 14 and ascent 10 the three baselines are 23, 37 and
            // 51.
            drawFitted(x + textLeft, rowTop - textTop + 4 + (lineStep << 1) + renderer.ascent, width, bottomLine, renderer);
        }
    }

    /**
     * Example: 10 characters that fit at trim 3 give len 6, so characters 0 to 4 are drawn,
     * followed by dots at indices 5 and 6; the end index passed is the last index, as with
     * text.length - 1.
     */
    private static void drawFitted(int x, int y, int maxWidth, char[] text, Graphics2 renderer) {
        int textWidth = renderer.measureText(text, 0, text.length - 1);
        if (textWidth <= maxWidth) {
            renderer.drawText(text, 0, text.length - 1, x, y);
        } else {
            boolean fit = false;
            int trim = 1;
            while (!fit) {
                int w = renderer.measureText(text, 0, text.length - 1 - trim);
                if (w > maxWidth) {
                    trim++;
                } else {
                    fit = true;
                }
            }
            int len = text.length - 1 - trim;
            char[] truncated = new char[len + 1];
            System.arraycopy(text, 0, truncated, 0, len - 1);
            truncated[len] = '.';
            truncated[len - 1] = '.';
            renderer.drawText(truncated, 0, len, x, y);
        }
    }
}
