/*
 * Wraps a block of text with the renderer and draws it line by line. setText must run before
 * paint: it wraps to the panel width less the cell margin on both sides, keeps the line bounds and
 * raises the height to fit. paint clears the panel and draws each stored line one cell step below
 * the one before.
 */
package unnamed;

/** A block of text wrapped to the panel's width; it grows to hold all its lines. */
public final class TextPanel extends Widget {
    private char[] text;
    /**
     * Empty until setText runs, so an earlier paint only clears the area.
     */
    private int[] lineStarts = new int[0];
    private int[] lineEnds = new int[0];

    public TextPanel(RenderCanvas canvas) {
        super(canvas);
    }

    public final void setText(char[] text) {
        this.text = text;
        Graphics2 g = this.canvas.getRenderer();
        int cellLeft = this.canvas.getCellLeft();
        g.wrapText(text, this.width - cellLeft - cellLeft, 20, 0);
        int count = g.lineCount;
        this.lineStarts = new int[count];
        this.lineEnds = new int[count];
        // Copied because the next wrapText on the same renderer overwrites its line arrays.
        System.arraycopy(g.lineStarts, 0, this.lineStarts, 0, count);
        System.arraycopy(g.lineEnds, 0, this.lineEnds, 0, count);
        // For example, 3 lines with a cell step of 16 and a row top of 2 give 48 + 8 + 2 + 2 = 60.
        // The height only grows.
        int needed = count * this.canvas.getCellStep() + 8 + this.canvas.getRowTop() + this.canvas.getRowTop();
        if (needed > this.height) {
            this.height = needed;
        }
    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        g.clearArea(x, y, x + this.width - 1, y + this.height - 1);
        g.color = 0;
        int baseline = y + 4 + this.canvas.getRowTop() + g.ascent;
        for (int i = 0; i < this.lineStarts.length; ++i) {
            g.drawText(this.text, this.lineStarts[i], this.lineEnds[i], x + this.canvas.getCellLeft(), baseline);
            baseline += this.canvas.getCellStep();
        }
    }
}
