package unnamed;

import javax.microedition.lcdui.Graphics;

// A page of the licence front shown by Canvas2: title, body (paint) and buttons.
public abstract class Screen implements ResponseListener {
    protected Canvas2 owner;
    protected Fonts layout;
    protected TextButton[] buttons;
    protected SettingsStore settings;
    String title;
    private boolean pending;
    private RequestResult request;

    public Screen(String title, Canvas2 owner) {
        this.title = title;
        this.owner = owner;
        this.layout = Fonts.getInstance();
        this.settings = SettingsStore.getInstance();
    }

    public void setButtons(TextButton[] buttons) {
        this.buttons = buttons;
    }

    public StartScreen getStartScreen() {
        return this.owner.getMidlet();
    }

    // The registration answer this screen asked for, or null.
    public RequestResult getRequest() {
        return this.request;
    }

    // True while this screen waits for the registration server.
    public static boolean isPending(Screen screen) {
        return screen.pending;
    }

    /**
     * onResponse clears this flag, also when the answer is null.
     */
    public static void setPending(Screen screen, boolean pending) {
        screen.pending = pending;
    }

    public void onResponse(RequestResult result) {
        // The answer is stored and pending cleared before forwarding, so the start screen already
        // sees this screen idle; null is forwarded too.
        this.request = result;
        setPending(this, false);
        this.getStartScreen().onResponse(result);
    }

    // Draws the body between title and buttons.
    public abstract void paint(Graphics g);

    // Another screen replaces this one; canvasShown tells whether the canvas is on the display.
    public abstract void onDismissed(boolean canvasShown);

    // The right soft key.
    public abstract void onAction();
}
