/*
 * Builds a settings screen with one checkbox tied to the stored caller-id setting and a
 * description text, stacked between dividers in a scrolling list under a title band that holds up
 * to two branding images. onShow builds every widget into the components array, which redrawAll
 * paints in index order. onShow must therefore run before onActivate or any command that reads
 * callerIdBox. Input goes to the list. The middle soft key toggles the checkbox by swapping
 * between commands 13 and 14. Command 7 writes the value only when it changed, then hands over to
 * a SearchResultsPage.
 */
package unnamed;

import app.core.AppConstants;

final public class SearchFormPage extends InputListener implements ListListener
{
	private AppController 	  host;
	private RenderCanvas 		  view;
	private BrandingImages 		  brandImages;
	/**
	 * Fixed slots painted in index order by redrawAll: backdrop, title, the two images, then the
	 * list last so it draws on top.
	 */
	private Widget 				components[] = new Widget [5];
	private int						   pendingStatus;
	private int                     topMargin;
	private int                     width, height;
	/**
	 * List index of the checkbox: onShow adds the top divider (0), checkbox (1), middle divider
	 * (2), text panel (3) and bottom divider (4).
	 */
	private int                     selectedRow = 1;
	private ListBox                 list;
	private CheckBox  callerIdBox;
	/**
	 * Setting value read in onShow; command 7 compares the checkbox against it to decide whether
	 * to store and notify.
	 */
	private boolean                 originalValue;
	private int                     logoHeight;
	
	public SearchFormPage(AppController host,RenderCanvas view) {
	 
		 this.host = host;
		 this.view = view;
	}

	public final void onShow()
	{
		brandImages = host.getBrandingImages();
		int menuBottom = view.getMenuBottom();
		int cellLeft = view.getCellLeft();
		int cellTop = view.getCellTop();
		int horizontalSpacing = view.getMenuLeft();
		int verticalSpacing = view.getMenuTop();
		int cellStep = view.getCellStep();
		
		pendingStatus = 0;
		
		// Determine size of client region.
		width = view.getViewWidth();
		// The client area is capped at 640x480. Extra height becomes top margin: a 600-high view
		// gives topMargin 120 and height 480, while a 320-high view with a 16-pixel font gives
		// topMargin 16 and height 304.
		if (width > 640) {
			width = 640;
		}
		
		height = view.getViewHeight();
		if (height > 480) {
			topMargin = height - 480;
			height = 480;
		}
		else
		{
		  topMargin = view.getFontHeight();
		  height -= topMargin;
		}

		// Create background fill widget.
		FillWidget backdrop =  new FillWidget(view);
		backdrop.color = 0;
		backdrop.setBounds (0, 0, view.getViewWidth(), view.getFontHeight());
		components[0] = backdrop;
		
		// Get height of title.
		logoHeight = 0;
		// logoHeight is the taller image plus one vertical spacing above and below, e.g. heights
		// 20 and 30 with spacing 4 give 38; it stays 0 with no images.
		if(brandImages != null && (brandImages.pixels != null || brandImages.altPixels !=null)) {
			if (brandImages.pixels != null) {
				logoHeight = brandImages.height;
			}
			if (brandImages.altPixels != null && brandImages.altHeight > logoHeight) {
				logoHeight = brandImages.altHeight;
			}
			if (logoHeight > 0){
				logoHeight += verticalSpacing + verticalSpacing;
			}
		}
		
		int titleHeight;
		// The title is the larger of the logo band and a minimum from the menu metrics: spacing 4
		// and menuBottom 20 give 4+20+4+2 = 30, so a 38 logo band wins.
		if ((verticalSpacing + menuBottom + verticalSpacing + 2) > logoHeight)
			titleHeight = verticalSpacing + menuBottom + verticalSpacing + 2;
		else
			titleHeight = logoHeight;
		
	   	// Create title area.
		Label title = new Label (view);
		title.setBounds (0, topMargin, width, titleHeight);
		components[1] = title;
		
		// Create title logo.
		ImageLayer left = new ImageLayer (view);
		left.setImage (brandImages.pixels, brandImages.width, brandImages.height);
		// Centres the logo band vertically in the title: top = topMargin + titleHeight/2 -
		// logoHeight/2, so equal heights give an offset of 0.
		left.setBounds (horizontalSpacing, topMargin + (titleHeight >> 1)- (logoHeight >> 1), width, titleHeight);
		components[2] = left;
		
		// Create title image.

		ImageLayer right = new ImageLayer (view);
		right.setImage (brandImages.altPixels, brandImages.altWidth, brandImages.altHeight);
		// The x position is the right edge minus spacing; alignRight makes the image end there
		// rather than start there.
		right.setBounds ((width - horizontalSpacing), topMargin + (titleHeight >> 1) - (logoHeight >> 1), width, titleHeight);
		right.alignRight();
		components[3] = right;
		
		int itemWidth =(width - cellLeft-cellLeft);
		int listTop = topMargin + title.height;
		int listHeight = height - title.height;
		
		// Create results list.
		list = null;
			list = new ListBox (view, host);
			list.setListener (this);
			list.setBounds (0, listTop, width, listHeight);
			components[4] = list;
			this.callerIdBox = null;
			this.callerIdBox = new CheckBox(view,host);
			
		DividerItem topDivider = new DividerItem(view);
	     topDivider.setBounds(0, 0,width, cellTop);
	    // Item tops inside the list are relative to the list content, each placed at the previous
	    // item's top plus its height.
	    list.addItem(topDivider);
	   
	   int itemTop = topDivider.height;
					int boxHeight = (cellStep) + 8 + view.getRowTop() + view.getRowTop();
			this.callerIdBox.setBounds (cellLeft,itemTop, itemWidth,boxHeight);
			this.callerIdBox.setLabel(new StringBuffer().append(AppConstants.defaultLabels[51]).append(".").toString().toCharArray());
			list.addItem (this.callerIdBox);
			itemTop += this.callerIdBox.height;
			// The checkbox starts from the stored setting, and originalValue remembers it for the
			// change test in command 7.
			this.originalValue = host.getSettings().isCallerIdOn();
			this.callerIdBox.checked = this.originalValue;
			// Create divider.
			DividerItem midDivider = new DividerItem(view);
			midDivider.setBounds(0, itemTop,width, cellTop);
	    	list.addItem(midDivider);
	    	int textTop = itemTop + midDivider.height;
			
			// Create description text.
	    	TextPanel textPanel = new TextPanel(view);
			textPanel.setBounds (cellLeft,textTop, itemWidth,(cellStep) + 8 + view.getRowTop() + view.getRowTop());
			textPanel.setText(new StringBuffer().append(AppConstants.defaultLabels[64]).append(".").toString().toCharArray());
			list.addItem(textPanel);
			int bottomDividerTop = textTop + textPanel.height;
			
			DividerItem bottomDivider = new DividerItem(view);
			bottomDivider.setBounds(0, bottomDividerTop,width, cellTop);
	    	list.addItem(bottomDivider);
		
	    // Restores the remembered selection, since setFocus rebuilds the page by calling onShow
	    // again.
	    list.selectItem(selectedRow);
		list.show();					
	}
 
	public final void onActivate() {
	      // Pushes three soft keys. The middle one shows the next toggle command: 13 when checked,
	      // 14 when not. onDeactivate pops exactly these three, so the calls must stay paired.
	      ScriptState keypad = host.getSoftKeys();
			keypad.pushLeft(0);
			if (callerIdBox.checked) {
				keypad.pushMiddle (13);
			}
			else {
				keypad.pushMiddle (14);
			}
			keypad.pushRight(7); 
			keypad.commit();
		redrawAll();
		view.flushRegion (1);
	}
	
	public final void onDeactivate(	 ) {
		if (list != null) {
			list.getItem(selectedRow).disable();
		}
		ScriptState keypad = host.getSoftKeys();
		keypad.popLeft();
		keypad.popMiddle();
		keypad.popRight();
	}
	
	public final void onKeyPressed(int keyCode) {
		if (list != null) {
			list.handleKey(keyCode);
		}
	}
		
	
	public final void onKeyReleased(int key){
		
	}
	
	public final void onKeyStates(int key) {
		if (list != null) {
			list.handleKeyFlags(key);
		}
	}
	
	public final void pointerPressed(int x, int y) {
		if (list != null) {
			list.pointerPressed(x, y);
		}
	}
	
	public final void pointerDragged(int x, int y) {
		if (list != null) {
			list.pointerDragged(x, y);
		}
	}
	
	public final void pointerReleased(int x, int y) {
		if (list != null) {
			list.pointerReleased(x, y);
		}
	}
	
	public final void onCommand(int command) {
		// Command 2 opens a TitledScreen on top, 7 saves and moves on, 13 and 14 toggle the
		// checkbox, and anything else goes to the host.
		switch(command) {
			
		case 2:
			
			TitledScreen infoScreen = new TitledScreen (host, view);
			infoScreen.onShow();
			host.pushScreen (infoScreen);
			break;
			
		case 7:
			
			SaveSlot settings = host.getSettings();
			// Only store and apply the setting when the checkbox changed.
			if (originalValue != callerIdBox.checked) {
				settings.setCallerIdOn(callerIdBox.checked);
				if (callerIdBox.checked) {
					// The notifier is enabled or disabled to match, then refreshed, only on an
					// actual change.
					Notifier.of (host).enable();
				}
				else {
					Notifier.of (host).disable();
				}
				Notifier.of (host).refresh();
			}
			SearchResultsPage resultsView = new SearchResultsPage (host, view);
			resultsView.onShow();
			// The results page becomes the start screen and is passed to popTwoAndPush.
			host.setStartScreen (resultsView);
			host.popTwoAndPush (resultsView);
			break;
		
		case 13:
			// Unchecks, then swaps the middle key to 14 so the same key re-checks next time.
			// Popping before pushing keeps the soft-key stack depth unchanged for onDeactivate.
			callerIdBox.checked = false;
			ScriptState keypad2 = host.getSoftKeys();
			keypad2.popMiddle();
			keypad2.pushMiddle (14);
			keypad2.commit();
			redrawAll();
			view.flushRegion (1);
			break;
			
		case 14:
			callerIdBox.checked = true;
			ScriptState keypad = host.getSoftKeys();
			keypad.popMiddle();
			keypad.pushMiddle (13);
			keypad.commit();
			redrawAll();
			view.flushRegion (1);
			break;
		
		default:
				host.handleCommand(command);
				break;
		}
	}
	
	public final void onAction(int action) {
		// Action 2 takes the same path as pressing the middle soft key.
		if (action == 2) {
			host.pressMiddleSoftKey();
		}
		
	}
	
	public final void onSelect(int row) {
		this.selectedRow = row;
	}
	
	public final void onChanged() {
		redrawAll();
		view.flushRegion (1);
	}
	
	private void redrawAll()
	{
		Graphics2 renderer = view.getRenderer();
		// Repaints every component into the renderer clipped to the whole view, then copies the
		// full view to the screen.
		renderer.setClip (0, 0, view.getViewWidth() - 1, view.getViewHeight() - 1);
		for (int i = 0; i < components.length; ++i)
		{
			if (components[i] != null) {
				components[i].paint();
			}
		}
		view.blitPixels(0, 0, view.getViewWidth(), view.getViewHeight());
	}
	
	public final void setFocus(boolean focused) 
	{
		if (focused) {
			// onShow would reload the checkbox from settings, so an unsaved toggle is captured
			// here and reapplied after the rebuild.
			boolean wasChecked = false;
			if (this.callerIdBox != null) {
				wasChecked = this.callerIdBox.checked;
			}
			onShow();
			if (this.callerIdBox != null) {
				this.callerIdBox.checked = wasChecked;
			}
		}
		redrawAll();
	}
}
