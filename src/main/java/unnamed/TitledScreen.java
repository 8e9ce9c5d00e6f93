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
    private MarkupView footer;

    public TitledScreen(AppController owner, RenderCanvas canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public final void onShow() {
        int spacing;
        int rowStep;
        int footerTop;
        this.components = null;
        this.components = new Widget[3];
        this.canvas.getCellLeft();
        spacing = this.canvas.getMenuTop();
        this.canvas.getCellTop();
        rowStep = this.canvas.getMenuBottom();
        this.canvas.getCellStep();
        this.pad = 0;
        this.width = this.canvas.getViewWidth();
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
        FillWidget bg = new FillWidget(this.canvas);
        FillWidget bgWidget = bg;
        bg.color = 0;
        bgWidget.setBounds(0, 0, this.canvas.getViewWidth(), this.canvas.getFontHeight());
        this.components[0] = bgWidget;
        Label label = new Label(this.canvas);
        label.setBounds(0, top, w, spacing + rowStep + spacing + 2);
        label.setText(AppConstants.defaultLabels[47].toCharArray());
        this.components[1] = label;
        footerTop = top + label.height;
        int h2 = h - label.height;
        this.footer = null;
        this.footer = new MarkupView(this.owner, this.canvas);
        this.footer.setBounds(0, footerTop, w, h2);
        char[] charArray = AppConstants.defaultLabels[48].toCharArray();
        this.footer.setMarkup(charArray);
        this.components[2] = this.footer;
    }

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
        if (this.footer != null) {
            this.footer.onKeyPressed(keyCode);
        }
    }

    public final void onKeyStates(int keyCode) {
        if (this.footer != null) {
            this.footer.onKeyStates(keyCode);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (this.footer != null) {
            this.footer.pointerPressed(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (this.footer != null) {
            this.footer.pointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.footer != null) {
            this.footer.pointerReleased();
        }
    }

    public final void onCommand(int i) {
        switch (i) {
            case 7: {
                this.owner.popScreen();
                return;
            }
            default: {
                this.owner.handleCommand(i);
                return;
            }
        }
    }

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

    public final void setFocus(boolean z) {
        if (z) {
            int scrollY = 0;
            if (this.footer != null) {
                scrollY = this.footer.getScrollY();
            }
            onShow();
            if (this.footer != null) {
                this.footer.setScrollY(scrollY);
            }
        }
        drawComponents();
    }
}
