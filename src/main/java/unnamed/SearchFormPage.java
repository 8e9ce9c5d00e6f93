package unnamed;

import app.core.AppConstants;

final public class SearchFormPage extends InputListener implements ListListener
{
	private AppController 	  host;
	private RenderCanvas 		  view;
	private BrandingImages 		  pageInfo;
	private Widget 				components[] = new Widget [5];
	private int						   pendingStatus;
	private int                     topMargin;
	private int                     width, height;
	private int                     mode = 1;
	private ListBox                 resultsList;
	private CheckBox  toggleField;
	private boolean                 originalValue;
	private int                     retryCount;
	
	public SearchFormPage(AppController host,RenderCanvas view) {
	 
		 this.host = host;
		 this.view = view;
	}

	public final void onShow()
	{
		pageInfo = host.getBrandingImages();
		int top = view.getMenuBottom();
		int cellHeight = view.getCellLeft();
		int cellWidth = view.getCellTop();
		int horizontalSpacing = view.getMenuLeft();
		int verticalSpacing = view.getMenuTop();
		int rowheight = view.getCellStep();
		
		pendingStatus = 0;
		
		// Determine size of client region.
		width = view.getViewWidth();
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
		retryCount = 0;
		if(pageInfo != null && (pageInfo.pixels != null || pageInfo.altPixels !=null)) {
			if (pageInfo.pixels != null) {
				retryCount = pageInfo.height;
			}
			if (pageInfo.altPixels != null && pageInfo.altHeight > retryCount) {
				retryCount = pageInfo.altHeight;
			}
			if (retryCount > 0){
				retryCount += verticalSpacing + verticalSpacing;
			}
		}
		
		int titleHeight;
		if ((verticalSpacing + top + verticalSpacing + 2) > retryCount)
			titleHeight = verticalSpacing + top + verticalSpacing + 2;
		else
			titleHeight = retryCount;
		
	   	// Create title area.
		Label title = new Label (view);
		title.setBounds (0, topMargin, width, titleHeight);
		components[1] = title;
		
		// Create title logo.
		ImageLayer left = new ImageLayer (view);
		left.setImage (pageInfo.pixels, pageInfo.width, pageInfo.height);
		left.setBounds (horizontalSpacing, topMargin + (titleHeight >> 1)- (retryCount >> 1), width, titleHeight);
		components[2] = left;
		
		// Create title image.

		ImageLayer right = new ImageLayer (view);
		right.setImage (pageInfo.altPixels, pageInfo.altWidth, pageInfo.altHeight);
		right.setBounds ((width - horizontalSpacing), topMargin + (titleHeight >> 1) - (retryCount >> 1), width, titleHeight);
		right.alignRight();
		components[3] = right;
		
		int tmp2 =(width - cellHeight-cellHeight);
		int top3 = topMargin + title.height;
		int height2 = height - title.height;
		
		// Create results list.
		resultsList = null;
			resultsList = new ListBox (view, host);
			resultsList.setListener (this);
			resultsList.setBounds (0, top3, width, height2);
			components[4] = resultsList;
			this.toggleField = null;
			this.toggleField = new CheckBox(view,host);
			
		DividerItem divider2 = new DividerItem(view);
	     divider2.setBounds(0, 0,width, cellWidth);
	    resultsList.addItem(divider2);
	    int width5 = divider2.height;
	   
	   int left2 = 0 + width5;
					width5 = (rowheight) + 8 + view.getRowTop() + view.getRowTop();
			this.toggleField.setBounds (cellHeight,left2, tmp2,width5);
			this.toggleField.setLabel(new StringBuffer().append(AppConstants.defaultLabels[51]).append(".").toString().toCharArray());
			resultsList.addItem (this.toggleField);
			left2 += this.toggleField.height;
			this.originalValue = host.getSettings().isCallerIdOn();
			this.toggleField.checked = this.originalValue;
			// Create divider.
			DividerItem divider = new DividerItem(view);
			divider.setBounds(0, left2,width, cellWidth);
	    	resultsList.addItem(divider);
	    	int top6 = left2 + divider.height;
			
			// Create description text.
	    	TextPanel textPanel = new TextPanel(view);
			textPanel.setBounds (cellHeight,top6, tmp2,(rowheight) + 8 + view.getRowTop() + view.getRowTop());
			textPanel.setText(new StringBuffer().append(AppConstants.defaultLabels[64]).append(".").toString().toCharArray());
			resultsList.addItem(textPanel);
			int top2 = top6 + textPanel.height;
			
			DividerItem divider5 = new DividerItem(view);
			divider5.setBounds(0, top2,width, cellWidth);
	    	resultsList.addItem(divider5);
	    	int top7 = top2 + divider5.height;		   
		
	    resultsList.selectItem(mode);
		resultsList.show();					
	}
 
	public final void onActivate() {
	      ScriptState keypad = host.getSoftKeys();
			keypad.pushLeft(0);
			if (toggleField.checked) {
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
		if (resultsList != null) {
			resultsList.getItem(mode).disable();
		}
		ScriptState keypad = host.getSoftKeys();
		keypad.popLeft();
		keypad.popMiddle();
		keypad.popRight();
	}
	
	public final void onKeyPressed(int event) {
		if (resultsList != null) {
			resultsList.handleKey(event);
		}
	}
		
	
	public final void onKeyReleased(int key){
		
	}
	
	public final void onKeyStates(int key) {
		if (resultsList != null) {
			resultsList.handleKeyFlags(key);
		}
	}
	
	public final void pointerPressed(int x, int y) {
		if (resultsList != null) {
			resultsList.pointerPressed(x, y);
		}
	}
	
	public final void pointerDragged(int x, int y) {
		if (resultsList != null) {
			resultsList.pointerDragged(x, y);
		}
	}
	
	public final void pointerReleased(int x, int y) {
		if (resultsList != null) {
			resultsList.pointerReleased(x, y);
		}
	}
	
	public final void onCommand(int key2) {
		int key = key2;
		switch(key) {
			
		case 2:
			
			TitledScreen menuView = new TitledScreen (host, view);
			menuView.onShow();
			host.pushScreen (menuView);
			break;
			
		case 7:
			
			SaveSlot license = host.getSettings();
			// Only store and apply the setting when the checkbox changed.
			if (originalValue != toggleField.checked) {
				license.setCallerIdOn(toggleField.checked);
				if (toggleField.checked) {
					Notifier.of (host).enable();
				}
				else {
					Notifier.of (host).disable();
				}
				Notifier.of (host).refresh();
			}
			SearchResultsPage resultsView = new SearchResultsPage (host, view);
			resultsView.onShow();
			host.setStartScreen (resultsView);
			host.popTwoAndPush (resultsView);
			break;
		
		case 13:
			toggleField.checked = false;
			ScriptState keypad2 = host.getSoftKeys();
			keypad2.popMiddle();
			keypad2.pushMiddle (14);
			keypad2.commit();
			redrawAll();
			view.flushRegion (1);
			break;
			
		case 14:
			toggleField.checked = true;
			ScriptState keypad = host.getSoftKeys();
			keypad.popMiddle();
			keypad.pushMiddle (13);
			keypad.commit();
			redrawAll();
			view.flushRegion (1);
			break;
		
		default:
				host.handleCommand(key2);
				break;
		}
	}
	
	public final void onAction(int action) {
		if (action == 2) {
			host.pressMiddleSoftKey();
		}
		
	}
	
	public final void onSelect(int mode) {
		this.mode = mode;
	}
	
	public final void onChanged() {
		redrawAll();
		view.flushRegion (1);
	}
	
	private void redrawAll()
	{
		Graphics2 renderer = view.getRenderer();
		renderer.setClip (0, 0, view.getViewWidth() - 1, view.getViewHeight() - 1);
		for (int i = 0; i < components.length; ++i)
		{
			if (components[i] != null) {
				components[i].paint();
			}
		}
		view.blitPixels(0, 0, view.getViewWidth(), view.getViewHeight());
	}
	
	public final void setFocus(boolean flag) 
	{
		if (flag) {
			boolean flag2 = false;
			if (this.toggleField != null) {
				flag2 = this.toggleField.checked;
			}
			onShow();
			if (this.toggleField != null) {
				this.toggleField.checked = flag2;
			}
		}
		redrawAll();
	}
}
