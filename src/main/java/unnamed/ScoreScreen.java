/*
 * Shows a panel anchored to the bottom of the view, with two top border lines, grey side bars, a
 * title bar, a scrollable markup text area and a double grey separator, plus an eight-dot ring in
 * the title bar that follows the busy popup's frame. onShow must run before anything is painted,
 * because it measures the text to size the panel and then fills sections with nine widgets, which
 * drawAll and redraw paint in index order. Key and pointer input goes only to the text area.
 * setTitle and setText store their strings so that a later onShow reuses them.
 */
package unnamed;

import app.core.AppConstants;

// text page with a title bar and an activity indicator
public final class ScoreScreen extends InputListener {

    private AppController owner;
    private RenderCanvas canvas;

    /**
     * onShow fills slots 0 to 8 in a fixed order. Slot 0 is the backdrop above the panel, and only
     * drawAll paints it.
     */
    private Widget[] sections = new Widget[9];
    private int state;

    private int width;
    private int height;

    private int topY;
    /**
     * The iconColors row used by the last drawIcon call, copied from the session frame.
     */
    private int iconIndex;

    private char[] titleChars = AppConstants.defaultLabels[23].toCharArray();
    private char[] textChars = "".toCharArray();

    /**
     * Row i holds the colours of the eight ring dots for frame i. Each row is the previous one
     * rotated one place to the right, so the leading value and its two trailing values step around
     * the ring as the frame advances.
     */
    private int[][] iconColors = {
        { 14708480, 16777215, 16777215, 16777215, 16777215, 16777215, 16760189, 16751159 },
        { 16751159, 14708480, 16777215, 16777215, 16777215, 16777215, 16777215, 16760189 },
        { 16760189, 16751159, 14708480, 16777215, 16777215, 16777215, 16777215, 16777215 },
        { 16777215, 16760189, 16751159, 14708480, 16777215, 16777215, 16777215, 16777215 },
        { 16777215, 16777215, 16760189, 16751159, 14708480, 16777215, 16777215, 16777215 },
        { 16777215, 16777215, 16777215, 16760189, 16751159, 14708480, 16777215, 16777215 },
        { 16777215, 16777215, 16777215, 16777215, 16760189, 16751159, 14708480, 16777215 },
        { 16777215, 16777215, 16777215, 16777215, 16777215, 16760189, 16751159, 14708480 }
    };

    private MarkupView textArea;
    private Label titleView;

    public ScoreScreen(AppController owner, RenderCanvas canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public final void onShow() {

        canvas.getRenderer();

        int menuBottom = canvas.getMenuBottom();
        int menuTop = canvas.getMenuTop();
        int step = canvas.getCellStep();

        this.state = 0;

        this.width = canvas.getViewWidth();
        // topY starts as the font height, so the first measurement leaves that strip free above
        // the panel.
        this.topY = canvas.getFontHeight();
        this.height = canvas.getViewHeight() - this.topY;

        if (this.width > 640)
            this.width = 640;

        // The title bar height is menuTop + menuBottom + menuTop + 2. The header adds it below
        // topY, and the footer reserves it again plus two cell steps.
        int headerSpace = this.topY + menuTop + menuBottom + menuTop + 2;
        int footerSpace = (menuTop + menuBottom + menuTop + 2) + (step << 1);
        int contentH = this.height - 4 - footerSpace;

        textArea = null;
        // The text area is first created at the largest bounds the screen allows, only to measure
        // its content height. It is moved again once the panel size is known.
        textArea = new MarkupView(owner, canvas);
        textArea.setBounds(1, headerSpace, this.width - 2, contentH);
        textArea.setMarkup(this.textChars);

        int contentHeight = textArea.getContentHeight();
        // The text area gets at least three cell steps; for example, a step of 10 and content of
        // 12 pixels give 30.
        if (contentHeight < step * 3)
            contentHeight = step * 3;

        // Panel height is content plus title bar plus 4 border pixels, and topY anchors the panel
        // to the bottom. For example, content 30, menuTop 3 and menuBottom 10 give 30 + 18 + 4 =
        // 52, so topY = viewHeight - 52.
        this.height = contentHeight + (menuTop + menuBottom + menuTop + 2) + 4;
        this.topY = canvas.getViewHeight() - this.height;

        // A panel taller than the view is clamped to fill it from the top, and the text area
        // scrolls instead.
        if (this.height > canvas.getViewHeight()) {
            this.height = canvas.getViewHeight();
            this.topY = 0;
        }

        int y = this.topY;
        int w = this.width;
        int h = this.height;
        
        BlankWidget bl;
        
        bl = new BlankWidget(canvas);
        // Covers the whole view width above the panel; only drawAll paints it, and redraw leaves
        // that area untouched.
        bl.setBounds(0, 0, canvas.getViewWidth(), canvas.getViewHeight() - this.height);

        this.sections[0x00] = bl;

        // border top
        LineWidget lw1 = new LineWidget(canvas);
        lw1.color = 0;
        lw1.setLocation(0, y, w);
        this.sections[0x01] = lw1;

        // The second border line sits one pixel lower. h loses one pixel for each border line so
        // that the side bars and text area fit below them.
        y++;
        h--;

        // second top line
        LineWidget lw2 = new LineWidget(canvas);
        lw2.color = 0;
        lw2.setLocation(0, y, w);
        this.sections[0x02] = lw2;

        h--;

        // border left side
        ColorBarItem cb1 = new ColorBarItem(canvas);
        cb1.color = 0xAAAAAA;
        // Both side bars start at the row of the second border line and run h pixels down.
        cb1.setGeometry(0, y, h);
        this.sections[0x03] = cb1;

        // After this decrement the right bar sits at width - 1, the last column of the panel.
        w--;

        // border right side
        ColorBarItem cb2 = new ColorBarItem(canvas);
        cb2.color = 0xAAAAAA;
        cb2.setGeometry(w, y, h);
        this.sections[0x04] = cb2;

        // The second decrement leaves width - 2 for the title and text, placed between the bars
        // from x = 1.
        w--;

        // title view
        titleView = null;
        titleView = new Label(canvas);
        titleView.setBounds(1, y, w, menuTop + menuBottom + menuTop + 2);
        titleView.setText(this.titleChars);
        this.sections[0x05] = titleView;

        // Places the text area directly under the title, one pixel shorter than the space that
        // remains.
        textArea.setBounds(1, y + titleView.height, w, h - titleView.height - 1);
        this.sections[0x06] = textArea;

        // The two separator lines lie directly below the text area, the second one pixel lower,
        // one pixel narrower than the title.
        int splitY = y + titleView.height + textArea.height;
        int splitW = w - 1;

        // separator line A
        LineWidget lw3 = new LineWidget(canvas);
        lw3.color = 0xAAAAAA;
        lw3.setLocation(1, splitY, splitW);
        this.sections[0x07] = lw3;

        // separator line B
        LineWidget lw4 = new LineWidget(canvas);
        lw4.color = 0xAAAAAA;
        lw4.setLocation(1, splitY + 1, splitW);
        this.sections[0x08] = lw4;
    }

    /**
     * Stores the title for later onShow calls and updates the live label if one exists. Before the
     * first onShow, only the stored value changes.
     */
    public final void setTitle(char[] title) {
        titleChars = title;
        if (titleView != null)
            titleView.setText(titleChars);
    }

    /**
     * Stores the markup for later onShow calls and pushes it into the live text area if one
     * exists.
     */
    public final void setText(char[] text) {
        textChars = text;
        if (textArea != null)
            textArea.setMarkup(textChars);
    }

    public final void onActivate() {

        // Pushes soft key ids 0, 0 and 6, which onDeactivate pops in the same left, middle, right
        // order. Then the full screen is painted, backdrop included.
        ScriptState keypad = owner.getSoftKeys();

        keypad.pushLeft(0);
        keypad.pushMiddle(0);
        keypad.pushRight(6);
        keypad.commit();

        drawAll();
        canvas.flushRegion(1);
    }

    public final void onDeactivate() {
        ScriptState keypad = owner.getSoftKeys();
        keypad.popLeft();
        keypad.popMiddle();
        keypad.popRight();
    }

    /**
     * Input is ignored until onShow has created the text area.
     */
    public final void onKeyPressed(int keyCode) {
        if (textArea != null)
            textArea.onKeyPressed(keyCode);
    }

    public final void onKeyStates(int keyStates) {
        if (textArea != null)
            textArea.onKeyStates(keyStates);
    }

    public final void pointerPressed(int x, int y) {
        if (textArea != null)
            textArea.pointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y) {
        if (textArea != null)
            textArea.pointerDragged(x, y);
    }

    public final void pointerReleased(int x, int y) {
        // The release coordinates are not passed on.
        if (textArea != null)
            textArea.pointerReleased();
    }

    public final void onCommand(int command) {
        switch (command) {

            // Command 7 stops the busy popup, which the ring animation reads; all other commands
            // go to the owner.
            case 7: {
                owner.getBusyPopup().stop();
                break;
            }

            default:
                this.owner.handleCommand(command);
        }
    }

    /**
     * Starts at slot 1, so the backdrop is not repainted. Any exception, including one from
     * drawIcon, is discarded by the catch.
     */
    public final void redraw() {

        try {

            Graphics2 g = canvas.getRenderer();
            g.setClip(0, 0, canvas.getViewWidth() - 1, canvas.getViewHeight() - 1);

            for (int i = 1; i < sections.length; ++i)
                if (sections[i] != null)
                    sections[i].paint();

            drawIcon();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            canvas.getOffscreen();

        } catch (Exception e) {
            // painting errors are ignored
        }
    }

    /**
     * Paints every slot, including the backdrop in slot 0, then the ring, then copies the whole
     * view.
     */
    private void drawAll() {

        try {

            Graphics2 g = canvas.getRenderer();
            g.setClip(0, 0, canvas.getViewWidth() - 1, canvas.getViewHeight() - 1);

            for (int i = 0; i < sections.length; ++i)
                if (sections[i] != null)
                    sections[i].paint();

            drawIcon();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            canvas.getOffscreen();

        } catch (Exception e) {
            // painting errors are ignored
        }
    }

    /**
     * Gaining focus rebuilds the layout from the current view size and stored strings before the
     * full repaint.
     */
    public final void setFocus(boolean focused) {
        if (focused)
            onShow();
        drawAll();
    }

    // eight dots in a ring, highlighted by the session's current frame
    private void drawIcon() {

        Graphics2 g = canvas.getRenderer();
        Session session = owner.getBusyPopup();
        
        // In session state 5 no ring is drawn, and the pixels underneath keep their last contents.
        if (session.state == 5) return;

        // session.frame must be 0 to 7 to select an iconColors row.
        this.iconIndex = session.frame;

        // The ring's left edge is 20 pixels in from the panel width. Its centre row is menuTop + 2
        // + menuBottom / 2 below topY, inside the title bar.
        int x = 0 + this.width - 20;
        int y = topY + canvas.getMenuTop() + 2 + (canvas.getMenuBottom() >> 1);

        // Dots go clockwise from the left: left, upper left, top (4, -4), upper right, right (8,
        // 0), lower right, bottom (4, 4), lower left, each taking column k of the row.
        drawDot(x      , y, 2, 2, iconColors[this.iconIndex][0], g);
        drawDot(x + 1, y - 3, 2, 2, iconColors[this.iconIndex][1], g);
        drawDot(x + 3 + 1, y - 3 - 1, 2, 2, iconColors[this.iconIndex][2], g);
        drawDot(x + 6 + 1, y - 3, 2, 2, iconColors[this.iconIndex][3], g);
        drawDot(x + 7 + 1, y, 2, 2, iconColors[this.iconIndex][4], g);
        drawDot(x + 6 + 1, y + 3, 2, 2, iconColors[this.iconIndex][5], g);
        drawDot(x + 3 + 1, y + 3 + 1, 2, 2, iconColors[this.iconIndex][6], g);
        drawDot(x + 1, y + 3, 2, 2, iconColors[this.iconIndex][7], g);
    }

    private void drawDot(int x, int y, int width, int height, int color, Graphics2 g
            ) {

        // The dot size comes from d, fixed at 2, not from the width and height arguments. For x =
        // 100, y = 50 and stride 240, it writes indices 12100, 12101, 12340 and 12341 straight
        // into the pixel buffer, with no clipping.
        int d = 2;
        int x2 = x + d - 1;
        int y2 = y + d - 1;
        int stride = canvas.getBufferWidth();
        int topRow = y * stride;
        int bottomRow = y2 * stride;
        int[] pixels = g.pixels;

        for (int i = x; i <= x2; i++) {
            pixels[i + topRow] = color;
            pixels[i + bottomRow] = color;
        }

        // With d = 2 this loop runs from y + 1 to y, so it never executes, and the two row loops
        // alone fill the 2x2 square.
        for (int j = y + 1; j <= y2 - 1; j++) {
            pixels[x + j * stride] = color;
            pixels[x2 + j * stride] = color;
        }
    }
}
