/*
 * Paints a page's title bar into the software renderer: a grey gradient, a black bottom line, and
 * the text in white when there is any.
 */
package unnamed;

/** The title bar of a page: a dark bar with its text in white. */
public final class Label extends Widget {
    private char[] text;

    public Label(RenderCanvas canvas) {
        super(canvas);
    }

    public final void setText(char[] text) {
        this.text = text;
    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        // The gradient leaves out the last row, which the black line below then fills.
        g.fillGradient(6710886, 3355443, x, y, this.width, this.height - 1);
        g.color = 0;
        g.drawHLine(x, x + this.width - 1, y + this.height - 1);
        if (this.text != null && this.text.length > 0) {
            g.color = 16777215;
            // The text is inset by the menu's left and top margins, with its baseline at the font
            // ascent below that.
            g.drawText(this.text, 0, this.text.length - 1, x + this.canvas.getMenuLeft(), y + this.canvas.getMenuTop() + g.ascent);
        }
    }
}
