/*
 * Draws one list label: its text, cut to the cell width with two trailing dots, in one color when
 * selected and another otherwise, plus an optional icon that is right-aligned and vertically
 * centred in the row. An iconIndex of -1, which the one-argument constructor keeps, means no icon.
 */
package unnamed;

public final class LabelDrawable implements Drawable {
    private char[] text;
    private int iconIndex;

    public LabelDrawable(char[] text) {
        iconIndex = -1;
        this.text = text;
    }

    public LabelDrawable(char[] text, int iconIndex) {
        this.iconIndex = -1;
        this.text = text;
        this.iconIndex = iconIndex;
    }

    public final void paint(int x, int y, int width, int height, boolean selected, RenderCanvas canvas) {
        Graphics2 renderer = canvas.getRenderer();
        int textLeft = canvas.getCellLeft();
        int textTop = canvas.getCellTop();
        int rowTop = canvas.getRowTop();
        // A zero row top from the canvas is replaced by getMenuTop() + 1 only on buffers wider
        // than 176 pixels; narrower ones keep 0.
        if (rowTop == 0) {
            if (canvas.getBufferWidth() > 176) {
                rowTop = canvas.getMenuTop() + 1;
            }
        }
        int lineTop = y + 1 + rowTop + textTop;
        if (text != null && text.length > 0) {
            int textWidth = renderer.measureText(text, 0, text.length - 1);
            if (selected) {
                renderer.color = 0;
            } else {
                renderer.color = 16777215;
            }
            if (textWidth <= width) {
                renderer.drawText(text, 0, text.length - 1, x + textLeft, lineTop + renderer.ascent);
            } else {
                // Drops characters from the end until the measured prefix fits, then keeps len - 1
                // of them and puts dots at indices len - 1 and len, the same steps as
                // ThreeLineDrawable.drawFitted.
                boolean fit = false;
                int trim = 1;
                while (!fit) {
                    int w = renderer.measureText(text, 0, text.length - 1 - trim);
                    if (w > width) {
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
                renderer.drawText(truncated, 0, len, x + textLeft, lineTop + renderer.ascent);
            }
        }
        if (iconIndex >= 0) {
            int iconX = x + width - canvas.getCellLeft() - (6 + renderer.ascent);
            // Centres a box of 6 + ascent pixels; with y 0, height 30 and ascent 12, iconY = 15 -
            // 9 = 6.
            int iconY = y + (height >> 1) - (6 + renderer.ascent >> 1);
            renderer.drawIcon(iconX, iconY, iconIndex);
        }
    }
}
