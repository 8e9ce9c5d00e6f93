/*
 * Draws a radio ring as a disc in one color covered by a disc one pixel smaller in another.
 */
package unnamed;

public final class RadioPainter implements Drawable
{
    public final void paintRing(int x, int y, int width, boolean selected, RenderCanvas canvas) {
        Graphics2 g = canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int cellStep = canvas.getCellStep();
        int top = y + 1;
        int radius;
        // cellStep 16 gives radius 7 and inner radius 6, centred at x+cellLeft+8, y+9; each shift
        // applies to the whole sum, since << binds looser than +.
        int innerRadius = (radius = (cellStep >> 1) - 1) - 1;
        // circle coordinates are 16.16 fixed point
        g.color = 0;
        g.fillCircle(x + cellLeft + radius + 1 << 16, top + radius + 1 << 16, radius << 16);
        g.color = 16777215;
        g.fillCircle(x + cellLeft + radius + 1 << 16, top + radius + 1 << 16, innerRadius << 16);
    }
}
