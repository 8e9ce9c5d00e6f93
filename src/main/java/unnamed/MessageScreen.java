/*
 * Draws a title screen whose message is wrapped to the screen width and centred line by line,
 * starting a quarter of the way down. Its dismissal and action hooks do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A message from the registration server (Canvas2 mode 8 and showMessage); its button ends the program.
class MessageScreen
extends Screen {
    private String message;

    MessageScreen(Canvas2 canvas, String title, String message, String buttonLabel) {
        super(title, canvas);
        this.message = message;
        // An empty label falls back to "Exit"; a null label throws here.
        this.setButtons(new TextButton[]{new ExitCommand(this, buttonLabel.length() == 0 ? "Exit" : buttonLabel, 0)});
    }

    public void paint(Graphics g) {
        Font font = Fonts.bodyFont;
        g.setFont(font);
        // Rewraps the text on every paint, fitting the screen width less the layout margin.
        String[] lines = this.layout.wrapText(this.message, font, Canvas2.screenWidth - this.layout.getMargin());
        for (int i = 0; i < lines.length; ++i) {
            // Anchor 17 is HCENTER|TOP, so each line is centred on the middle column; lines step
            // down by the font height plus the line spacing.
            g.drawString(lines[i], Canvas2.screenWidth / 2, Canvas2.screenHeight / 4 + i * (font.getHeight() + this.layout.getLineSpacing()), 17);
        }
    }

    public void onDismissed(boolean canvasShown) {
    }

    public void onAction() {
    }
}
