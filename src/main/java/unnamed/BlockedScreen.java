/*
 * Screen titled APP BLOCKED. It draws a given message wrapped to the screen width and offers one
 * exit button labelled with the app name.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BlockedScreen
extends Screen {
    private String appName;
    private String message;

    public BlockedScreen(Canvas2 canvas, String appName, String message) {
        super("APP BLOCKED", canvas);
        this.appName = appName;
        this.message = message;
        this.buttons = this.createCommands();
    }

    public void paint(Graphics g) {
        Font font = Fonts.bodyFont;
        g.setFont(font);
        StringBuffer textBuffer = new StringBuffer();
        textBuffer.append(this.message);
        // The wrap width is the screen width less the layout margin. Each line sits one font
        // height plus the line spacing below the last, starting a quarter of the way down.
        String[] lines = this.layout.wrapText(textBuffer.toString(), font, Canvas2.screenWidth - this.layout.getMargin());
        for (int i = 0; i < lines.length; ++i) {
            int verticalOffset = i * (font.getHeight() + this.layout.getLineSpacing());
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on the
            // screen's midline.
            g.drawString(lines[i], Canvas2.screenWidth / 2, Canvas2.screenHeight / 4 + verticalOffset, 17);
        }
    }

    public void onDismissed(boolean isExit) {
    }

    public void onAction() {
    }

    /**
     * The only button ends the app through ExitCommand.
     */
    private TextButton[] createCommands() {
        TextButton[] menuButtons = new TextButton[1];
        menuButtons[0] = new ExitCommand(this, this.appName, 0);
        return menuButtons;
    }
}
