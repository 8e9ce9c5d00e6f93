package unnamed;

import app.core.AppConstants;

/**
 * The screen containing the game menu.
 */
public final class MenuScreen extends InputListener implements MenuListener {
	/**
	 * The app controller.
	 */
    private AppController host;

    /**
     * The rendering surface.
     */
    private RenderCanvas surface;

    /**
     * Reset to 0 whenever the screen is laid out.
     */
    private int status;

    /**
     * Array of other widgets forming this screen.
     */
    private Widget layers[];
    
    /**
     * The panel displaying the menu items.
     */
    private MenuPanel displayPanel;
    
    /**
     * The menu group currently displayed.
     */
    public Folder currentGroup;
    
    /**
     * The items displayed in the menu panel.
     */
    private Drawable[] menuItems;
    
    /**
     * The width of the menu area, at most 640.
     */
    private int menuWidth;
    
    /**
     * The height of the menu area, at most 360.
     */
    private int menuHeight;
    
    /**
     * The y-coordinate of the menu area.
     */
    private int menuY;

    /**
     * The text displayed in the title label.
     */
    private char[] titleText = {'A', 'd', 'a', 'f', 'f', 'i', 'x'};

    /**
     * Menu nesting level.
     */
    private int depth;

    /**
     * Constructor.
     * @param host the app controller
     * @param surface the rendering surface
     */
    public MenuScreen(AppController host, RenderCanvas surface) {
        this.host = host;
        this.surface = surface;
        this.layers = new Widget[3];
    }

    /**
     * Lays out the widgets of this screen for the current group.
     */
	public final void onShow() {
        int menuBottom = surface.getMenuBottom();
        int menuTop = surface.getMenuTop();
        status = 0;
        menuWidth = surface.getViewWidth();
        if (menuWidth > 640) {
            menuWidth = 640;
        }
        menuHeight = surface.getViewHeight();
        // A tall view bottom-aligns a 360-pixel menu: height 480 gives menuY 120. Otherwise the
        // menu starts below the one-font-high border: height 320 with font 20 gives menuY 20 and
        // menuHeight 300.
        if (menuHeight > 360) {
            menuY = menuHeight - 360;
            menuHeight = 360;
        } else {
        	menuY = surface.getFontHeight();
        	menuHeight -= menuY;
        }
        FillWidget border;
        (border = new FillWidget(surface)).color = 0;
        border.setBounds(0, 0, surface.getViewWidth(), surface.getFontHeight());
        layers[0] = border;
        if (depth == 0) {
            titleText = "Adaffix".toCharArray();
        }
        Label titlePanel;
        (titlePanel = new Label(surface)).setBounds(0, menuY, menuWidth, menuTop + menuBottom + menuTop + 2);
        titlePanel.setText(titleText);
        layers[1] = titlePanel;
        // The item panel fills whatever part of the menu area the title leaves.
        int itemsY = menuY + titlePanel.height;
        int itemsHeight = menuHeight - titlePanel.height;
        displayPanel = null;
        displayPanel = new MenuPanel(host, surface);
        displayPanel.setListener(this);
        displayPanel.setBounds(0, itemsY, menuWidth, itemsHeight);
        // currentGroup must be set before the first onShow. Entries of other types leave a null
        // slot.
        int numItems = currentGroup.items.length;
        menuItems = null;
        menuItems = new Drawable[numItems];
        for (int itemIndex = 0; itemIndex < numItems; itemIndex++) {
            Drawable item;
            if ((item = currentGroup.items[itemIndex]) instanceof LeafItem) {
                int labelIndex = ((LeafItem) currentGroup.items[itemIndex]).commandId;
                char[] labelStr = AppConstants.commandLabels[labelIndex];
                menuItems[itemIndex] = new LabelDrawable(labelStr, ((LeafItem) currentGroup.items[itemIndex]).value);
            } else if (item instanceof Folder) {
                int folderIndex = ((Folder) currentGroup.items[itemIndex]).titleId;
                char[] folderStr = AppConstants.commandLabels[folderIndex];
                menuItems[itemIndex] = new LabelDrawable(folderStr);
            }
        }
        displayPanel.setItems(menuItems);
        displayPanel.setSelection(currentGroup.selected);
        layers[2] = displayPanel;
    }

    /**
     * Pushes the keypad state of this screen and redraws it.
     */
	public final void onActivate() {
        ScriptState state;
        (state = host.getSoftKeys()).pushLeft(0);
        state.pushMiddle(2);
        state.pushRight(3);
        state.commit();
        redraw();
        surface.flushRegion(1);
    }

    /**
     * Pops the keypad state pushed by {@link #onActivate()}.
     */
	public final void onDeactivate() {
        // Each pop undoes one push from onActivate, so calls must stay paired.
        ScriptState state;
        (state = host.getSoftKeys()).popLeft();
        state.popMiddle();
        state.popRight();
    }

	/**
	 * Sets the focused item and notifies the host.
	 * @param index The item index.
	 */
	public final void itemChosen(int index)
    {
        // Stored before the host is notified, because command 2 reads currentGroup.selected.
        currentGroup.selected = index;
        host.pressMiddleSoftKey();
    }

	/**
	 * Changes the focused item, updating the keypad at the top level.
	 * @param index The item index.
	 */
    public final void selectionMoved(int index) {
        ScriptState st;
        // Only at the top level, and only for moves between items 0 and 1, the left key swaps
        // between 0 and 9; 9 is the command onCommand ignores.
        if (depth == 0) {
        	if (currentGroup.selected == 0 && index == 1) {
        		(st = host.getSoftKeys()).popLeft();
        		st.pushLeft(0);
        		st.commit();
        	} else if (currentGroup.selected == 1 && index == 0) {
        		(st = host.getSoftKeys()).popLeft();
        		st.pushLeft(9);
        		st.commit();
        	}
        }
        currentGroup.selected = index;
    }

    /**
     * Forwards a pointer event to the menu panel.
     * @param code the event value
     */
    public final void onKeyPressed(int code)
    {
        // The panel is null until onShow first runs.
        if (displayPanel != null) {
            displayPanel.onKeyPressed(code);
        }
    }
    
    /**
     * Ignored by this screen.
     * @param code the event value
     */
    public final void onKeyReleased(int code) {
    }
    
    /**
     * Forwards a left event to the menu panel.
     * @param code the event value
     */
    public final void onKeyStates(int code) {
        if (displayPanel != null) {
            displayPanel.onKeyStates(code);
        }
    }
    
    /**
     * Forwards a drag to the menu panel.
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public final void pointerPressed(int x, int y) {
        if (displayPanel != null) {
            displayPanel.pointerPressed(x, y);
        }
    }
    
    /**
     * Forwards a press to the menu panel.
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public final void pointerDragged(int x, int y) {
        if (displayPanel != null) {
            displayPanel.pointerDragged(x, y);
        }
    }
    
    /**
     * Forwards a release to the menu panel; only the x-coordinate is passed on.
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public final void pointerReleased(int x, int y) {
        if (displayPanel != null) {
            displayPanel.pointerReleased(x);
        }
    }

    /**
     * Processes commands to the menu screen: 2 opens the focused item, 8 returns
     * to the parent group, 9 is ignored and anything else goes to the host.
     * @param command the command
     */
    public final void onCommand(int command) {
        switch (command) {
					case 2:
						if (displayPanel != null) {
	            displayPanel.flashSelection();
	        	}
		        Drawable item;
		        // Any entry that is not a LeafItem is cast to Folder, so a group's items must be
		        // one of these two types.
		        if ((item = currentGroup.items[currentGroup.selected]) instanceof LeafItem) {
		            int commandId = ((LeafItem)currentGroup.items[currentGroup.selected]).commandId;
		            host.currentPage = currentGroup;
		            host.selectedIndex = depth;
		            if (depth == 0) {
		                titleText = "Adaffix".toCharArray();
		            }
		            // At the top level the title is reset before it is handed to the host.
		            host.textBuffer = titleText;
		            host.handleCommand(commandId);
		        } else {
		        	depth++;
		            ((Folder) item).parent = currentGroup;
		            titleText = AppConstants.commandLabels[((Folder)item).titleId];
		            currentGroup = (Folder) item;
		            // Entering a folder always starts on its first item.
		            currentGroup.selected = 0;
		            ScriptState state;
		            state = host.getSoftKeys();
		            // Only the step from the top level changes the left key to 8; deeper levels
		            // already have it.
		            if (depth == 1) {
		                state.popLeft();
		                state.pushLeft(8);
		            }
		            state.commit();
		            onShow();
		            redraw();
		            surface.flushRegion(1);
		        } 
		      return;
					case 8:
		    		// Requires depth above 0, since parent is set only when a folder is opened.
		    		currentGroup = currentGroup.parent;
		    		depth--;
		    		ScriptState state;
		    		state = host.getSoftKeys();
		    		if (depth == 0) {
		    			titleText = "Adaffix".toCharArray();
		    			state.popLeft();
		    			state.pushLeft(0);
		    		} else {
		    			// When moving back up, the parent's selected entry is still the folder
		    			// just left, because it was selected when the folder was opened; so this
		    			// is the title of the restored currentGroup.
		    			Folder folder = (Folder) currentGroup.parent.items[currentGroup.parent.selected];
		    			titleText = AppConstants.commandLabels[folder.titleId];
		    		}
		    		state.commit();
		    		onShow();
		    		redraw();
		    		surface.flushRegion(1);
					return;
					case 9:
						return;
					default:
						host.handleCommand(command);
        }
    }

    /*
     * Redraws all of menu widgets to the rendering surface. 
     */
    private void redraw() {
        Graphics2 renderer;
        (renderer = surface.getRenderer()).setClip(0, 0, surface.getViewWidth() - 1, surface.getViewHeight() - 1);
        // Painted in index order, so the panel is drawn over the title and border.
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] != null) {
                layers[i].paint();
            }
        }
        surface.blitPixels(0, 0, surface.getViewWidth(), surface.getViewHeight());
    }

    /**
     * Redraws the screen, first laying it out again if requested.
     * @param showing True to lay out the widgets again, keeping the panel's selection.
     */
    public final void setFocus(boolean showing) {
        if (showing) {
            // onShow replaces the panel and applies currentGroup.selected, so the old panel's
            // selection is read first and reapplied. Needs onShow to have run once.
            int oldFocusIndex = displayPanel.getSelection();
            onShow();
            displayPanel.setSelection(oldFocusIndex);
        }
        redraw();
    }
}
