/*
 * Builds and shows a fixed screen: a top strip, a title Label and a scrollable MarkupView body,
 * with texts from AppConstants.defaultLabels 47 and 48. onShow creates the three widgets and sizes
 * them, onActivate sets the soft keys and paints, and all key and pointer input goes straight to
 * the body. Command 7, on the right soft key, pops the screen; other commands go to the owner.
 */
package unnamed;

import app.core.AppConstants;

public final class TitledScreen extends InputListener {
    private AppController owner;
    private RenderCanvas canvas;
    private Widget[] components;
    private int pad;
    private int yOffset;
    private int width;
    private int height;
    private MarkupView body;

    public TitledScreen(AppController owner, RenderCanvas canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public final void onShow() {
        int menuTop;
        int menuBottom;
        int bodyTop;
        this.components = null;
        this.components = new Widget[3];
        this.canvas.getCellLeft();
        menuTop = this.canvas.getMenuTop();
        this.canvas.getCellTop();
        menuBottom = this.canvas.getMenuBottom();
        this.canvas.getCellStep();
        this.pad = 0;
        this.width = this.canvas.getViewWidth();
        // Content is capped at 640x480; a taller view puts the extra height above the content,
        // e.g. 600 high gives yOffset 120, while 320 high with font height 20 gives yOffset 20 and
        // height 300.
        if (this.width > 640) {
            this.width = 640;
        }
        this.height = this.canvas.getViewHeight();
        if (this.height > 480) {
            this.yOffset = this.height - 480;
            this.height = 480;
        } else {
            this.yOffset = this.canvas.getFontHeight();
            this.height -= this.yOffset;
        }
        int top = this.yOffset;
        int w = this.width;
        int h = this.height;
        // The fill spans the full view width and is as tall as the font, covering the top strip
        // above the content.
        FillWidget bg = new FillWidget(this.canvas);
        bg.color = 0;
        bg.setBounds(0, 0, this.canvas.getViewWidth(), this.canvas.getFontHeight());
        this.components[0] = bg;
        Label label = new Label(this.canvas);
        // Title height is twice menuTop plus menuBottom plus 2; the body takes the rest of the
        // content height below it.
        label.setBounds(0, top, w, menuTop + menuBottom + menuTop + 2);
        label.setText(AppConstants.defaultLabels[47].toCharArray());
        this.components[1] = label;
        bodyTop = top + label.height;
        int bodyHeight = h - label.height;
        this.body = null;
        this.body = new MarkupView(this.owner, this.canvas);
        this.body.setBounds(0, bodyTop, w, bodyHeight);
        this.body.setMarkup(AppConstants.defaultLabels[48].toCharArray());
        this.components[2] = this.body;
    }

    /**
     * Left and middle soft keys get 0 and right gets 7, which onCommand treats as back;
     * onDeactivate pops all three.
     */
    public final void onActivate() {
        ScriptState script = this.owner.getSoftKeys();
        script.pushLeft(0);
        script.pushMiddle(0);
        script.pushRight(7);
        script.commit();
        drawComponents();
        this.canvas.flushRegion(1);
    }

    public final void onDeactivate() {
        ScriptState script = this.owner.getSoftKeys();
        script.popLeft();
        script.popMiddle();
        script.popRight();
    }

    public final void onKeyPressed(int keyCode) {
        if (this.body != null) {
            this.body.onKeyPressed(keyCode);
        }
    }

    public final void onKeyStates(int keyCode) {
        if (this.body != null) {
            this.body.onKeyStates(keyCode);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (this.body != null) {
            this.body.pointerPressed(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (this.body != null) {
            this.body.pointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.body != null) {
            this.body.pointerReleased();
        }
    }

    public final void onCommand(int command) {
        switch (command) {
            case 7: {
                this.owner.popScreen();
                return;
            }
            default: {
                this.owner.handleCommand(command);
                return;
            }
        }
    }

    /**
     * Paints non-null widgets in array order, background first and body last, then pushes the
     * whole view to the screen.
     */
    private void drawComponents() {
        int i;
        Graphics2 renderer = this.canvas.getRenderer();
        renderer.setClip(0, 0, this.canvas.getViewWidth() - 1, this.canvas.getViewHeight() - 1);
        for (i = 0; i < this.components.length; i++) {
            if (this.components[i] != null) {
                this.components[i].paint();
            }
        }
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    /**
     * onShow builds a new MarkupView, so the old body's scroll position is read first and restored
     * afterwards.
     */
    public final void setFocus(boolean focused) {
        if (focused) {
            int scrollY = 0;
            if (this.body != null) {
                scrollY = this.body.getScrollY();
            }
            onShow();
            if (this.body != null) {
                this.body.setScrollY(scrollY);
            }
        }
        drawComponents();
    }
}
