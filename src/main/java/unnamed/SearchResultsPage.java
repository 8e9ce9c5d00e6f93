package unnamed;

import app.core.AppConstants;

final public class SearchResultsPage extends InputListener implements StateListener,Lifecycle, MenuListener, ListListener
{
	private AppController 			host;
	private RenderCanvas 			  view;
	private BrandingImages 			  pageInfo;
	private Widget 				components[] = new Widget [5];
	private int						   pendingStatus;
	private int                     topMargin;
	private int                     width, height;
	private int                     mode = 1;
	private ListBox                 resultsList;
	private TextEntryField          searchField;
	private Button                  titleBar;
	private Folder                   menuStyle;
	private int                     retryCount;
	private int                   rowHeight;
	
		
	public SearchResultsPage(AppController host,RenderCanvas view) {
	
		this.host = host;
		this.view = view;
	}
	
	
	public final void onShow() 
	{
		pageInfo = host.getBrandingImages();
		menuStyle = null;
		menuStyle = new Folder();
		menuStyle.kind = 10;
		menuStyle.items = new Drawable[5];
		menuStyle.items[0] = new LeafItem(11);
		menuStyle.items[1] = new LeafItem(18);
		menuStyle.items[2] = new LeafItem(19);
		menuStyle.items[3] = new LeafItem(24);
		menuStyle.items[4] = new LeafItem(12);
		
		Graphics2 r = view.getRenderer();
		int top = view.getMenuBottom();
		int rowheight = view.getCellStep();
		int cellHeight = view.getCellLeft();
		int cellWidth = view.getCellTop();
		int horizontalSpacing = view.getMenuLeft();
		int verticalSpacing = view.getMenuTop();
		
		pendingStatus = 0;
		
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
		FillWidget backdrop = new FillWidget(view);
		backdrop.color = 0;
		backdrop.setBounds (0, 0, view.getViewWidth(), view.getFontHeight());
		components[0] = backdrop;
		
		// Get height of title.
		rowHeight = 0;
		if(pageInfo!= null && (pageInfo.pixels != null || pageInfo.altPixels !=null)) {
		
			if (pageInfo.pixels != null) {
				rowHeight = pageInfo.height;
			}
			if (pageInfo.altPixels != null && pageInfo.altHeight > rowHeight) {
				rowHeight = pageInfo.altHeight;
			}
			if(rowHeight > 0){
				rowHeight += verticalSpacing + verticalSpacing;
			}
		}
		
		int titleHeight;
		if ((verticalSpacing + top + verticalSpacing + 2) > rowHeight)
			titleHeight = verticalSpacing + top + verticalSpacing + 2;
		else
			titleHeight = rowHeight;
		
	   	// Create title area.
		Label title = new Label (view);
		title.setBounds (0, topMargin, width, titleHeight);
		components[1] = title;
		
		// Create title logo.
		ImageLayer left = new ImageLayer (view);
		left.setImage (pageInfo.pixels, pageInfo.width, pageInfo.height);
		left.setBounds (horizontalSpacing, topMargin + (titleHeight >> 1) - (rowHeight >> 1), width, titleHeight);
		components[2] = left;
		
		// Create title image.
		ImageLayer right = new ImageLayer (view);
		right.setImage (pageInfo.altPixels, pageInfo.altWidth, pageInfo.altHeight);
		right.setBounds ((width - horizontalSpacing), topMargin + (titleHeight >> 1) - (rowHeight >> 1), width, titleHeight);
		right.alignRight();
		components[3] = right;
		
	
		
		int tmp1 = (width - cellHeight - cellHeight);
		int top3 = topMargin + title.height;
		int height2 = height - title.height;
		
		// Create results list.
		resultsList = null;
					resultsList = new ListBox (view, host);
					resultsList.setListener (this);
					resultsList.setBounds (0, top3, width, height2);
					components[4] = resultsList;
					
					
					DividerItem divider2 = new DividerItem(view);
						divider2.setBounds(0, 0,width, cellWidth);
				    	resultsList.addItem(divider2);
				    	int width5 = divider2.height;
				   
				   		int left2 = 0 + width5;
				    	// Create search field.
				    	searchField = null;
				    	searchField = new TextEntryField(view,host);
				    	searchField.setBounds (cellHeight,left2, tmp1,(rowheight << 1) + 10);
				    	searchField.setLabel(AppConstants.defaultLabels[43].toCharArray());
				    	if (host.replyBuffer != null) {
							searchField.setChars (host.replyBuffer);
						}
						
						resultsList.addItem(searchField);
				    	int top5 = left2 + searchField.height;
				   
						
						// Create divider.
						DividerItem divider = new DividerItem(view);
						divider.setBounds(0, top5,width, cellWidth);
				    	resultsList.addItem(divider);
				    	int top6 = top5 + divider.height;
						
						// Create search button.
						titleBar = null;
						titleBar = new Button(view);
						titleBar.setLabel(AppConstants.defaultLabels[34].toCharArray());
						
						int width7 = titleBar.getTextWidth() + cellHeight + cellHeight + 10;
				    	titleBar.setBounds(width + 0 - width7 - cellHeight, top6, width7,(rowheight) + 10 );
					    resultsList.addItem (titleBar);
						int top2 = top6 + titleBar.height;
						
						DividerItem divider5 = new DividerItem(view);
						divider5.setBounds(0, top2,width, cellWidth);
				    	resultsList.addItem(divider5);
				    	int top7 = divider5.height;
				    					   
			resultsList.selectItem(mode);
			resultsList.show();
	}
	
	public final void onActivate(){
		ScriptState keypad = host.getSoftKeys();
		keypad.pushLeft(10);   
		keypad.pushMiddle(15);
		keypad.pushRight(16);
		keypad.commit();
		
		if (resultsList != null) {
			onSelect (mode);
		}
		redrawAll();
		if (resultsList != null) {
			resultsList.getItem(mode).enable();
		}
		view.flushRegion (1);
	}
	
	public final void onDeactivate() {
		if (resultsList != null) {
			resultsList.getItem(mode).disable();
		}
		ScriptState keypad = host.getSoftKeys();
		keypad.popLeft();
		keypad.popMiddle();
		keypad.popRight();
		
	}
	
	
	public final void itemChosen(int type) {
		host.pressMiddleSoftKey();
	}
	
	public final void selectionMoved(int mode) {
		this.mode = mode;
	}
	
	public final void onKeyReleased(int key){
	}
	
	public final void onKeyPressed(int x) {
		if (searchField != null && mode == 1) {
			searchField.onKeyPressed (x);
		}
		if (resultsList != null){
			resultsList.handleKey(x);
		}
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
			
		case 10:
			    host.handleCommand(key2);
				break;
		
		case 8:
				 host.popScreen();
				 break;
		
		case 11:
			if (mode == 1) {
				searchField.setState (3);
			}
			break;
			
		case 15:	
			if (mode == 1) {
				searchField.deleteBack();
			}	
			break;
		
		case 16:
			
			Widget selectedItem = resultsList.getSelectedItem();
			if (selectedItem != null && (selectedItem instanceof Button)) {
				Button button = (Button)selectedItem;
				button.flash();
			}
			
			String query = searchField.getText();
			host.charBuffer = searchField.getChars();
			if(query.length() < 2)
			{
				// Query too short: show a message instead of searching.
				Dialog dialog = host.getMessageView();
				dialog.autoResize = true;
				dialog.setTitle (AppConstants.defaultLabels[1].toCharArray());
				dialog.setText (new StringBuffer ("<s2><p>").append(AppConstants.defaultLabels[63]).append("</p><s2>").toString().toCharArray());
				dialog.onShow();
				host.pushScreen (dialog);
				break;
			}
			else
			{
				host.replyBuffer = query.toCharArray();
				Session textBox = host.getBusyPopup();
			    textBox.setTitle (AppConstants.defaultLabels[24].toCharArray());
			    textBox.setMessage (new StringBuffer ("<s2><p>").append(AppConstants.defaultLabels[37]).append("...</p><s2>").toString().toCharArray());
			    textBox.start();
			    
			    SaveSlot license = host.getSettings();
			    license.setQuery (query);
			    license.setExact (false);
			    license.setAttribute ((Attribute) null);
			    Setting search = license.getSetting ("search");
			    host.getLookupClient().search (search.getPriority(), license.getLimit(), 
									80, null, 
									license.getSortOrder(), license.getFilter(), 
									host.getBrandStore().getBrandId() , null,
		                            search.getKey(), license.isWholeWord(), 
		                            false,  license.isCallerIdOn(),
		                            license.getScope(), null,
		                            0, null, true, 
		                            false,  false, 
		                            0, null, null);
				this.retryCount = 0;
				host.setLookupPage(this);
				break;
			}
		

		default:
			 host.handleCommand(key2);
				break;
		}
	}
	
	public final void onAction(int action) {
		if (action == 2) {
			if (mode == 1) {
				searchField.setState (3);
			}
			else if (mode == 3) {
				host.pressRightSoftKey();
			}
		}
	}
	
	public final void onSelect(int mode) {
		this.mode = mode;
		ScriptState keypad = host.getSoftKeys();
		if (this.mode == 1) {
			host.getOptionsMenu().markDirty(true);
			host.getOptionsMenu().setList (menuStyle);
			keypad.popLeft();
			keypad.pushLeft(10);  
			keypad.popMiddle();
			keypad.pushMiddle(15);
		    keypad.commit();
		}
		else if (this.mode == 3) {
			keypad.popMiddle();
			keypad.pushMiddle(0);
			keypad.commit();
		}	
	}
	
	public final void onChanged() {
		redrawAll();
		view.flushRegion (1);
	}
	
	public final void setFocus (boolean val) {
				if (val) {
			char[] tmp = null;
					if (searchField != null) {
						tmp = searchField.getChars();
					}
					onShow();
					if (searchField != null && tmp != null) {
						searchField.setChars (tmp);
					}
				}
				redrawAll();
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
	
	private void startSearch() {
		try {
			host.startLookup (this);
		} catch (Exception ex){
			host.setAlert (600, AppConstants.defaultLabels[61], "MSG: 600");
		}
	}
	
	
	public final void onResponse (LookupResult result, boolean showList) {
			try {
				if (showList) {
					// Copy the returned contacts into the record store.
					RecordStorage recordStore = host.getRecordStore();
					int count = result.getContacts().size();
					recordStore.entries = new PersonName [count];
					Contact contact = null;
					for (int i = 0; i < count; ++i) {
						contact = (Contact) result.getContacts().elementAt (i);
						PersonName entry = new PersonName();
						String displayName;
						if ((displayName = Contact.displayNameOf (contact)) != null && displayName.length() > 0) {
							entry.firstLine = displayName;
						}
						String address;
						if ((address = Contact.firstAddressText (contact, false)) != null && address.length() > 0) {
							if (entry.firstLine == null) {
								entry.firstLine = address;
							}
							else {
								entry.secondLine = address;
							}
						}
						PhoneNumber phoneNumber;
						String number;
						if ((phoneNumber = Contact.firstPhoneNumber (contact)) != null) {
							if ((number = phoneNumber.getNumber()) != null && number.length() > 0) {
								if (entry.firstLine == null) {
									entry.firstLine = number;
								}
								else if (entry.secondLine == null) {
									entry.secondLine = number;
								}
								else {
									entry.thirdLine = number;
								}
							}
						}
						recordStore.entries[i] = entry;
					}
					Session textBox = host.getBusyPopup();
					textBox.reset();
					SectionScreen resultsView = new SectionScreen (host, view);
					resultsView.result = result;
					resultsView.onShow();
					host.popTwoAndPush (resultsView);
				}
				else {
					Session textBox = host.getBusyPopup();
					textBox.reset();
					EntryScreen entryView = new EntryScreen (host, view);
					entryView.contact = LookupResult.firstContact (result);
					entryView.result = result;
					entryView.parent = this;
					entryView.onShow();
					host.popTwoAndPush (entryView);
				}
			} catch (Exception ex){
				host.setAlert (600, AppConstants.defaultLabels[61], "MSG: 600");
			}
	}
	
	public final void showError(String msg) {
		Session textBox = host.getBusyPopup();
		textBox.stop();
		Dialog dialogView = host.getMessageView();
		dialogView.autoResize = true;
		dialogView.setTitle (AppConstants.defaultLabels[24].toCharArray());
		dialogView.setText (new StringBuffer ("<s2><p>").append (msg).append ("</p><s2>").toString().toCharArray());
		dialogView.onShow();
		host.pushScreen (dialogView);
	}
	
	public final void onClose() {
		host.clearLookupPage (null);
		if (this.retryCount <= 0) {
			++this.retryCount;
			host.setLookupPage(this);
		}
		else {
			Session textBox = host.getBusyPopup();
			textBox.stop();
			host.showAlert();
			this.retryCount = 0;
		}
	}
	
	public final void onFailed (int code) {
		host.clearListener (null);
		if (this.retryCount < 2 && code != 501) {
			++this.retryCount;
			startSearch();
		}
		else {
			Session textBox = host.getBusyPopup();
			textBox.stop();
			host.showAlert();
			this.retryCount = 0;
		}
	}
	
	public final void onOpen() {
		this.retryCount = 0;
		startSearch();
	}
	
	public final void onCancelled() {
		host.clearListener ((StateListener) null);
		Session textBox = host.getBusyPopup();
		textBox.stop();
		redrawAll();
		view.flushRegion (1);
	}
	
	public final void onFinished() {
		host.clearListener ((StateListener) null);
	}
}
