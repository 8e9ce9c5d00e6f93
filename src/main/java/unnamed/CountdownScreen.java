/*
 * Shows a title bar over a markup body and offers two soft-key commands. Command 20 stores
 * caller-id on and answered, then opens the busy popup counting down from the settings delay. A
 * one-second timer calls tick, which lowers the count and re-arms itself until time runs out or
 * the notifier reports an answer. Command 21 stores caller-id off and goes straight to the search
 * results page. onShow must build the layers before anything paints them.
 */
package unnamed;

import app.core.AppConstants;

/**
 * Implements Tickable so that host.setTimer(this, 1000) can call tick back once per second while
 * the countdown runs.
 */
public final class CountdownScreen extends InputListener
implements Tickable {

    private AppController host;
    private RenderCanvas view;
    /**
     * Painted in index order by redraw: the top strip, then the title label, then the markup body;
     * each onShow rebuilds it.
     */
    private Widget[] layers;
    private int pad, offsetY, width, height;
    private MarkupView body;

    /**
     * Milliseconds left in the countdown, loaded from the settings delay by command 20 and lowered
     * by 1000 on each tick.
     */
    private int remainingMillis;

    public CountdownScreen(AppController host, RenderCanvas view) {
        this.host = host;
        this.view = view;
    }

    public final void onShow() {
        layers = null;
        layers = new Widget[3];

        view.getCellLeft();
        int top = view.getMenuTop();
        view.getCellTop();
        int bottom = view.getMenuBottom();
        view.getCellStep();
        pad = 0;

        width = view.getViewWidth();
        if (width > 640) {
            width = 640;
        }

        // Tall views keep a 480-high area at the bottom: a view 800 high gives offsetY 320 and
        // height 480. Shorter views give up one font height at the top instead, so 320 with a
        // 16-pixel font gives offsetY 16 and height 304.
        height = view.getViewHeight();
        if (height > 480) {
            offsetY = (height - 480);
            height = 480;
        } else {
            offsetY = view.getFontHeight();
            height = (height - offsetY);
        }
        int y = offsetY;

        // A strip of color 0 that spans the full view width, is one font height tall and is drawn
        // first at the very top.
        FillWidget surface = new FillWidget(view);
        surface.color = 0;
        surface.setBounds(0, 0, view.getViewWidth(), view.getFontHeight());
        layers[0] = surface;

        // Twice the menu top margin plus the bottom margin plus 2; with top 4 and bottom 6 the bar
        // is 16 high.
        int titleBarHeight = top + bottom + top + 2;

        Label labelWidget = new Label(view);
        labelWidget.setBounds(0, y, width, titleBarHeight);
        labelWidget.setText(AppConstants.defaultLabels[47].toCharArray());
        layers[1] = labelWidget;
        // The body starts right below the label and takes the rest of the clamped height.
        y += labelWidget.height;

        body = null;
        body = new MarkupView(host, view);
        body.setBounds(0, y, width, height - labelWidget.height);

        body.setMarkup(AppConstants.defaultLabels[48].toCharArray());
        layers[2] = body;
    }

    public final void onActivate() {
        ScriptState keypad = host.getSoftKeys();

        // The three pushes come before commit, and onDeactivate pops the same three keys so the
        // soft-key stack stays balanced.
        keypad.pushLeft(20);
        keypad.pushMiddle(0);
        keypad.pushRight(21);
        keypad.commit();

        redraw();
        view.flushRegion(1);
    }

    public final void onDeactivate() {
        ScriptState keypad = host.getSoftKeys();

        keypad.popLeft();
        keypad.popMiddle();
        keypad.popRight();
    }

    public final void onExpired() {
        goToNextScreen();
    }

    /**
     * Handles key press.
     *
     *@param key the ID of the key
     */
    public final void onKeyPressed(int key) {
        if (body != null) {
            body.onKeyPressed(key);
        }
    }

    /**
     * Forwards key state changes to the body.
     *
     * @param key the ID of the key
     */
    public final void onKeyStates(int key) {
        if (body != null) {
            body.onKeyStates(key);
        }
    }

    /**
     * Forwards a pointer press to the body.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerPressed(int x, int y) {
        if (body != null) {
            body.pointerPressed(x, y);
        }
    }

    /**
     * Handles pointer dragging.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerDragged(int x, int y) {
        if (body != null) {
            body.pointerDragged(x, y);
        }
    }

    /**
     * Handles pointer release.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerReleased(int x, int y) {
        if (body != null) {
            body.pointerReleased();
        }
    }

    /**
     * Handles key presses.
     *
     * @param key the ID of the key
     */
    public final void onCommand(int key) {
        switch (key) {
            case 20:
                SaveSlot settings = host.getSettings();

                // Both flags are written before apply; the notifier is woken only if the settings
                // still report answered after apply.
                settings.setCallerIdOn(true);
                settings.setAnswered(true);
                settings.apply();

                if (settings.isAnswered()) {
                    Notifier.of(host).notifyNow();
                }

                // The popup shows whole seconds by integer division, so a delay of 5500 shows 5.
                remainingMillis = settings.getDelay();
                Session popup = host.getBusyPopup();

                popup.setTitle(AppConstants.defaultLabels[24].toCharArray());

                StringBuffer buffer = new StringBuffer();
                buffer.append("<s2><p>").append(AppConstants.defaultLabels[68]).append("...").append(remainingMillis / 1000).append("</p><s2>");

                popup.setMessage(buffer.toString().toCharArray());
                popup.start();

                // Marks an answer as pending before the first one-second tick is armed; tick
                // clears the mark when the notifier reports an answer.
                Notifier.pending = true;

                host.setTimer(this, 1000);
                break;
            case 21:
                settings = host.getSettings();
                settings.setCallerIdOn(false);
                settings.setAnswered(true);
                settings.apply();

                SearchResultsPage screen = new SearchResultsPage(host, view);
                screen.onShow();
                host.popScreen();
                host.switchScreen(screen);
                break;
            default:
                host.handleCommand(key);
                break;
        }
    }

    public final void tick() {
        // With a delay of 3000, the ticks show 2 and then 1, and the third tick reaches 0 and
        // leaves. The time-out test comes first, so on that final tick pending stays set even if
        // an answer arrived.
        remainingMillis -= 1000;
        if (remainingMillis <= 0) {
            goToNextScreen();
        } else if (Notifier.of(host).hasAnswer()) {
            goToNextScreen();

            Notifier.pending = false;
        } else {
            Session popup = host.getBusyPopup();

            StringBuffer buffer = new StringBuffer();
            buffer.append("<s2><p>").append(AppConstants.defaultLabels[68]).append("...").append(remainingMillis / 1000).append("</p><s2>");

            popup.setMessage(buffer.toString().toCharArray());

            host.setTimer(this, 1000);
        }
    }

    private void goToNextScreen() {
        // Clearing the timer first keeps tick from firing after this screen is replaced.
        host.clearTimer();
        Session popup = host.getBusyPopup();
        popup.reset();

        SearchResultsPage screen = new SearchResultsPage(host, view);
        screen.onShow();
        host.popScreen();
        host.switchScreen(screen);
    }

    /**
     * Renders graphical components of this screen.
     *
     * @see #setFocus
     */
    private void redraw() {
        // The clip covers the whole view, later layers paint over earlier ones, null slots are
        // skipped, and the full view is copied out at the end.
        Graphics2 renderer = view.getRenderer();
        renderer.setClip(0, 0, (view.getViewWidth() - 1), (view.getViewHeight() - 1));

        for (int i = 0; i < layers.length; i++) {
            if (layers[i] != null) {
                layers[i].paint();
            }
        }

        view.blitPixels(0, 0, view.getViewWidth(), view.getViewHeight());
    }

    /**
     * Updates focus state of this controller.
     *
     * @param focused value indicating whether this controller currently
     * has focus
     */
    public final void setFocus(boolean focused) {
        // onShow replaces the body with a new one, so the scroll offset is read before the rebuild
        // and put back after it.
        if (focused) {
            int y = 0;
            if (body != null) {
                y = body.getScrollY();
            }

            onShow();

            if (body != null) {
                body.setScrollY(y);
            }
        }

        redraw();
    }
}
