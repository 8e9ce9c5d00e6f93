/*
 * Shows one contact under a banner with two branding images: bold display name, first address and
 * first phone number, then the result message. The caller sets contact, result and parent before
 * onShow, which reads them to build the markup. When the contact has a nonempty first number,
 * onActivate installs an options folder whose only item is command 22, which pops this screen and
 * dials the number. Command 8 goes back: to a fresh SectionScreen with the same result when parent
 * is one, otherwise to the search results page.
 */
package unnamed;

import app.core.AppConstants;

public final class EntryScreen extends InputListener {

    private AppController host;
    private RenderCanvas view;
    private BrandingImages brandImages;
    private Widget[] layers;
    private int pad, offsetY, width, height;
    private MarkupView body;
    /**
     * Folder of kind 10 with one leaf for command 22; each onShow rebuilds it, and it goes to the
     * host's options menu only when there is a number to dial.
     */
    private Folder optionsMenu;

    /**
     * Command 8 tests this with instanceof to choose where back leads; SectionScreen sets it to
     * itself.
     */
    public Object parent;
    /**
     * Supplies the heading, address and number; onShow, onActivate and command 22 all read it.
     */
    public Contact contact;
    public LookupResult result;
    /**
     * Height of the taller branding image plus a top margin above and below it, or 0 when neither
     * image is set.
     */
    private int logoHeight;

    public EntryScreen(AppController host, RenderCanvas view) {
        this.host = host;
        this.view = view;
    }

    public final void onShow() {
        brandImages = host.getBrandingImages();

        optionsMenu = null;
        optionsMenu = new Folder();
        optionsMenu.kind = 10;
        optionsMenu.items = new Drawable[1];
        optionsMenu.items[0] = new LeafItem(22);

        layers = null;
        layers = new Widget[5];

        view.getCellLeft();
        int left = view.getMenuLeft();
        int top = view.getMenuTop();
        view.getCellTop();
        int bottom = view.getMenuBottom();
        view.getCellStep();
        pad = 0;

        width = view.getViewWidth();
        if (width > 640) {
            width = 640;
        }

        // Above 480 the area keeps the bottom 480 rows; otherwise one font height is taken off the
        // top. Width is capped at 640 either way.
        height = view.getViewHeight();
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

        logoHeight = 0;
        // Example: pixels 30 high, altPixels 40 high and a top margin of 4 give 40 + 8 = 48; with
        // neither image it stays 0.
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
        // The banner is the larger of the title bar and the logo: a title bar of 16 against a logo
        // of 48 gives 48.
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
        // Centers the logo block vertically in the banner: y 16, banner 20 and logo 12 give 16 +
        // 10 - 6 = 20. The two images sit at the same margin from the left and right, and the
        // second is aligned to its right edge.
        img0.setBounds(left, (y + (bannerHeight >> 1)) - (logoHeight >> 1), width, bannerHeight);
        layers[2] = img0;

        ImageLayer img1 = new ImageLayer(view);
        img1.setImage(brandImages.altPixels, brandImages.altWidth, brandImages.altHeight);
        img1.setBounds((width - left), (y + (bannerHeight >> 1)) - (logoHeight >> 1), width, bannerHeight);
        img1.alignRight();
        layers[3] = img1;

        y += labelWidget.height;

        body = null;
        body = new MarkupView(host, view);
        body.setBounds(0, y, width, height - labelWidget.height);

        StringBuffer markup = new StringBuffer();

        markup.append("<s2>");
        // Name, address and number are each added only when nonempty, and each ends in a line
        // break; the message line follows a blank line.
        String heading = Contact.displayNameOf(contact);
        if (heading != null && heading.length() > 0) {
            markup.append("<b>").append(heading).append("</b><br>");
        }
        String location = Contact.firstAddressText(contact, false);
        if (location != null && location.length() > 0) {
            markup.append(location).append("<br>");
        }
        PhoneNumber dial = Contact.firstPhoneNumber(contact);
        if (dial != null) {
            String number = dial.getNumber();

            if (number != null && number.length() > 0) {
                markup.append(number).append("<br>");
            }
        }
        markup.append("<br>");
        markup.append(AppConstants.defaultLabels[66]+" "+result.getMessage());
        markup.append("<s2>");

        body.setMarkup(markup.toString().toCharArray());
        layers[4] = body;
    }

    public final void onActivate() {
        ScriptState keypad = host.getSoftKeys();
        PhoneNumber dial = Contact.firstPhoneNumber(contact);
        // The dial item and its soft key appear only for a nonempty first number. Otherwise the
        // left key gets 0 and no options are set.
        if (dial != null && dial.getNumber() != null && dial.getNumber().length() > 0 ) {
            host.getOptionsMenu().markDirty(true);
            host.getOptionsMenu().setList(optionsMenu);
            keypad.pushLeft(10);
        } else {
            keypad.pushLeft(0);
        }
        keypad.pushMiddle(0);
        keypad.pushRight(8);
        keypad.commit();

        redraw();
        view.flushRegion(1);
    }

    public final void onDeactivate() {
        ScriptState keypad = host.getSoftKeys();

        // Pops the three keys pushed by onActivate so the soft-key stack stays balanced.
        keypad.popLeft();
        keypad.popMiddle();
        keypad.popRight();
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
            case 8:
                // Going back to a section list builds a new SectionScreen with the same result and
                // does not pop; its selection starts at row 0, since selected starts at 0 there.
                // Any other parent leads to the search results page, which replaces this screen.
                if (parent instanceof SectionScreen) {
                    SectionScreen screen =
                        new SectionScreen(host, view);

                    screen.result = result;

                    screen.onShow();
                    host.switchScreen(screen);
                } else {
                    SearchResultsPage screen = new SearchResultsPage(host, view);

                    screen.onShow();
                    host.popScreen();
                    host.switchScreen(screen);
                }
            break;
            case 22:
                // The screen is popped first, and nothing is dialed when the contact has no
                // nonempty first number.
                host.popScreen();
                PhoneNumber dial = Contact.firstPhoneNumber(contact);
                if (dial != null) {
                    String number = dial.getNumber();
                    if (number != null && number.length() > 0) {
                        host.dialNumber(number);
                    }
                }
            break;
            default:
                host.handleCommand(key);
            break;
        }
    }

    /**
     * Renders graphical components of this screen.
     *
     * @see #setFocus
     */
    private void redraw() {
        // Paints the five layers in slot order over a full-view clip, strip first and body last,
        // then copies the whole view out.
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
        // Gaining focus rebuilds everything from contact and result; the body's scroll offset is
        // saved first and restored onto the new body.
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
