/*
 * Draws a one-pixel horizontal line in the widget's color from left to left+width at top, shifted
 * by the widget offset.
 */
package unnamed;

public final class LineWidget extends Widget
{
    public int color;

    public LineWidget(RenderCanvas canvas) {
        super(canvas);
    }

    /**
     * Height is left untouched; paint does not read it.
     */
    public final void setLocation(int left, int top, int width) {
        this.left = left;
        this.top = top;
        this.width = width;
    }

    public final void paint() {
        Graphics2 g;
        (g = this.canvas.getRenderer()).color = this.color;
        g.drawHLine(this.left + this.offsetX, this.left + this.offsetX + this.width, this.top + this.offsetY);
    }
}
