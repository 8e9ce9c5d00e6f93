/*
 * Base for drawable elements. It holds position, size and a drawing offset that subclass paint
 * methods add to left and top, plus visible and disabled flags. Here enable and disable only
 * toggle visible, and paint draws nothing until overridden.
 */
package unnamed;

public class Widget {
    protected RenderCanvas canvas;
    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * setOffset moves where a widget is drawn without changing left and top.
     */
    public int offsetX;
    public int offsetY;
    public boolean visible;
    public int visibleLeft;
    public int visibleTop;
    public int visibleRight;
    public int visibleBottom;
    public boolean disabled;

    public Widget(RenderCanvas canvas) {
        this.canvas = canvas;
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void enable() {
        this.visible = true;
    }

    public void disable() {
        this.visible = false;
    }

    public void paint() {
    }
}
