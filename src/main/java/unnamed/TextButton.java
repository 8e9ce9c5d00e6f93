/*
 * Base for an on-screen text button that draws into its own offscreen Image; subclasses supply
 * activate(), and callers test hits with contains() and draw what renderImage returns. The
 * one-argument constructor leaves size at 0 and allocates no buffer, so setWidth, setHeight and
 * allocateBuffer must run before renderImage. The two-argument constructor sizes and centres
 * itself from Canvas2's dimensions and allocates at once.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TextButton {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected String label;
    protected Image buffer;
    protected Font font;
    protected Fonts theme;

    public TextButton(String label) {
        theme = Fonts.getInstance();
        font = theme.getFont();
        this.label = label;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }

    public TextButton(String label, int y) {
        theme = Fonts.getInstance();
        font = theme.getFont();
        this.label = label;
        if (Canvas2.width < Canvas2.height) {
            // Width is two thirds of the shorter screen side; on 240 x 320 it is 240 - 80 = 160,
            // and x = 120 - 80 = 40.
            this.width = Canvas2.width - Canvas2.width / 3;
        } else {
            this.width = Canvas2.height - Canvas2.height / 3;
        }
        this.height = font.getHeight() + theme.getPadding();
        this.x = Canvas2.width / 2 - width / 2;
        this.y = y;
        allocateBuffer();
    }

    public void centerHorizontally() {
        this.x = Canvas2.width / 2 - width / 2;
    }

    protected void allocateBuffer() {
        this.buffer = Image.createImage(width, height);
    }

    /**
     * Draws into the same buffer on every call: the IconLibrary background for the given state at
     * anchor 20 (TOP | LEFT), then the label centred over it.
     */
    public Image renderImage(boolean selected) {
        Graphics gfx = buffer.getGraphics();
        gfx.setFont(font);
        gfx.setColor(16777215);
        gfx.drawImage(IconLibrary.getInstance().render(selected), 0, 0, 20);
        gfx.drawString(label, width / 2, height / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        return buffer;
    }

    public boolean contains(int px, int py) {
        if (px >= x && px <= x + width
            && py >= y && py <= y + height) {
            return true;
        }
        return false;
    }

    public abstract void activate();

    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public void setHeight(int height) { this.height = height; }
    public void setWidth(int width) { this.width = width; }
}
