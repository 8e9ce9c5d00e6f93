/*
 * Screen titled NO SIM CARD. It draws a fixed, wrapped request to insert a SIM, then a thank-you
 * line, with one OK button. Both that button and onAction end the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class NoSimScreen
extends Screen {
    public NoSimScreen(Canvas2 canvas) {
        super("NO SIM CARD", canvas);
        this.setButtons(this.createCommands());
    }

    public void paint(Graphics graphics) {
        Font font = Fonts.bodyFont;
        graphics.setFont(font);
        String message = "Please insert a SIM CARD and try again.";
        // The text is wrapped to the screen width less the layout margin and drawn from a quarter
        // of the way down. Anchor 17 centres each line horizontally at its top.
        String[] lines = this.layout.wrapText(message, font, Canvas2.screenWidth - this.layout.getMargin());
        for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
            int verticalOffset = lineIndex * (font.getHeight() + this.layout.getLineSpacing());
            graphics.drawString(lines[lineIndex], Canvas2.screenWidth / 2, Canvas2.screenHeight / 4 + verticalOffset, 17);
        }
        // The thank-you line goes directly below the text when the layout style is 0, otherwise
        // one line lower. With 2 wrapped lines it uses line index 2 or 3.
        int thankYouLineOffset = this.layout.getStyle() == 0 ? lines.length : lines.length + 1;
        graphics.drawString("Thank you.", Canvas2.screenWidth / 2, Canvas2.screenHeight / 4 + thankYouLineOffset * (font.getHeight() + this.layout.getLineSpacing()), 17);
    }

    public void onDismissed(boolean canvasReady) {
    }

    public void onAction() {
        ((MIDlet)this.owner.getMidlet()).notifyDestroyed();
    }

    private TextButton[] createCommands() {
        TextButton[] menuButtons = new TextButton[1];
        menuButtons[0] = new NoSimOkCommand(this, "OK", 0);
        return menuButtons;
    }
}
