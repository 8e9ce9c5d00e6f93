package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The face of the licence screens' buttons, plain or selected.
public class IconLibrary {
    private static IconLibrary instance;
    private Image plain;
    private Image selected;

    public static IconLibrary getInstance() {
        if (instance == null) {
            instance = new IconLibrary();
        }
        return instance;
    }

    /**
     * Faces are built on the first call from Canvas2.width and height, so a Canvas2 must exist
     * first; later size changes do not rebuild them.
     */
    public Image render(boolean isSelected) {
        if (this.plain == null) {
            this.plain = this.face(0x33557F, 0x8899AA);
            this.selected = this.face(0xCC6600, 0xFFFFFF);
        }
        return isSelected ? this.selected : this.plain;
    }

    // Same size as a TextButton: two thirds of the shorter screen side, font height plus padding.
    private Image face(int fill, int border) {
        // A 240 x 320 screen gives a shorter side of 240 and a face 160 pixels wide.
        int side = Canvas2.width < Canvas2.height ? Canvas2.width : Canvas2.height;
        int w = side - side / 3;
        Fonts theme = Fonts.getInstance();
        int h = theme.getFont().getHeight() + theme.getPadding();
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        // The same colour as the canvas backdrop, so the rounded corners blend in.
        g.setColor(0x102040);
        g.fillRect(0, 0, w, h);
        g.setColor(fill);
        // Drawn to w - 1 and h - 1 so the outline stays inside the image.
        g.fillRoundRect(0, 0, w - 1, h - 1, 8, 8);
        g.setColor(border);
        g.drawRoundRect(0, 0, w - 1, h - 1, 8, 8);
        return image;
    }
}
