/*
 * A push button that clears its rectangle and draws two nested borders, a gradient fill and its
 * label in the inset interior. A two-pixel outer frame is added while pressed. setLabel caches the
 * label and its measured width. enable and disable toggle that frame and push the whole view to
 * the screen. flash shows a brief sunken look by swapping the gradient colors.
 */
package unnamed;

public final class Button extends Widget
{
    private int textWidth;
    private boolean pressed;
    private char[] label;
    private boolean sunken;

    public Button(RenderCanvas canvas)
    {
        super(canvas);
    }

    public final void setLabel(char[] label) {
        this.label = label;
        // The label is stored before it is measured, so a null label is kept and then throws at
        // label.length; paint also needs a non-null label.
        this.textWidth = this.canvas.getRenderer().measureText(label, 0, label.length - 1);
    }

    public final int getTextWidth() {
        return this.textWidth;
    }

    public final void enable() {
        this.pressed = true;
        this.paint();
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    public final void disable() {
        this.pressed = false;
        this.paint();
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    /**
     * Paints once with the gradient reversed and clears the flag before blitting, so the next
     * paint is normal again. Nothing repaints afterwards, so the sunken image stays until
     * something else calls paint. The sleep blocks the calling thread, and any exception from it
     * is ignored.
     */
    public final void flash() {
        this.sunken = true;
        this.paint();
        this.sunken = false;
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
        this.canvas.flushRegion(1);

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int cellTop = canvas.getCellTop();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        int w = this.width;
        int h = this.height;
        g.clearArea(x, y, x + w - 1, y + h - 1);
        if (this.pressed) {
            g.color = 12303291;
            g.drawRect(x, y, w, h);
            g.drawRect(x + 1, y + 1, w - 2, h - 2);
        }

        // Example for a 60x30 button at 10,10: outer border 13,13,54,24, inner border 14,14,52,22,
        // gradient 15,15,50,20, with text starting at x 15 plus the cell's left inset.
        x += 3;
        y += 3;
        w -= 6;
        h -= 6;
        g.color = 6710886;
        g.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        g.color = 0;
        g.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        if (!this.sunken) {
            g.fillGradient(14447207, 12849664, x, y, w, h);
        } else {
            g.fillGradient(12849664, 14447207, x, y, w, h);
        }

        g.color = 16777215;
        g.drawText(this.label, 0, this.label.length - 1, x + cellLeft, y + cellTop + g.ascent);
    }
}
