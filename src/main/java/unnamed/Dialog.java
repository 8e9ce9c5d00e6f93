/*
 * A dialog panel anchored to the bottom of the view. onShow lays out nine widgets: a shaded cover
 * above, border lines, side bars, a title label, a separator, a MarkupView holding the text and a
 * bottom line. paint draws them in slot order and blits the view. setTitle, setText and
 * setSoftKeys must come before onShow or onActivate to have effect. Key and pointer input goes to
 * the content view, and onActivate and onDeactivate push and pop three soft keys as a pair.
 */
package unnamed;

public final class Dialog extends InputListener
{
    private AppController host;
    private RenderCanvas canvas;
    /**
     * Slot order is paint order, so later slots draw over earlier ones; slots stay null until
     * onShow fills them.
     */
    private Widget[] widgets = new Widget[9];

    private int state;
    private int topY;
    private int width;
    private int height;
    private MarkupView content;

    private char[] title;
    private char[] text;
    private int leftCommand;
    private int middleCommand;
    private int rightCommand;

    /**
     * When true, onShow shrinks the dialog to fit short content and moves it to the bottom of the
     * view.
     */
    public boolean autoResize = true;

    public Dialog(AppController host, RenderCanvas canvas) {
        this.host = host;
        this.canvas = canvas;
    }

    public final void onShow() {
        int cs = canvas.getCellStep();
        int th = canvas.getMenuBottom();
        int mt = canvas.getMenuTop();
        this.state = 0;
        this.topY = (this.canvas.getFontHeight());
        this.width = this.canvas.getViewWidth();
        this.height = this.canvas.getViewHeight() - this.topY;
        if (this.width > 640) {
            this.width = 640;
        }
        int y = this.topY + this.canvas.getCellStep() + 3;
        int cheight = this.height - 4 - this.canvas.getCellStep();
        this.content = null;
        this.content = new MarkupView(this.host, this.canvas);
        this.content.setBounds(1, y, this.width - 2, cheight);
        this.content.setMarkup(this.text);
        int contentHeight = this.content.getContentHeight();
        // Example with a 240x320 view, font height 20, cellStep 16 and menuTop 2: cheight is 280,
        // and content 100 high gives height 100+2+16+2+7 = 127 and topY 320-127 = 193.
        if (this.autoResize && contentHeight < cheight) {
            this.height = contentHeight + mt + cs + mt + 7;
            this.topY = this.canvas.getViewHeight() - this.height;
        }

        y = this.topY;
        int cwidth = this.width;
        int innerHeight = this.height;
        BlankWidget bw = new BlankWidget(this.canvas);
        // In both branches topY + height equals the view height, so the cover spans exactly the
        // area above the dialog.
        bw.setBounds(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight() - this.height);
        this.widgets[0] = bw;
        LineWidget lw = new LineWidget(this.canvas);
        lw.color = 0;
        lw.setLocation(0, y, cwidth);
        this.widgets[1] = lw;
        // In the example, the top lines land at y 193 and 194 and the side bars at x 0 and 239
        // with innerHeight 125, leaving cwidth 238 for the inner widgets.
        y++;
        innerHeight--;
        lw = new LineWidget(this.canvas);
        lw.color = 0;
        lw.setLocation(0, y, cwidth);
        this.widgets[2] = lw;
        innerHeight--;
        ColorBarItem leftBar = new ColorBarItem(this.canvas);
        leftBar.color = 11184810;
        leftBar.setGeometry(0, y, innerHeight);
        this.widgets[3] = leftBar;
        cwidth--;
        ColorBarItem rightBar = new ColorBarItem(this.canvas);
        rightBar.color = 11184810;
        rightBar.setGeometry(cwidth, y, innerHeight);
        this.widgets[4] = rightBar;
        cwidth--;
        Label label1 = new Label(this.canvas);
        // The title is menuTop+menuBottom+menuTop+2 tall. y and innerHeight then step past it and
        // the separator, so the content gets exactly what is left.
        label1.setBounds(1, y, cwidth, mt + th + mt + 2);
        label1.setText(this.title);
        this.widgets[5] = label1;
        y += label1.height;
        innerHeight -= label1.height;
        lw = new LineWidget(this.canvas);
        lw.color = 11184810;
        lw.setLocation(1, y, cwidth);
        this.widgets[6] = lw;
        y++;
        innerHeight--;
        this.content.setBounds(1, y, cwidth, innerHeight);
        this.widgets[7] = this.content;
        y += this.content.height;
        innerHeight = this.content.height;
        lw = new LineWidget(this.canvas);
        lw.color = 11184810;
        lw.setLocation(1, y, cwidth - 1);
        this.widgets[8] = lw;
    }

    public final void setTitle(char[] title) {
        this.title = title;
    }

    public final void setText(char[] text) {
        this.text = text;
    }

    public final void setSoftKeys(int leftCommand, int middleCommand, int rightCommand) {
        this.leftCommand = leftCommand;
        this.middleCommand = middleCommand;
        this.rightCommand = rightCommand;
    }

    /**
     * All-zero commands mean setSoftKeys was not called since the last deactivation. The default
     * right key is 7, the value onCommand answers with popScreen.
     */
    public final void onActivate() {
        ScriptState keypad = this.host.getSoftKeys();
        if (this.leftCommand == 0 && this.middleCommand == 0 && this.rightCommand == 0) {
            keypad.pushLeft(0);
            keypad.pushMiddle(0);
            keypad.pushRight(7);
        } else {
            keypad.pushLeft(this.leftCommand);
            keypad.pushMiddle(this.middleCommand);
            keypad.pushRight(this.rightCommand);
        }

        keypad.commit();
        this.paint();
        this.canvas.flushRegion(1);
    }

    /**
     * Pops one entry from each key pushed by onActivate, so the two calls must pair. It also
     * clears the commands, so the next activation uses the defaults unless setSoftKeys runs again.
     */
    public final void onDeactivate() {
        ScriptState keypad;
        (keypad = this.host.getSoftKeys()).popLeft();
        keypad.popMiddle();
        keypad.popRight();
        this.leftCommand = 0;
        this.middleCommand = 0;
        this.rightCommand = 0;
    }

    public final void onKeyPressed(int key) {
        if (this.content != null) {
            this.content.onKeyPressed(key);
        }

    }

    public final void onKeyStates(int key) {
        if (this.content != null) {
            this.content.onKeyStates(key);
        }

    }

    public final void pointerPressed(int x, int y) {
        if (this.content != null) {
            this.content.pointerPressed(x, y);
        }

    }

    public final void pointerDragged(int x, int y) {
        if (this.content != null) {
            this.content.pointerDragged(x, y);
        }

    }

    public final void pointerReleased(int x, int y) {
        if (this.content != null) {
            this.content.pointerReleased();
        }

    }

    public final void onCommand(int command) {
        switch (command) {
            case 7:
                this.host.popScreen();
                break;
            default:
                this.host.handleCommand(command);
        }

    }

    /**
     * The clip is reset to the whole view so no earlier clip cuts off a slot.
     */
    private void paint() {
        Graphics2 g;
        (g = this.canvas.getRenderer()).setClip(0, 0, this.canvas.getViewWidth() - 1, this.canvas.getViewHeight() - 1);

        int i;
        for(i = 0; i < this.widgets.length; ++i) {
            if (this.widgets[i] != null) {
                this.widgets[i].paint();
            }
        }

        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    /**
     * onShow builds a new MarkupView, so the scroll position is read first and written back
     * afterwards.
     */
    public final void setFocus(boolean rebuild) {
        int scrollY;
        if (rebuild) {
            scrollY = 0;
            if (this.content != null) {
                scrollY = this.content.getScrollY();
            }

            this.onShow();
            if (this.content != null) {
                this.content.setScrollY(scrollY);
            }
        }

        this.paint();
    }
}
