/*
 * Fills its rectangle, shifted by the widget offset, with the solid color held in the public color
 * field.
 */
package unnamed;

public final class FillWidget extends Widget
{
    public int color;

    public FillWidget(RenderCanvas canvas) {
        super(canvas);
    }

    public final void paint() {
        Graphics2 g;
        (g = this.canvas.getRenderer()).color = this.color;
        g.fillRect(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
    }
}
