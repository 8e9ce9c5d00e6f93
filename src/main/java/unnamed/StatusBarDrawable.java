/*
 * Implements Drawable with a paint method that reads the renderer, the menu left edge and the cell
 * metrics, and derives the right edge as left + width - 1.
 */
package unnamed;

public final class StatusBarDrawable implements Drawable {
    public final void paint(int x, int y, int width, int height, boolean selected, RenderCanvas canvas) {
        Graphics2 renderer = canvas.getRenderer();
        int left = canvas.getMenuLeft();
        int textLeft = canvas.getCellLeft();
        int textTop = canvas.getCellTop();
        int baseline = canvas.getCellStep();
        int right = left + canvas.getWidth() - 1;
    }
}
