/*
 * Shades the widget's rectangle, shifted by its offset, through the renderer; Dialog uses one to
 * cover the view above the dialog.
 */
package unnamed;

public final class BlankWidget extends Widget
{
    public BlankWidget(RenderCanvas canvas) {
        super(canvas);
    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        g.shadeArea(x, y, x + this.width - 1, y + this.height - 1);
    }
}
