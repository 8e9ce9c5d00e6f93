/*
 * Implements Drawable with a paint method that reads the renderer and the canvas cell left, top
 * and step into locals.
 */
package unnamed;

public final class FooterDrawable implements Drawable {
    public final void paint(int x, int y, int width, boolean selected, RenderCanvas canvas) {
        Graphics2 renderer = canvas.getRenderer();
        int textLeft = canvas.getCellLeft();
        int textTop = canvas.getCellTop();
        int baseline = canvas.getCellStep();
    }
}
