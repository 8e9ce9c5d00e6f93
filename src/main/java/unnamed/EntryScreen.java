package unnamed;

import app.core.AppConstants;

public final class EntryScreen extends InputListener {

    private AppController host;
    private RenderCanvas view;
    private BrandingImages meta;
    private Widget[] layers;
    private int pad, offsetY, width, height;
    private MarkupView overlay;
    private Folder pager;

    public Object parent;
    public Contact contact;
    public LookupResult result;
    private int blockHeight;

    public EntryScreen(AppController host, RenderCanvas view) {
        this.host = host;
        this.view = view;
    }

    public final void onShow() {
        meta = host.getBrandingImages();

        pager = null;
        pager = new Folder();
        pager.kind = 10;
        pager.items = new Drawable[1];
        pager.items[0] = new LeafItem(22);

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

        blockHeight = 0;
        if (meta != null && (meta.pixels != null || meta.altPixels != null)) {
            if (meta.pixels != null) {
                blockHeight = meta.height;
            }
            if (meta.altPixels != null && meta.altHeight > blockHeight) {
                blockHeight = meta.altHeight;
            }
            if (blockHeight > 0) {
                blockHeight += (top + top);
            }
        }

        int minimumPadding = top + bottom + top + 2;
        int bannerHeight;
        if (minimumPadding > blockHeight) {
            bannerHeight = minimumPadding;
        } else {
            bannerHeight = blockHeight;
        }

        Label labelWidget = new Label(view);
        labelWidget.setBounds(0, y, width, bannerHeight);
        layers[1] = labelWidget;

        ImageLayer img0 = new ImageLayer(view);
        img0.setImage(meta.pixels, meta.width, meta.height);
        img0.setBounds(left, (y + (bannerHeight >> 1)) - (blockHeight >> 1), width, bannerHeight);
        layers[2] = img0;

        ImageLayer img1 = new ImageLayer(view);
        img1.setImage(meta.altPixels, meta.altWidth, meta.altHeight);
        img1.setBounds((width - left), (y + (bannerHeight >> 1)) - (blockHeight >> 1), width, bannerHeight);
        img1.alignRight();
        layers[3] = img1;

        y += labelWidget.height;

        overlay = null;
        overlay = new MarkupView(host, view);
        overlay.setBounds(0, y, width, height - labelWidget.height);

        StringBuffer markup = new StringBuffer();

        markup.append("<s2>");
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

        char[] characters = markup.toString().toCharArray();

        overlay.setMarkup(characters);
        layers[4] = overlay;
    }

    public final void onActivate() {
        ScriptState keypad = host.getSoftKeys();
        PhoneNumber dial = Contact.firstPhoneNumber(contact);
        if (dial != null && dial.getNumber() != null && dial.getNumber().length() > 0 ) {
            host.getOptionsMenu().markDirty(true);
            host.getOptionsMenu().setList(pager);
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
        if (overlay != null) {
            overlay.onKeyPressed(key);
        }
    }

    /**
     * Forwards key state changes to the overlay.
     *
     * @param key the ID of the key
     */
    public final void onKeyStates(int key) {
        if (overlay != null) {
            overlay.onKeyStates(key);
        }
    }

    /**
     * Forwards a pointer press to the overlay.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerPressed(int x, int y) {
        if (overlay != null) {
            overlay.pointerPressed(x, y);
        }
    }

    /**
     * Handles pointer dragging.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerDragged(int x, int y) {
        if (overlay != null) {
            overlay.pointerDragged(x, y);
        }
    }

    /**
     * Handles pointer release.
     *
     *@param x the x-value of the touch position
     *@param y the y-value of the touch position
     */
    public final void pointerReleased(int x, int y) {
        if (overlay != null) {
            overlay.pointerReleased();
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
        if (focused) {
            int y = 0;
            if (overlay != null) {
                y = overlay.getScrollY();
            }

            onShow();

            if (overlay != null) {
                overlay.setScrollY(y);
            }
        }

        redraw();
    }
}
