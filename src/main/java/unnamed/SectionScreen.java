/*
 * Lists the record store's entries as three-line rows in a menu panel under a branded banner. When
 * the result has a nonempty status, a red status row follows the first entry, and a nonempty
 * message adds a final row. The panel reports moves through selectionMoved, which keeps the row
 * index, and choices through itemChosen, which presses the middle soft key. Command 2 maps that
 * row back to a contact index and opens an EntryScreen with this screen as parent; command 8 goes
 * to the search results page. Each focus gain rebuilds the list and restores the selection.
 */
package unnamed;

import app.core.AppConstants;

public final class SectionScreen extends InputListener implements MenuListener {
    private AppController host;
    private RenderCanvas view;
    private BrandingImages brandImages;

    /**
     * Allocated once and refilled slot by slot by each onShow: strip, title label, two images,
     * then the menu.
     */
    private Widget[] layers = new Widget[5];
    private int pad, offsetY, width, height;

    /**
     * Row index in the panel, status row included; it is kept across rebuilds and passed back to
     * setSelection.
     */
    private int selected = 0;

    private MenuPanel menu;
    private Folder optionsMenu;

    public LookupResult result;
    private int logoHeight;

    public SectionScreen(AppController host, RenderCanvas view) {
        this.host = host;
        this.view = view;
    }

    public final void onShow() {
        brandImages = host.getBrandingImages();

        optionsMenu = null;
        optionsMenu = new Folder();
        optionsMenu.kind = 10;
        optionsMenu.items = new Drawable[2];
        optionsMenu.items[0] = new LeafItem(8);
        optionsMenu.items[1] = new LeafItem(12);

        RecordStorage store = host.getRecordStore();
        // Rows come from the record store, not from the result's contact list; command 2 indexes
        // the contact list.
        int records = store.entries.length;

        int bottom = view.getMenuBottom();
        int top = view.getMenuTop();
        int left = view.getMenuLeft();
        pad = 0;

        width = view.getViewWidth();
        if (width > 640) {
            width = 640;
        }

        height = view.getViewHeight();
        // Tall views keep a 480-high area at the bottom, and shorter ones give up one font height
        // at the top; a view 800 high gives offsetY 320.
        if (height > 480) {
            offsetY = (height - 480);
            height = 480;
        } else {
            offsetY = view.getFontHeight();
            height = (height - offsetY);
        }
        int y = offsetY;

        FillWidget surface = new FillWidget(view);
        surface.color = 0;
        surface.setBounds(0, 0, view.getViewWidth(), view.getFontHeight());
        layers[0] = surface;

        // The taller branding image plus a top margin on each side, or 0 without images.
        logoHeight = 0;
        if (brandImages != null && (brandImages.pixels != null || brandImages.altPixels != null)) {
            if (brandImages.pixels != null) {
                logoHeight = brandImages.height;
            }
            if (brandImages.altPixels != null && brandImages.altHeight > logoHeight) {
                logoHeight = brandImages.altHeight;
            }
            if (logoHeight > 0) {
                logoHeight += (top + top);
            }
        }

        int titleBarHeight = top + bottom + top + 2;
        int bannerHeight;
        // The banner is the larger of the title bar and the logo, so both the text and the images
        // fit.
        if (titleBarHeight > logoHeight) {
            bannerHeight = titleBarHeight;
        } else {
            bannerHeight = logoHeight;
        }

        Label labelWidget = new Label(view);
        labelWidget.setBounds(0, y, width, bannerHeight);
        layers[1] = labelWidget;

        ImageLayer img0 = new ImageLayer(view);
        img0.setImage(brandImages.pixels, brandImages.width, brandImages.height);
        // Vertically centers the logo in the banner: y 16, banner 48 and logo 48 give 16 + 24 - 24
        // = 16.
        img0.setBounds(left, (y + (bannerHeight >> 1)) - (logoHeight >> 1), width, bannerHeight);
        layers[2] = img0;

        ImageLayer img1 = new ImageLayer(view);
        img1.setImage(brandImages.altPixels, brandImages.altWidth, brandImages.altHeight);
        img1.setBounds((width - left), (y + (bannerHeight >> 1)) - (logoHeight >> 1), width, bannerHeight);
        img1.alignRight();
        layers[3] = img1;

        y += labelWidget.height;

        menu = null;
        menu = new MenuPanel(host, view);
        menu.setListener(this);
        menu.setBounds(0, y, width, height - labelWidget.height);

        int extra = 0;
        // Adds one extra slot each for a nonempty status and a nonempty message, so the array fits
        // the entries plus those rows.
        if (result != null && result.getStatus() != null && result.getStatus().length() > 0) {
            extra ++;
        }
        if (result != null && result.getMessage() != null && result.getMessage().length() > 0) {
            extra ++;
        }

        int index = 0;
        Drawable[] items = new Drawable[records + extra];

        // index runs ahead of i once the status row is inserted. With a status, entry 0 is row 0,
        // the status is row 1 and entry 1 is row 2.
        for (int i = 0; i < records; i++) {
            items[index ++ ] = new ThreeLineDrawable(PersonName.chars(store.entries[i].firstLine),
                PersonName.chars(store.entries[i].secondLine),
                PersonName.chars(store.entries[i].thirdLine));

            if (i == 0 && result != null && result.getStatus() != null && result.getStatus().length() > 0) {
                EllipsisLabel statusLabel = new EllipsisLabel(new StringBuffer().append(AppConstants.defaultLabels[65]).append(": ").append(result.getStatus()).toString().toCharArray());
                // Status text is drawn in red (RGB 0xFF0000).
                statusLabel.textColor = 0xFF0000;
                items[index ++ ] = statusLabel;
            }
        }
        // The message row fills the last slot, after every entry.
        if (result != null && result.getMessage() != null && result.getMessage().length() > 0) {
            items[index] = new EllipsisLabel(new StringBuffer().append(AppConstants.defaultLabels[66]).append(" ").append(result.getMessage()).toString().toCharArray());
        }

        menu.setItems(items);
        menu.setSelection(selected);
        layers[4] = menu;
    }

    public final void onActivate() {
        ScriptState keypad = host.getSoftKeys();

        // The left key is empty, the middle key opens the selected row through command 2, and the
        // right key goes back through command 8; onDeactivate pops all three.
        keypad.pushLeft(0);
        keypad.pushMiddle(2);
        keypad.pushRight(8);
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

    public final void itemChosen(int index) {
        // Choosing a row acts like pressing the middle soft key, which onActivate binds to command
        // 2.
        host.pressMiddleSoftKey();
    }

    public final void selectionMoved(int index) {
        selected = index;
    }

    /**
     * Handles key state changes.
     *
     *@param key the ID of the key
     */
    public final void onKeyPressed(int key) {
        if (menu != null) {
            menu.onKeyPressed(key);
        }
    }

    public final void onKeyReleased(int key) {
        if (this.menu != null) {
            MenuPanel src = this.menu;
        }
    }

    /**
     * Handles key holding.
     *
     *@param key the ID of the key
     */
    public final void onKeyStates(int key) {
        if (menu != null) {
            menu.onKeyStates(key);
        }
    }

    /**
     * Forwards a pointer press to the menu.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerPressed(int x, int y) {
        if (menu != null) {
            menu.pointerPressed(x, y);
        }
    }

    /**
     * Handles pointer dragging.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerDragged(int x, int y) {
        if (menu != null) {
            menu.pointerDragged(x, y);
        }
    }

    /**
     * Handles pointer release.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerReleased(int x, int y) {
        if (menu != null) {
            menu.pointerReleased(x);
        }
    }

    /**
     * Handles key presses.
     *
     *@param key the ID of the key
     */
    public final void onCommand(int key) {
        switch (key) {
            case 2:
                if (menu != null) {
                    menu.flashSelection();
                }
                int offset = 0;
                if (result != null && result.getStatus() != null && result.getStatus().length() > 0) {
                    offset = 1;
                }
                // the status row sits after the first entry, so skip it
                int entry = selected;
                if (offset == 1 && entry == 1) {
                    break; // the status row itself opens nothing
                }
                // Rows after the status row shift down by one, so selected 2 becomes entry 1,
                // while row 0 stays entry 0.
                if (offset == 1 && entry > 0) {
                    -- entry;
                }
                if (entry >= result.getContacts().size()) {
                    break; // the result message row at the end opens nothing
                }

                // Setting parent to this makes the entry screen's back command rebuild a
                // SectionScreen with the same result.
                EntryScreen entryScreen = new EntryScreen(host, view);
                entryScreen.contact = (Contact)result.getContacts().elementAt(entry);
                entryScreen.result = result;
                entryScreen.parent = this;

                entryScreen.onShow();
                host.switchScreen(entryScreen);
                break;
            case 8:
                SearchResultsPage screen = new SearchResultsPage(host, view);
                screen.onShow();
                // The results page is prepared and shown before this screen is popped and
                // replaced.
                host.popScreen();
                host.switchScreen(screen);
                break;
            case 10:
                host.handleCommand(key);
                break;
            default:
                host.handleCommand(key);
                break;
        }
    }

    /**
     * Renders graphics on the offscreen buffer to prepare for full redraw.
     *
     * @see #setFocus
     */
    private void redraw() {
        // Uses a full-view clip and paints the slots in order with the menu last, then copies the
        // whole view out.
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
     * Handles focus change events.
     *
     *@param focused flag indicating focus change state
     */
    public final void setFocus(boolean focused) {
        if (focused) {
            // A full rebuild: the selection survives through selected, but no scroll offset is
            // saved here.
            onShow();
        }

        redraw();
    }
}
