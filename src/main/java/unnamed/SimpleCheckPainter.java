/*
 * Draws the same check box as CheckBoxPainter without any row inset. It has a frame when checked,
 * a bordered box, and an inner square whose color shows the checked state.
 */
package unnamed;

public final class SimpleCheckPainter implements Drawable
{
    public boolean checked;

    public final void paint(int x, int y, int width, int height, RenderCanvas canvas)
    {
        Graphics2 g = canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int cellStep = canvas.getCellStep();
        int boxSize = cellStep - 4;
        int x0 = x;
        int y0 = y + 1;
        int x1 = width;
        int y1 = height - 2;
        if (this.checked) {
            g.color = 12303291;
            g.drawRect(x, y0, x1, y1);
            g.drawRect(x + 1, y0 + 1, x1 - 2, y1 - 2);
        }

        x0 += 3;
        y0 += 3;
        // For cellStep 16, boxSize is 12 and boxOffset 2; the state square starts 3 pixels inside
        // the box and is 6 pixels wide.
        int boxOffset = (cellStep >> 1) - (boxSize >> 1);
        g.color = 6710886;
        g.drawRect(x0 + cellLeft, y0 + boxOffset, boxSize, boxSize);
        g.color = 0;
        g.drawRect(x0 + cellLeft + 1, y0 + 1 + boxOffset, boxSize - 2, boxSize - 2);
        g.color = 16777215;
        g.fillRect(x0 + cellLeft + 2, y0 + 2 + boxOffset, boxSize - 4, boxSize - 4);
        if (this.checked) {
            g.color = 0;
        } else {
            g.color = 16777215;
        }
        g.fillRect(x0 + cellLeft + 3, y0 + 3 + boxOffset, boxSize - 6, boxSize - 6);
    }
}
