/*
 * Search entry page: a list holds a text field and a right-aligned search button between dividers,
 * under the same title band as the form page. A five-item options menu goes to the host while the
 * field is selected. Command 16 rejects queries under two characters; otherwise it stores the
 * query in settings, shows a busy popup, starts a lookup and registers this page as the lookup
 * page. The callback methods at the end then react: onOpen starts the lookup, onResponse fills the
 * record store and switches screens, onFailed and onClose retry under the shared retryCount, and
 * onCancelled and onFinished clear the listener.
 */
package unnamed;

import app.core.AppConstants;

final public class SearchResultsPage extends InputListener implements StateListener,Lifecycle, MenuListener, ListListener
{
	private AppController 			host;
	private RenderCanvas 			  view;
	private BrandingImages 			  brandImages;
	/**
	 * Same fixed paint order as the form page: backdrop, title, two images, then the list on top.
	 */
	private Widget 				components[] = new Widget [5];
	private int						   pendingStatus;
	private int                     topMargin;
	private int                     width, height;
	/**
	 * List index of the search field; onShow adds the top divider (0), field (1), middle divider
	 * (2), button (3) and bottom divider (4), so row 3 is the button.
	 */
	private int                     selectedRow = 1;
	private ListBox                 list;
	private TextEntryField          searchField;
	private Button                  searchButton;
	/**
	 * Rebuilt on every onShow and handed to the host's options menu only while the field is
	 * selected.
	 */
	private Folder                   optionsMenu;
	/**
	 * Shared by onClose and onFailed to limit retries. It is reset by a new search, by onOpen and
	 * after giving up.
	 */
	private int                     retryCount;
	private int                   logoHeight;
	
		
	public SearchResultsPage(AppController host,RenderCanvas view) {
	
		this.host = host;
		this.view = view;
	}
	
	
	public final void onShow() 
	{
		brandImages = host.getBrandingImages();
		optionsMenu = null;
		optionsMenu = new Folder();
		optionsMenu.kind = 10;
		optionsMenu.items = new Drawable[5];
		optionsMenu.items[0] = new LeafItem(11);
		optionsMenu.items[1] = new LeafItem(18);
		optionsMenu.items[2] = new LeafItem(19);
		optionsMenu.items[3] = new LeafItem(24);
		optionsMenu.items[4] = new LeafItem(12);
		
		int menuBottom = view.getMenuBottom();
		int cellStep = view.getCellStep();
		int cellLeft = view.getCellLeft();
		int cellTop = view.getCellTop();
		int horizontalSpacing = view.getMenuLeft();
		int verticalSpacing = view.getMenuTop();
		
		pendingStatus = 0;
		
		// Caps the client area at 640x480, turning extra height into top margin, otherwise
		// reserving one font height.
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
		logoHeight = 0;
		// Logo band: the taller image plus spacing above and below, or 0 with no images.
		if(brandImages!= null && (brandImages.pixels != null || brandImages.altPixels !=null)) {
		
			if (brandImages.pixels != null) {
				logoHeight = brandImages.height;
			}
			if (brandImages.altPixels != null && brandImages.altHeight > logoHeight) {
				logoHeight = brandImages.altHeight;
			}
			if(logoHeight > 0){
				logoHeight += verticalSpacing + verticalSpacing;
			}
		}
		
		int titleHeight;
		// The title takes the larger of the logo band and the menu-metric minimum.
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
		left.setBounds (horizontalSpacing, topMargin + (titleHeight >> 1) - (logoHeight >> 1), width, titleHeight);
		components[2] = left;
		
		// Create title image.
		ImageLayer right = new ImageLayer (view);
		right.setImage (brandImages.altPixels, brandImages.altWidth, brandImages.altHeight);
		right.setBounds ((width - horizontalSpacing), topMargin + (titleHeight >> 1) - (logoHeight >> 1), width, titleHeight);
		right.alignRight();
		components[3] = right;
		
	
		
		int itemWidth = (width - cellLeft - cellLeft);
		int listTop = topMargin + title.height;
		int listHeight = height - title.height;
		
		// Create results list.
		list = null;
					list = new ListBox (view, host);
					list.setListener (this);
					list.setBounds (0, listTop, width, listHeight);
					components[4] = list;
					
					
					DividerItem topDivider = new DividerItem(view);
						topDivider.setBounds(0, 0,width, cellTop);
				    	list.addItem(topDivider);
				   
				   		int fieldTop = topDivider.height;
				    	// Create search field.
				    	searchField = null;
				    	searchField = new TextEntryField(view,host);
				    	// The field is two cell steps plus 10 tall, e.g. cellStep 16 gives 42.
				    	searchField.setBounds (cellLeft,fieldTop, itemWidth,(cellStep << 1) + 10);
				    	searchField.setLabel(AppConstants.defaultLabels[43].toCharArray());
				    	// Pre-fills the last submitted query, which command 16 stores in
				    	// replyBuffer.
				    	if (host.replyBuffer != null) {
							searchField.setChars (host.replyBuffer);
						}
						
						list.addItem(searchField);
				    	int midDividerTop = fieldTop + searchField.height;
				   
						
						// Create divider.
						DividerItem midDivider = new DividerItem(view);
						midDivider.setBounds(0, midDividerTop,width, cellTop);
				    	list.addItem(midDivider);
				    	int buttonTop = midDividerTop + midDivider.height;
						
						// Create search button.
						searchButton = null;
						searchButton = new Button(view);
						searchButton.setLabel(AppConstants.defaultLabels[34].toCharArray());
						
						// The button fits its label with cellLeft padding on both sides plus 10
						// and is right-aligned with cellLeft to spare: width 240, text 50,
						// cellLeft 8 give buttonWidth 76 at x 156.
						int buttonWidth = searchButton.getTextWidth() + cellLeft + cellLeft + 10;
				    	searchButton.setBounds(width - buttonWidth - cellLeft, buttonTop, buttonWidth,(cellStep) + 10 );
					    list.addItem (searchButton);
						int bottomDividerTop = buttonTop + searchButton.height;
						
						DividerItem bottomDivider = new DividerItem(view);
						bottomDivider.setBounds(0, bottomDividerTop,width, cellTop);
				    	list.addItem(bottomDivider);
				    					   
			// Restores the previous selection, since setFocus rebuilds via onShow.
			list.selectItem(selectedRow);
			list.show();
	}
	
	public final void onActivate(){
		ScriptState keypad = host.getSoftKeys();
		keypad.pushLeft(10);   
		keypad.pushMiddle(15);
		keypad.pushRight(16);
		keypad.commit();
		
		// onSelect reapplies the row-specific soft keys over the defaults just pushed; the
		// selected item is enabled only after the redraw.
		if (list != null) {
			onSelect (selectedRow);
		}
		redrawAll();
		if (list != null) {
			list.getItem(selectedRow).enable();
		}
		view.flushRegion (1);
	}
	
	public final void onDeactivate() {
		if (list != null) {
			list.getItem(selectedRow).disable();
		}
		ScriptState keypad = host.getSoftKeys();
		keypad.popLeft();
		keypad.popMiddle();
		keypad.popRight();
		
	}
	
	
	public final void itemChosen(int index) {
		host.pressMiddleSoftKey();
	}
	
	public final void selectionMoved(int index) {
		this.selectedRow = index;
	}
	
	public final void onKeyReleased(int key){
	}
	
	public final void onKeyPressed(int keyCode) {
		// While the field is selected, a key reaches both the field and the list.
		if (searchField != null && selectedRow == 1) {
			searchField.onKeyPressed (keyCode);
		}
		if (list != null){
			list.handleKey(keyCode);
		}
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
		switch(command) {
			
		case 10:
			    host.handleCommand(command);
				break;
		
		case 8:
				 host.popScreen();
				 break;
		
		// Command 11 puts the field into state 3, and only when the field is the selected row.
		case 11:
			if (selectedRow == 1) {
				searchField.setState (3);
			}
			break;
			
		case 15:	
			if (selectedRow == 1) {
				// Command 15 deletes one character behind the cursor when the field is selected.
				searchField.deleteBack();
			}	
			break;
		
		case 16:
			
			Widget selectedItem = list.getSelectedItem();
			// Flashes the button only if the list's selected item is a Button.
			if (selectedItem != null && (selectedItem instanceof Button)) {
				Button button = (Button)selectedItem;
				button.flash();
			}
			
			String query = searchField.getText();
			// charBuffer receives the field's characters even when the query is then rejected.
			host.charBuffer = searchField.getChars();
			// A query of zero or one character, e.g. "a", shows a message dialog and starts no
			// search.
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
				// Kept so the next onShow pre-fills the field with this query.
				host.replyBuffer = query.toCharArray();
				Session busyPopup = host.getBusyPopup();
			    busyPopup.setTitle (AppConstants.defaultLabels[24].toCharArray());
			    busyPopup.setMessage (new StringBuffer ("<s2><p>").append(AppConstants.defaultLabels[37]).append("...</p><s2>").toString().toCharArray());
			    busyPopup.start();
			    
			    SaveSlot settings = host.getSettings();
			    // Settings are updated before the search call reads them back: the query is
			    // stored, exact matching is off and the attribute is cleared.
			    settings.setQuery (query);
			    settings.setExact (false);
			    settings.setAttribute (null);
			    // The "search" setting supplies the priority and key passed to the lookup.
			    Setting search = settings.getSetting ("search");
			    host.getLookupClient().search (search.getPriority(), settings.getLimit(), 
									80, null, 
									settings.getSortOrder(), settings.getFilter(), 
									host.getBrandStore().getBrandId() , null,
		                            search.getKey(), settings.isWholeWord(), 
		                            false,  settings.isCallerIdOn(),
		                            settings.getScope(), null,
		                            0, null, true, 
		                            false,  false, 
		                            0, null, null);
				// Each new search starts with no retries used and registers this page for the
				// lookup callbacks.
				this.retryCount = 0;
				host.setLookupPage(this);
				break;
			}
		

		default:
			 host.handleCommand(command);
				break;
		}
	}
	
	public final void onAction(int action) {
		if (action == 2) {
			// On the field row, action 2 enters state 3. On the button row it presses the right
			// soft key, which onActivate bound to 16.
			if (selectedRow == 1) {
				searchField.setState (3);
			}
			else if (selectedRow == 3) {
				host.pressRightSoftKey();
			}
		}
	}
	
	public final void onSelect(int row) {
		this.selectedRow = row;
		ScriptState keypad = host.getSoftKeys();
		// Row 1 installs the options menu and sets the left and middle keys to 10 and 15; row 3
		// sets the middle key to 0; other rows leave the keys alone. Each pop is paired with a
		// push, so onDeactivate's three pops still balance.
		if (this.selectedRow == 1) {
			host.getOptionsMenu().markDirty(true);
			host.getOptionsMenu().setList (optionsMenu);
			keypad.popLeft();
			keypad.pushLeft(10);  
			keypad.popMiddle();
			keypad.pushMiddle(15);
		    keypad.commit();
		}
		else if (this.selectedRow == 3) {
			keypad.popMiddle();
			keypad.pushMiddle(0);
			keypad.commit();
		}	
	}
	
	public final void onChanged() {
		redrawAll();
		view.flushRegion (1);
	}
	
	public final void setFocus (boolean focused) {
				if (focused) {
			// Keeps the characters typed so far across the onShow rebuild, which would otherwise
			// pre-fill from replyBuffer.
			char[] typed = null;
					if (searchField != null) {
						typed = searchField.getChars();
					}
					onShow();
					if (searchField != null && typed != null) {
						searchField.setChars (typed);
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
			// Any exception while starting the lookup becomes alert 600.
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
					// Replaces the record store's entries with one per returned contact, so zero
					// contacts give an empty array. Lines fill in order from display name, first
					// address and first phone number, skipping empty values: a contact with only
					// an address and a number gets the address on the first line and the number on
					// the second.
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
					Session busyPopup = host.getBusyPopup();
					busyPopup.reset();
					// A list response opens a SectionScreen; otherwise an EntryScreen shows the
					// first contact with this page as its parent. Both replace screens via
					// popTwoAndPush after the busy popup is reset.
					SectionScreen resultsView = new SectionScreen (host, view);
					resultsView.result = result;
					resultsView.onShow();
					host.popTwoAndPush (resultsView);
				}
				else {
					Session busyPopup = host.getBusyPopup();
					busyPopup.reset();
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
		// Stops the busy popup and pushes a message dialog with msg wrapped in the same markup as
		// the other dialogs.
		Session busyPopup = host.getBusyPopup();
		busyPopup.stop();
		Dialog dialogView = host.getMessageView();
		dialogView.autoResize = true;
		dialogView.setTitle (AppConstants.defaultLabels[24].toCharArray());
		dialogView.setText (new StringBuffer ("<s2><p>").append (msg).append ("</p><s2>").toString().toCharArray());
		dialogView.onShow();
		host.pushScreen (dialogView);
	}
	
	public final void onClose() {
		host.clearLookupPage (null);
		// The first close (retryCount 0) re-registers this page once; a second close stops the
		// popup, shows the alert and resets the count.
		if (this.retryCount <= 0) {
			++this.retryCount;
			host.setLookupPage(this);
		}
		else {
			Session busyPopup = host.getBusyPopup();
			busyPopup.stop();
			host.showAlert();
			this.retryCount = 0;
		}
	}
	
	public final void onFailed (int code) {
		host.clearListener (null);
		// Retries while fewer than two retries are used, so counts 0 and 1 retry and the third
		// failure alerts. Code 501 is never retried.
		if (this.retryCount < 2 && code != 501) {
			++this.retryCount;
			startSearch();
		}
		else {
			Session busyPopup = host.getBusyPopup();
			busyPopup.stop();
			host.showAlert();
			this.retryCount = 0;
		}
	}
	
	/**
	 * Opening starts the lookup with a fresh retry count.
	 */
	public final void onOpen() {
		this.retryCount = 0;
		startSearch();
	}
	
	public final void onCancelled() {
		// Cancelling clears the listener, stops the busy popup and repaints this page.
		host.clearListener (null);
		Session busyPopup = host.getBusyPopup();
		busyPopup.stop();
		redrawAll();
		view.flushRegion (1);
	}
	
	public final void onFinished() {
		// Finishing only clears the listener; the screen change happens in onResponse.
		host.clearListener (null);
	}
}
