/*
 * Shows a static help text. onShow builds five layers: a strip of color 0 one font line high, a
 * header bar, a left and a right branding image in that bar, and a markup panel below. repaintAll
 * paints these layers in array order and blits the whole view. onActivate pushes soft keys that
 * onDeactivate pops, input goes to the panel, and command 7 swaps in a new SearchResultsPage.
 */
package unnamed;

public final class ProfileScreen extends InputListener {

	private AppController host;

	private RenderCanvas display;

	private BrandingImages adInfo;

	private Widget[] layers;

	private int scrollOffset;

	private int topOffset;

	private int width;

	private int height;

	private MarkupView panel;

	private int adHeight;

	public ProfileScreen(AppController host, RenderCanvas display) {
		this.host = host;
		this.display = display;
	}

	/**
	 * Must run before onActivate or any repaint, because repaintAll reads the layers built here.
	 * For example, a 240x320 view with a 16-pixel font gives width 240, topOffset 16 and height
	 * 304. An 800x600 view gives width 640, topOffset 120 and height 480.
	 */
	public final void onShow() {
		adInfo = host.getBrandingImages();
		layers = null;
		layers = new Widget[5];
		display.getCellLeft();
		int menuLeft = display.getMenuLeft();
		int menuTop = display.getMenuTop();
		display.getCellTop();
		int menuBottom = display.getMenuBottom();
		display.getCellStep();
		scrollOffset = 0;
		width = display.getViewWidth();
		if (width > 640) {
			width = 640;
		}
		height = display.getViewHeight();
		if (height > 480) {
			topOffset = height - 480;
			height = 480;
		} else {
			topOffset = display.getFontHeight();
			height -= topOffset;
		}
		int y = topOffset;
		int w = width;
		int viewHeight = height;
		FillWidget fillwidget = new FillWidget(display);
		fillwidget.color = 0;
		fillwidget.setBounds(0, 0, display.getViewWidth(), display
				.getFontHeight());
		layers[0] = fillwidget;
		adHeight = 0;
		// adHeight is the taller branding image plus menuTop above and below, or 0 with no image.
		// The bar is the larger of that and 2*menuTop+menuBottom+2. For example, menuTop 4 and
		// menuBottom 10 give 20, so a 30-pixel image (adHeight 38) widens the bar to 38.
		if (adInfo != null
				&& (adInfo.pixels != null || adInfo.altPixels != null)) {
			if (adInfo.pixels != null) {
				adHeight = adInfo.height;
			}
			if (adInfo.altPixels != null && adInfo.altHeight > adHeight) {
				adHeight = adInfo.altHeight;
			}
			if (adHeight > 0) {
				adHeight += menuTop + menuTop;
			}
		}
		int barHeight;
		if (menuTop + menuBottom + menuTop + 2 > adHeight) {
			barHeight = menuTop + menuBottom + menuTop + 2;
		} else {
			barHeight = adHeight;
		}
		Label label = new Label(display);
		label.setBounds(0, y, w, barHeight);
		layers[1] = label;
		ImageLayer leftImage = new ImageLayer(display);
		leftImage.setImage(adInfo.pixels, adInfo.width, adInfo.height);
		// Centres the image in the bar: its top is y plus half the bar minus half adHeight.
		leftImage.setBounds(menuLeft, y + (barHeight >> 1) - (adHeight >> 1), w, barHeight);
		layers[2] = leftImage;
		ImageLayer rightImage = new ImageLayer(display);
		rightImage.setImage(adInfo.altPixels, adInfo.altWidth, adInfo.altHeight);
		rightImage.setBounds(w - menuLeft, y + (barHeight >> 1) - (adHeight >> 1), w, barHeight);
		rightImage.alignRight();
		layers[3] = rightImage;
		// The panel takes what is left of the capped height under the bar.
		int panelTop = y + label.height;
		int panelHeight = viewHeight - label.height;
		panel = null;
		panel = new MarkupView(host, display);
		panel.setBounds(0, panelTop, w, panelHeight);
		BrandStore.splitString("jar-glb-cia-1.2.5", "-");
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<s2>");
		stringbuffer.append("<ul>");
		
		stringbuffer.append("Use this app to search for name, adress info etc. Simply by entering the phone number in the manual number to name search field. The app searches the Worlds largest collection of names and numbers. For further information please visit www.app.example");

		stringbuffer.append("</ul>");
		stringbuffer.append("<s2>");
		panel.setMarkup(stringbuffer.toString().toCharArray());
		layers[4] = panel;
	}

	public final void onActivate() {
		ScriptState setkeys = host.getSoftKeys();
		setkeys.pushLeft(0);
		setkeys.pushMiddle(0);
		// Only the right key gets a command (7). Each push is undone by the matching pop in
		// onDeactivate.
		setkeys.pushRight(7);
		setkeys.commit();
		repaintAll();
		display.flushRegion(1);
	}

	public final void onDeactivate() {
		ScriptState setkeys = host.getSoftKeys();
		setkeys.popLeft();
		setkeys.popMiddle();
		setkeys.popRight();
	}

	public final void onKeyPressed(int keyCode) {
		if (panel != null) {
			panel.onKeyPressed(keyCode);
		}
	}

	public final void onKeyStates(int keyStates) {
		if (panel != null) {
			panel.onKeyStates(keyStates);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (panel != null) {
			panel.pointerPressed(x, y);
		}
	}

	public final void pointerDragged(int x, int y) {
		if (panel != null) {
			panel.pointerDragged(x, y);
		}
	}

	public final void pointerReleased(int x, int y) {
		if (panel != null) {
			panel.pointerReleased();
		}
	}

	public final void onCommand(int command) {
		switch (command) {
		case 7:
			SearchResultsPage startPage = new SearchResultsPage(host, display);
			startPage.onShow();
			host.setStartScreen(startPage);
			// The page is laid out before the host receives it as start screen and for its stack.
			host.popTwoAndPush(startPage);
			return;
		default:
			host.handleCommand(command);
			break;
		}
		return;
	}

	private void repaintAll() {
		Graphics2 cg = display.getRenderer();
		cg.setClip(0, 0, display.getViewWidth() - 1,
				display.getViewHeight() - 1);
		for (int i = 0; i < layers.length; i++)
			if (layers[i] != null) {
				layers[i].paint();
			}
		display.blitPixels(0, 0, display.getViewWidth(), display
				.getViewHeight());
	}

	/**
	 * With rebuild true, the layout is recreated and the old panel's scroll offset is restored
	 * onto the new panel. Otherwise the layers are only repainted.
	 */
	public final void setFocus(boolean rebuild) {

		int scrollY = 0;
		if (rebuild) {
			if (panel != null) {
				scrollY = panel.getScrollY();
			}
			onShow();
			if (panel != null) {
				panel.setScrollY(scrollY);
			}
		}
		repaintAll();
	}
}
