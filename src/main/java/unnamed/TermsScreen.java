/*
 * Shows a fixed text page with a filled strip at the top, a title bar and a scrollable markup
 * area, whose strings come from AppConstants.defaultLabels. onShow builds these into three widgets
 * and redraw paints them in order. Input goes to the markup area. Command 20 records acceptance in
 * the settings and opens a countdown screen or a search results page; command 21 exits the app.
 */
package unnamed;

import app.core.AppConstants;

// text page with a title bar
public final class TermsScreen extends InputListener {

    private AppController owner;
    private RenderCanvas canvas;
    /**
     * Replaced with a fresh array on every onShow.
     */
    private Widget[] sections;

    private int state;
    private int topY;
    private int width;
    private int height;
    private MarkupView textArea;

    public TermsScreen(AppController owner, RenderCanvas canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public final void onShow() {

        this.sections = null;
        this.sections = new Widget[3];

        canvas.getCellLeft();
        int menuTop = canvas.getMenuTop();
        canvas.getCellTop();

        int menuBottom = canvas.getMenuBottom();
        canvas.getCellStep();

        this.state = 0;
        this.width = canvas.getViewWidth();

        if (this.width > 640)
            this.width = 640;

        // The page height is capped at 480 and the surplus goes above it. For example, a 600-pixel
        // view gives topY 120 and height 480; otherwise the font height is left free at the top.
        this.height = canvas.getViewHeight();

        if (this.height > 480) {
            this.topY = this.height - 480;
            this.height = 480;
        } else {
            this.topY = canvas.getFontHeight();
            this.height -= this.topY;
        }

        FillWidget topBar = new FillWidget(canvas);
        topBar.color = 0;
        // The strip always spans the full view width and the font height, whatever topY is.
        topBar.setBounds(0, 0, canvas.getViewWidth(), canvas.getFontHeight());
        this.sections[0x00] = topBar;

        Label title = new Label(canvas);
        title.setBounds(0, this.topY, this.width, menuTop + menuBottom + menuTop + 2);
        title.setText(AppConstants.defaultLabels[46].toCharArray());
        this.sections[0x01] = title;

        // The markup area takes all the page height below the title.
        int textTop = this.topY + title.height;
        int textHeight = this.height - title.height;

        textArea = null;
        textArea = new MarkupView(owner, canvas);
        textArea.setBounds(0, textTop, this.width, textHeight);

        char[] markup = AppConstants.defaultLabels[45].toCharArray();

        textArea.setMarkup(markup);
        this.sections[0x02] = textArea;
    }

    public final void onActivate() {

        ScriptState keypad = owner.getSoftKeys();
        
        // Left and right ids 20 and 21 are the same codes onCommand handles; onDeactivate pops all
        // three.
        keypad.pushLeft(20);
        keypad.pushMiddle(0);
        keypad.pushRight(21);
        keypad.commit();

        redraw();
        
        canvas.flushRegion(1);
    }

    public final void onDeactivate() {
        ScriptState keypad = owner.getSoftKeys();
        keypad.popLeft();
        keypad.popMiddle();
        keypad.popRight();
    }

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
        if (textArea != null)
            textArea.pointerReleased();
    }

    public final void onCommand(int keyCode) {

        switch (keyCode) {

            // Command 8 is consumed here and never reaches the owner.
            case 8:

                return;

            case 20: {

                // Acceptance is set and applied before the answered check reads the same slot.
                SaveSlot slot = owner.getSettings();
                slot.setAccepted(true);
                slot.apply();

                // Each new screen runs onShow before it is switched in, so its widgets exist by
                // the time it activates.
                if (!slot.isAnswered()) {
                    CountdownScreen countdown = new CountdownScreen(owner, canvas);
                    countdown.onShow();
                    
                    owner.switchScreen(countdown);
                    return;
                }

                SearchResultsPage results = new SearchResultsPage(owner, canvas);
                results.onShow();
                
                // The results page becomes the start screen before the notifier runs.
                owner.setStartScreen(results);
                owner.switchScreen(results);

                Notifier.of(owner).run();
                
                break;
            }

            case 21:

                owner.exitApp();
                break;

            default:
                this.owner.handleCommand(keyCode);
        }
    }

    /**
     * Unlike the catch in the other screens' painting, exceptions here propagate to the caller.
     */
    private void redraw() {
        Graphics2 g = canvas.getRenderer();
        g.setClip(0, 0, canvas.getViewWidth() - 1, canvas.getViewHeight() - 1);

        for (int i = 0; i < sections.length; ++i)
            if (sections[i] != null)
                sections[i].paint();
        
        canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
    }

    public final void setFocus(boolean focused) {
        
        if (focused) {
            
            // onShow replaces the text area, so the scroll offset is saved first and restored onto
            // the new view.
            int scrollPos = 0;
            
            if (textArea != null)
                scrollPos = textArea.getScrollY();
            
            onShow();
            
            if (textArea != null)
                textArea.setScrollY(scrollPos);
        }
        
        redraw();
    }
}
