/*
 * Shows the licence screens on a full-screen MIDP canvas, one Screen at a time, and sends key
 * presses to it. setMode or the show methods build the next Screen, and show() tells the old one
 * it is being dismissed. paint draws the backdrop, the title bar and the screen's body, then
 * stacks the buttons from the bottom edge up. keyPressed moves the selection or presses a button
 * through press(). The static sizes are set in the constructor before the first screen is built,
 * because IconLibrary reads width and height to size button faces.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The licence front's canvas: shows one Screen (title, body, buttons) and passes keys to it.
// Modes: 0 trial screen, 4 no SIM, 8 the registration server's answer after a purchase;
// any other mode shows an empty screen. Keys: up/down (left/right) choose a button,
// select (-5, fire) or the left soft key (-6) presses it, the right soft key (-7) is the screen's action.
public class Canvas2 extends Canvas {
    /**
     * Filled from getWidth/getHeight once full-screen mode is on; width and height are what
     * IconLibrary.face reads to size every button.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;

    private StartScreen midlet;
    Screen screen;
    int selected;

    public Canvas2(StartScreen midlet, int mode) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        width = screenWidth;
        height = screenHeight;
        // Runs last, so the static sizes are already set when the first screen's buttons are
        // built.
        this.setMode(mode);
    }

    public void setMode(int mode) {
        if (mode == 0) {
            this.show(new TrialScreen(this));
        } else if (mode == 4) {
            this.show(new NoSimScreen(this));
        } else if (mode == 8) {
            // Mode 8 needs the midlet to hold an answer already; a null one would fail on
            // getTitle.
            RequestResult answer = this.midlet.getPendingRequest();
            this.show(new MessageScreen(this, answer.getTitle(), answer.getMessage(), answer.getButtonLabel()));
        } else {
            this.show(null);
        }
    }

    public void showCallerId(String title, String body) {
        this.show(new BlockedScreen(this, title, body));
    }

    public void showMessage(String[] region, String title, String buttonLabel, String text) {
        this.show(new MessageScreen(this, title, text, buttonLabel));
    }

    // Shows that a request is on its way (the screen is pending).
    public void startDisplay() {
        this.repaint();
    }

    public StartScreen getMidlet() {
        return this.midlet;
    }

    /**
     * The outgoing screen learns whether the canvas is still visible; the selection goes back to
     * the first button so the index fits the new button list.
     */
    private void show(Screen next) {
        if (this.screen != null) {
            this.screen.onDismissed(this.isShown());
        }
        this.screen = next;
        this.selected = 0;
        this.repaint();
    }

    protected void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0x102040);
        g.fillRect(0, 0, w, h);
        Screen current = this.screen;
        if (current == null) {
            return;
        }
        Fonts theme = Fonts.getInstance();
        Font titleFont = theme.getFont();
        g.setColor(0x2050A0);
        // The bar is as tall as the title font plus the theme padding (6 px), and the title sits
        // half the padding below the top.
        g.fillRect(0, 0, w, titleFont.getHeight() + theme.getPadding());
        g.setColor(0xFFFFFF);
        g.setFont(titleFont);
        g.drawString(current.title, w / 2, theme.getPadding() / 2, Graphics.TOP | Graphics.HCENTER);
        current.paint(g);
        TextButton[] buttons = current.buttons;
        // Buttons are placed from the bottom edge up with 4 px gaps. For example, h = 320 and two
        // 20 px buttons give button 1 at y = 292 and button 0 at y = 268.
        int y = h - 4;
        if (buttons != null) {
            for (int i = buttons.length - 1; i >= 0; i--) {
                y -= buttons[i].height + 4;
                buttons[i].setY(y);
                buttons[i].centerHorizontally();
                g.drawImage(buttons[i].renderImage(i == this.selected), buttons[i].getX(), y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The wait line sits 4 px above the top button, or 8 px above the bottom edge when there
        // are no buttons.
        if (Screen.isPending(current)) {
            g.setColor(0xFFFFFF);
            g.setFont(Fonts.bodyFont);
            g.drawString("Please wait...", w / 2, y - 4, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        Screen current = this.screen;
        if (current == null) {
            return;
        }
        // The right soft key goes to the screen's own action, whatever button is selected.
        if (keyCode == -7) {
            current.onAction();
        } else if (keyCode == -6 || keyCode == -5) {
            this.press(this.selected);
        } else {
            int action = 0;
            try {
                // Codes that map to no game action can throw here; action then stays 0, so nothing
                // changes but the repaint.
                action = this.getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
            }
            int count = current.buttons == null ? 0 : current.buttons.length;
            if ((action == UP || action == LEFT) && this.selected > 0) {
                this.selected--;
            } else if ((action == DOWN || action == RIGHT) && this.selected < count - 1) {
                this.selected++;
            } else if (action == FIRE) {
                this.press(this.selected);
                // press() repaints already, so this returns early.
                return;
            }
        }
        this.repaint();
    }

    private void press(int index) {
        Screen current = this.screen;
        // The check covers screens with no buttons and an index past the end, where nothing is
        // activated.
        if (current.buttons != null && index < current.buttons.length) {
            current.buttons[index].activate();
        }
        this.repaint();
    }
}
