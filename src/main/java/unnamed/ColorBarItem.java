/*
 * A Widget drawn as one vertical line in its color, from top to top + height and moved by the
 * widget's offset; setGeometry sets the position and length.
 */
package unnamed;

public final class ColorBarItem extends Widget {
    public int color;

    public ColorBarItem(RenderCanvas canvas) {
        super(canvas);
    }

    public final void setGeometry(int left, int top, int height) {
        this.left = left;
        this.top = top;
        this.height = height;
    }

    public final void paint() {
        Graphics2 renderer = canvas.getRenderer();
        renderer.color = color;
        renderer.drawVLine(left + offsetX, top + offsetY, top + offsetY + height);
    }
}
