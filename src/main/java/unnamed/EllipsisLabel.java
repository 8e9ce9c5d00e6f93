/*
 * Paints a one-line label cell: a light top line, a gray vertical gradient below it, then the text
 * in textColor, shortened with two trailing dots when it is wider than the cell.
 */
package unnamed;

public final class EllipsisLabel implements Drawable {
    private char[] text;

    public int textColor = 0;

    public EllipsisLabel(char[] text) {
        this.text = text;
    }

    public final void paint(int x, int y, int width, int height, RenderCanvas canvas) {
        Graphics2 g = canvas.getRenderer();
        int textLeft = canvas.getCellLeft();
        int textTop = canvas.getCellTop();
        g.color = 0xCCCCCC;
        g.drawHLine(x, x + width - 1, y);
        g.fillGradient(0xBBBBBB, 0xAAAAAA, x, y + 1, width, height - 2);
        if (text != null && text.length > 0) {
            // The end index passed is the last character, so this measures the whole array.
            int textWidth = g.measureText(text, 0, text.length - 1);
            g.color = textColor;
            if (textWidth <= width) {
                g.drawText(text, 0, text.length - 1, x + textLeft, y + textTop + 1 + g.ascent);
            } else {
                boolean found = false;
                int trim = 1;
                // Drops one more character from the end on each pass until the remaining prefix
                // fits the cell width.
                while (!found) {
                    textWidth = g.measureText(text, 0, text.length - 1 - trim);
                    if (textWidth > width) {
                        trim++;
                    } else {
                        found = true;
                    }
                }
                // The copy keeps the fitting prefix's length and overwrites its last two places
                // with dots: a 10-char text that fits at trim 3 becomes 5 original chars plus
                // "..".
                char[] shortened = new char[text.length - 1 - trim + 1];
                System.arraycopy(text, 0, shortened, 0, shortened.length - 2);
                shortened[shortened.length - 1] = '.';
                shortened[shortened.length - 2] = '.';
                g.drawText(shortened, 0, shortened.length - 1, x + textLeft, y + textTop + 1 + g.ascent);
            }
        }
    }
}
