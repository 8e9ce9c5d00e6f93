/*
 * Shows the trial's remaining uses and seconds and lets the user open the app. The buttons are
 * chosen once, in the constructor, from whether the trial allows a start and whether StartScreen
 * reports a new user. Start hands over to StartScreen.startWorker at most once. paint wraps up to
 * three centred text blocks, starting a quarter of the way down the screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Mode 0: the trial's uses and time left. Start opens the app while the trial allows it; Exit ends.
class TrialScreen
extends Screen {
    /**
     * Set on the first accepted Start so that a second press does not call startWorker again.
     */
    private boolean started;

    TrialScreen(Canvas2 canvas) {
        super("TRIAL VERSION", canvas);
        if (this.getStartScreen().isAllowed()) {
            TextButton start = new TextButton("Start", 0) {
                public void activate() {
                    TrialScreen.this.start();
                }
            };
            if (this.getStartScreen().isNewUser()) {   // past the install's first second Retry may ask the server
                this.setButtons(new TextButton[]{start, new RetryCommand(this, "Retry", 1), new ExitCommand(this, "Exit", 2)});
            } else {
                this.setButtons(new TextButton[]{start, new ExitCommand(this, "Exit", 1)});
            }
        } else {
            // The trial is used up, so Exit is the only button and sits at index 0.
            this.setButtons(new TextButton[]{new ExitCommand(this, "Exit", 0)});
        }
    }

    private void start() {
        // Checks isAllowed again at the moment of the press, and does nothing while a registration
        // request is still pending.
        if (!this.started && !Screen.isPending(this) && this.getStartScreen().isAllowed()) {
            this.started = true;
            this.getStartScreen().startWorker();
        }
    }

    public void paint(Graphics g) {
        StartScreen app = this.getStartScreen();
        String[] parts = new String[3];
        // A usage limit of 0 leaves this line out. A quota of 0 does the same for the time line
        // below.
        if (app.getUsageLimit() != 0) {
            // Clamped at 0: 12 uses counted against a limit of 10 shows "Uses left: 0 of 10".
            parts[0] = new StringBuffer().append("Uses left: ").append(Math.max(0, app.getUsageLimit() - app.getUsedCount()))
                .append(" of ").append(app.getUsageLimit()).toString();
        }
        if (app.getQuota() != 0) {
            parts[1] = new StringBuffer().append("Time left: ").append(Math.max(0, app.getQuota() - app.getConsumedCount()))
                .append(" s").toString();
        }
        parts[2] = app.isAllowed() ? "Press Start to open the application." : "The trial is over.";
        Font font = Fonts.bodyFont;
        g.setFont(font);
        int y = Canvas2.screenHeight / 4;
        for (int p = 0; p < parts.length; ++p) {
            if (parts[p] == null) {
                continue;
            }
            String[] lines = this.layout.wrapText(parts[p], font, Canvas2.screenWidth - this.layout.getMargin());
            for (int i = 0; i < lines.length; ++i) {
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on x with
                // its top at y.
                g.drawString(lines[i], Canvas2.screenWidth / 2, y, 17);
                y += font.getHeight() + this.layout.getLineSpacing();
            }
        }
    }

    public void onDismissed(boolean canvasShown) {
    }

    public void onAction() {
    }
}
