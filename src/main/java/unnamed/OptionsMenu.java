/*
 * Draws a Folder's items as a vertical, scrollable menu anchored to the bottom of the view, and
 * lets keys, soft keys and the pointer move the selection and open entries. setList, onShow and
 * onResume call computeLayout, which sets the geometry fields that every other method reads.
 * drawList, pointerPressed and both clamp methods each work out the list's top edge the same way
 * from mode, overflowing and anchorY, so those copies must stay in step. Opening a LeafItem passes
 * its commandId to the owner. Opening a Folder switches to mode 1 and redraws the child list,
 * indented 20 pixels and centred on the row that opened it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import app.core.AppConstants;

public final class OptionsMenu extends InputListener {
    private AppController owner;
    private RenderCanvas canvas;
    private ScriptState keypad;
    private int topRow;
    /**
     * Top of the list area, set to the font height so the menu sits below the top strip of that
     * height.
     */
    private int topOffset;
    /**
     * Width of the drawable area, capped at 640; wider views also set clipped, which makes
     * drawList add right-hand frame lines and blit two extra columns.
     */
    private int contentWidth;
    /**
     * Last pixel row of the view; the list's bottom is always aligned to it unless a submenu is
     * centred on anchorY.
     */
    private int bottomEdge;
    private int contentRight;
    private int visibleHeight;
    private int listRight;
    /**
     * Summed row heights plus 2 for the two frame lines drawn above the first row.
     */
    private int totalHeight;
    private int rowHeight;
    private Folder list;
    private Folder parentList;
    /**
     * 0 while showing the top-level list, 1 once enterItem has opened a submenu; onActivate resets
     * it to 0.
     */
    private int mode;
    /**
     * Vertical centre for a non-overflowing submenu, taken from the middle of the row that opened
     * it.
     */
    private int anchorY;
    private int lastX;
    private int lastY;
    private boolean rowPressed;
    private int pressRowTop;
    private int pressRowBottom;
    private int pressedIndex;
    /**
     * Press time, used by pointerDragged to ignore small jitter right after a tap.
     */
    private long lastPressTime;
    /**
     * Negation of scrollY, used by drawList to place the scrollbar thumb.
     */
    private int scrollPixels;
    private int scrollY;
    /**
     * True when the rows need at least the visible height, which enables the scrollbar and
     * dragging.
     */
    private boolean overflowing;
    private boolean clipped;
    private boolean selecting;
    /**
     * Set by markDirty; onActivate then clears the area above the list before drawing.
     */
    private boolean needsRefresh;
    /**
     * While true, drawList paints the selected leaf row with the alternate highlight gradient.
     */
    private boolean flashing;

    public OptionsMenu(AppController owner, RenderCanvas canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }

    public final void onShow() {
        this.keypad = this.owner.getSoftKeys();
        if (this.list != null) {
            computeLayout();
        }
    }

    /**
     * Works out geometry from the canvas and the current list; e.g. a 240x320 view, font height 20
     * and rowHeight 30 give contentWidth 239, bottomEdge 319, contentRight 240, visibleHeight 300;
     * three items and one separator give totalHeight 2+90+15 = 107, so the list does not overflow.
     */
    private void computeLayout() {
        int viewWidth = this.canvas.getViewWidth();
        int viewHeight = this.canvas.getViewHeight();
        this.topRow = 0;
        this.topOffset = this.canvas.getFontHeight();
        if (viewWidth <= 640) {
            this.contentWidth = viewWidth - 1;
        } else {
            this.contentWidth = 640;
            this.clipped = true;
        }
        this.bottomEdge = viewHeight - 1;
        this.contentRight = this.contentWidth + 1;
        this.visibleHeight = this.bottomEdge - this.topOffset + 1;
        this.listRight = this.contentRight;
        // rowHeight comes from the canvas list metric and is the unit for heightOf, so it must be
        // set before the totalHeight loop below.
        this.rowHeight = this.canvas.getListBottom();
        this.totalHeight = 2;
        int length = this.list.items.length;
        int i = 0;
        while (i < length) {
            this.totalHeight += heightOf(this.list.items[i]);
            i++;
        }
        // Equality counts as overflowing, so a list exactly the visible height still gets a
        // scrollbar and is narrowed by 10 pixels.
        if (this.totalHeight < this.visibleHeight) {
            this.overflowing = false;
        } else {
            this.overflowing = true;
        }
    }

    public final void onResume() {
        if (this.list != null) {
            computeLayout();
        }
    }

    public final void onActivate() {
        // The cleared area spans from the font height down by bottomEdge - totalHeight, the space
        // above a non-overflowing list, and then the whole view is pushed to the screen.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            Graphics2 renderer = this.canvas.getRenderer();
            renderer.clearArea(0, this.canvas.getFontHeight(), this.contentWidth, this.bottomEdge - this.totalHeight);
            this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
        }
        // Activation always starts at the first row with no scroll and in mode 0, so both ways of
        // moving must go through setList or enterItem to change what list is shown.
        this.mode = 0;
        this.scrollY = 0;
        this.scrollPixels = 0;
        this.list.selected = 0;
        touchCurrent(false);
        // Middle soft key 2 opens the selected item in onCommand; right key 3 is forwarded to the
        // owner. onDeactivate pops both, so pushes and pops must stay paired.
        this.keypad.pushMiddle(2);
        this.keypad.pushRight(3);
        this.keypad.commit();
        drawList();
        this.canvas.flushRegion(1);
    }

    public final void onDeactivate() {
        touchCurrent(false);
        this.keypad.popMiddle();
        this.keypad.popRight();
    }

    public final void setList(Folder group) {
        this.list = group;
        computeLayout();
    }

    public final void markDirty(boolean z) {
        this.needsRefresh = true;
    }

    public final void onCommand(int command) {
        switch (command) {
            // The flash frame is drawn and pushed with flashing set, then flashing is cleared so
            // later redraws use the normal highlight; the 100 ms sleep blocks the calling thread,
            // and an interrupted sleep is ignored.
            case 2: {
                this.selecting = false;
                // briefly highlight the chosen row before opening it
                this.flashing = true;
                drawList();
                this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
                this.flashing = false;
                this.canvas.flushRegion(1);
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }
                enterItem();
                return;
            }
            default:
                this.selecting = false;
                this.owner.handleCommand(command);
        }
    }

    public final void onKeyPressed(int keyCode) {
        // Hold timings are passed to the owner on every key press before the key is handled.
        this.owner.setHoldTiming(150, 300, 3000);
        int gameAction = this.canvas.getGameAction(keyCode);
        // Only UP and DOWN act; other game actions are ignored. A single press wraps at either
        // end.
        switch (gameAction) {
            case Canvas.UP: {
                moveUp(false);
                return;
            }
            case Canvas.DOWN: {
                moveDown(false);
            }
        }
    }

    public final void onKeyStates(int keyStates) {
        // 2 and 64 are the GameCanvas masks for UP and DOWN (1 << Canvas.UP, 1 << Canvas.DOWN);
        // held keys pass repeat=true so the selection stops at the ends instead of wrapping.
        if ((keyStates & 2) != 0) {
            moveUp(true);
        }
        if ((keyStates & 64) != 0) {
            moveDown(true);
        }
    }

    /**
     * Moves the selection up one row and scrolls so the row's top is visible; at the first row,
     * only a single press wraps to the last row, which then needs its bottom kept visible.
     */
    private void moveUp(boolean repeat) {
        if (this.list.selected > 0) {
            this.list.selected--;
            clampScrollTop();
            touchCurrent(true);
            drawList();
            this.canvas.flushRegion(1);
        } else if (!repeat) {
            this.list.selected = this.list.items.length - 1;
            clampScrollBottom();
            touchCurrent(true);
            drawList();
            this.canvas.flushRegion(1);
        }
    }

    /**
     * Mirror of moveUp: steps down and keeps the row's bottom visible, and on a single press at
     * the last row wraps to the first row and scrolls its top into view.
     */
    private void moveDown(boolean repeat) {
        if (this.list.selected < this.list.items.length - 1) {
            this.list.selected++;
            clampScrollBottom();
            touchCurrent(true);
            drawList();
            this.canvas.flushRegion(1);
        } else if (!repeat) {
            this.list.selected = 0;
            clampScrollTop();
            touchCurrent(true);
            drawList();
            this.canvas.flushRegion(1);
        }
    }

    private void touchCurrent(boolean checkStale) {
        Drawable drawable;
        if ((drawable = this.list.items[this.list.selected]) instanceof LeafItem) {
            int i = ((LeafItem) drawable).value;
        } else if (drawable instanceof Folder) {
            int i2 = ((Folder) drawable).value;
        }
    }

    /**
     * Hit-tests the press against the rows, using the same list frame as drawList, then selects
     * the row it hits and scrolls it fully into view. Opening waits for pointerReleased, which
     * acts only if no drag came in between.
     */
    public final void pointerPressed(int x, int y) {
        this.lastPressTime = System.currentTimeMillis();
        this.lastX = x;
        this.lastY = y;
        int left = 0;
        int width;
        int top;
        if (this.mode == 1) {
            if (!this.overflowing) {
                int height = this.totalHeight;
                width = this.listRight;
                // Centres the submenu on anchorY, then clamps it within topOffset..bottomEdge;
                // e.g. anchorY 100, height 80, topOffset 20 gives top 60, while anchorY 300 with
                // bottomEdge 319 gives 260 and is pulled back to 239.
                if ((top = this.anchorY - (height >> 1)) < this.topOffset) {
                    top = this.topOffset;
                }
                if (top + height > this.bottomEdge) {
                    top -= top + height - this.bottomEdge;
                }
            } else {
                int height = this.visibleHeight;
                width = this.listRight - 10;
                top = this.bottomEdge - height + 1;
            }
            // Submenus sit 20 pixels in from the left and are 20 narrower, matching drawList so
            // hits line up with what is drawn.
            left += 20;
            width -= 20;
        } else {
            int height;
            if (!this.overflowing) {
                height = this.totalHeight;
                width = this.listRight;
            } else {
                height = this.visibleHeight;
                width = this.listRight - 10;
            }
            top = this.bottomEdge - height + 1;
        }
        // Rows start 2 below the frame top, past the two frame lines, offset by the current
        // scroll.
        int rowTop = top + (this.scrollY + 2);
        int right = left + width - 1;
        int rowBottom;
        int minTop = this.topOffset + 2;
        int maxBottom = this.bottomEdge;
        int count = this.list.items.length;
        for (int i = 0; i < count; i++) {
            Drawable[] items = this.list.items;
            rowBottom = rowTop + heightOf(items[i]) - 1;
            if (x >= left && x <= right && y >= rowTop && y <= rowBottom) {
                this.pressedIndex = i;
                this.pressRowTop = rowTop;
                this.pressRowBottom = rowBottom;
                this.rowPressed = true;
                // A row partly hidden under the top frame scrolls down by the gap, and one below
                // bottomEdge scrolls up by the overflow.
                if (this.pressRowTop < minTop) {
                    this.scrollY += minTop - this.pressRowTop;
                    this.scrollPixels = -this.scrollY;
                } else if (this.pressRowBottom > maxBottom) {
                    this.scrollY -= this.pressRowBottom - maxBottom;
                    this.scrollPixels = -this.scrollY;
                }
                this.list.selected = this.pressedIndex;
                drawList();
                this.canvas.flushRegion(2);
                return;
            }
            rowTop += heightOf(items[i]);
        }
    }

    /**
     * Scrolls the list by vertical pointer movement, and only for overflowing lists. Any accepted
     * drag cancels the pending press so release does not open a row.
     */
    public final void pointerDragged(int x, int y) {
        if (!this.overflowing) {
            return;
        }
        int dx = x - this.lastX;
        int dy = y - this.lastY;
        // For the first 500 ms after the press, moves under 10 pixels on both axes are ignored so
        // a shaky tap still counts as a tap; lastX/lastY are only updated once a move is accepted,
        // so the threshold is measured from the press point.
        if (System.currentTimeMillis() - this.lastPressTime < 500L && dx > -10 && dx < 10 && dy > -10 && dy < 10) {
            return;
        }
        this.lastX = x;
        this.lastY = y;
        // Dragging down scrolls toward the start, and scrollY is capped at 0; e.g. scrollY -50
        // with dy 20 gives -30, but dy 60 would give 10 and is set to 0.
        if (dy > 0) {
            int target = this.scrollY + dy;
            if (this.topOffset + target < this.topOffset) {
                this.scrollY = target;
            } else {
                this.scrollY = 0;
            }
            this.scrollPixels = -this.scrollY;
            this.rowPressed = false;
            drawList();
            this.canvas.flushRegion(2);
        } else if (dy < 0) {
            int target2 = this.scrollY + dy;
            // Dragging up stops when the list's last row reaches bottomEdge; e.g. topOffset 20,
            // totalHeight 400, bottomEdge 319 limits scrollY to 319 - 419 = -100.
            if (this.topOffset + this.totalHeight + target2 > this.bottomEdge) {
                this.scrollY = target2;
            } else {
                this.scrollY = this.bottomEdge - (this.topOffset + this.totalHeight - 1);
            }
            this.scrollPixels = -this.scrollY;
            this.rowPressed = false;
            drawList();
            this.canvas.flushRegion(2);
        }
    }

    /**
     * Opens the row chosen by the last press, if that press hit a row and no drag cancelled it;
     * list.selected was already set in pointerPressed.
     */
    public final void pointerReleased(int x, int y) {
        if (!this.rowPressed) {
            return;
        }
        this.rowPressed = false;
        int minTop = this.topOffset + 2;
        int maxBottom = this.bottomEdge;
        if (this.pressRowTop < minTop) {
            this.scrollY += minTop - this.pressRowTop;
            this.scrollPixels = -this.scrollY;
        } else if (this.pressRowBottom > maxBottom) {
            this.scrollY -= this.pressRowBottom - maxBottom;
            this.scrollPixels = -this.scrollY;
        }
        this.rowPressed = false;
        this.selecting = false;
        enterItem();
    }

    /**
     * Raises scrollY by however far the selected row's top sits above topOffset + 2; e.g. minTop
     * 22 and a row top of 10 add 12. The frame computation must match drawList for the rows to
     * line up.
     */
    private void clampScrollTop() {
        int height;
        int top;
        if (this.mode == 1) {
            if (!this.overflowing) {
                height = this.totalHeight;
                if ((top = this.anchorY - (height >> 1)) < this.topOffset) {
                    top = this.topOffset;
                }
                if (top + height > this.bottomEdge) {
                    top -= top + height - this.bottomEdge;
                }
            } else {
                height = this.visibleHeight;
                top = this.bottomEdge - height + 1;
            }
        } else {
            if (!this.overflowing) {
                height = this.totalHeight;
            } else {
                height = this.visibleHeight;
            }
            top = this.bottomEdge - height + 1;
        }
        int rowTop = top + (this.scrollY + 2);
        int minTop = this.topOffset + 2;
        int maxBottom = this.bottomEdge;
        int limit = this.list.items.length;
        for (int i = 0; i < limit; i++) {
            Drawable[] items = this.list.items;
            if (i == this.list.selected && rowTop < minTop) {
                this.scrollY += minTop - rowTop;
                this.scrollPixels = -this.scrollY;
            }
            rowTop += heightOf(items[i]);
        }
    }

    /**
     * Tracks each row's last pixel, starting one above the first row; e.g. first row top 290 and
     * rows 30 high give bottoms 319 and 349, so with bottomEdge 319 selecting the second row
     * lowers scrollY by 30.
     */
    private void clampScrollBottom() {
        int height;
        int top;
        if (this.mode == 1) {
            if (!this.overflowing) {
                height = this.totalHeight;
                if ((top = this.anchorY - (height >> 1)) < this.topOffset) {
                    top = this.topOffset;
                }
                if (top + height > this.bottomEdge) {
                    top -= top + height - this.bottomEdge;
                }
            } else {
                height = this.visibleHeight;
                top = this.bottomEdge - height + 1;
            }
        } else {
            if (!this.overflowing) {
                height = this.totalHeight;
            } else {
                height = this.visibleHeight;
            }
            top = this.bottomEdge - height + 1;
        }
        int rowTop = top + (this.scrollY + 2);
        int rowBottom = rowTop - 1;
        int maxBottom = this.bottomEdge;
        int counter = this.list.items.length;
        for (int i = 0; i < counter; i++) {
            Drawable[] items = this.list.items;
            rowBottom += heightOf(items[i]);
            if (i == this.list.selected && rowBottom > maxBottom) {
                this.scrollY -= rowBottom - maxBottom;
                this.scrollPixels = -this.scrollY;
            }
        }
    }

    /**
     * A LeafItem sends its commandId to the owner. A Folder becomes the shown list in mode 1:
     * scroll is reset, its first row is selected, and the layout is recomputed for its items.
     */
    private void enterItem() {
        Drawable item;
        if ((item = this.list.items[this.list.selected]) instanceof LeafItem) {
            int commandId = ((LeafItem) this.list.items[this.list.selected]).commandId;
            this.owner.handleCommand(commandId);
            return;
        }
        if (!(item instanceof Folder)) {
            return; // a separator row opens nothing
        }
        this.mode = 1;
        this.parentList = this.list;
        Graphics2 renderer = this.canvas.getRenderer();
        if (!this.overflowing) {
            renderer.setClip(0, this.bottomEdge - this.totalHeight + 1, 0 + this.listRight - 1, this.bottomEdge);
        } else {
            renderer.setClip(0, this.bottomEdge - this.visibleHeight + 1, 0 + this.listRight - 1, this.bottomEdge);
        }
        int len = this.list.items.length;
        int rows;
        if (!this.overflowing) {
            rows = this.totalHeight;
        } else {
            rows = this.visibleHeight;
        }
        // Walks row tops from the list's top without the 2-pixel frame offset; e.g. bottomEdge
        // 319, height 107, scrollY 0 gives top 213, and a selected third leaf row with rowHeight
        // 30 gives anchor 273 + 15 = 288.
        int top = this.scrollY + this.bottomEdge - rows + 1;
        int i = 0;
        int anchor;
        // the submenu is centred on the middle of the row that opened it
        while (true) {
            if (i >= len) {
                anchor = 0;
                break;
            }
            if (i == this.list.selected) {
                anchor = top + (this.rowHeight >> 1);
                break;
            }
            top += heightOf(this.list.items[i]);
            i++;
        }
        this.anchorY = anchor;
        this.scrollY = 0;
        this.scrollPixels = 0;
        this.list = (Folder) this.list.items[this.list.selected];
        this.list.selected = 0;
        // Must follow the list swap, because totalHeight and overflowing then describe the child
        // list that drawList is about to use.
        computeLayout();
        touchCurrent(true);
        drawList();
        this.canvas.flushRegion(1);
    }

    /** A row's height as drawList draws it: items and groups a full row, a separator half a row. */
    private int heightOf(Drawable item) {
        return item instanceof LeafItem || item instanceof Folder ? this.rowHeight : this.rowHeight >> 1;
    }

    /**
     * Draws the frame, every row, and the scrollbar when overflowing, into the renderer, then
     * blits the list area; the caller decides when to flush.
     */
    private void drawList() {
        Graphics2 renderer = this.canvas.getRenderer();
        int length = this.list.items.length;
        int left = 0;
        int height;
        int width;
        int top;
        int textX;
        int textY;
        if (this.mode == 1) {
            if (!this.overflowing) {
                height = this.totalHeight;
                width = this.listRight;
                if ((top = this.anchorY - (height >> 1)) < this.topOffset) {
                    top = this.topOffset;
                }
                if (top + height > this.bottomEdge) {
                    top -= top + height - this.bottomEdge;
                }
            } else {
                height = this.visibleHeight;
                width = this.listRight - 10;
                top = this.bottomEdge - height + 1;
            }
            left += 20;
            width -= 20;
            // textX and textY are the text offsets inside a row; textY is added to each row's top
            // to get the baseline.
            textX = 20 + this.canvas.getCellLeft();
            textY = this.canvas.getRowTop() + this.canvas.getCellTop() + renderer.ascent;
        } else {
            if (!this.overflowing) {
                height = this.totalHeight;
                width = this.listRight;
            } else {
                height = this.visibleHeight;
                width = this.listRight - 10;
            }
            top = this.bottomEdge - height + 1;
            textX = 0 + this.canvas.getCellLeft();
            textY = this.canvas.getRowTop() + this.canvas.getCellTop() + renderer.ascent;
        }
        // Draws frame lines in the same colour pair, with extra side and bottom lines for a
        // submenu or a width-capped view.
        renderer.setClip(0, this.topOffset, this.contentWidth + 2, this.bottomEdge);
        // frame lines around the list
        if (this.clipped) {
            renderer.color = 0;
            renderer.drawHLine(left - 1, left + this.listRight + 1, top);
            renderer.color = 11184810;
            renderer.drawHLine(left, left + this.listRight - 1, top + 1);
            if (this.mode == 1) {
                renderer.color = 11184810;
                renderer.drawVLine(left - 1, top + 1, top + height);
                renderer.color = 0;
                renderer.drawVLine(left - 2, top, top + height + 1);
                renderer.color = 0;
                renderer.drawHLine(left - 1, left + this.listRight + 1 - 20, top + height + 1);
                renderer.color = 11184810;
                renderer.drawHLine(left, left + this.listRight - 20, top + height);
                renderer.color = 11184810;
                renderer.drawVLine(left + this.listRight - 20, top + 1, top + height);
                renderer.color = 0;
                renderer.drawVLine(left + this.listRight + 1 - 20, top, top + height - 1);
            } else {
                renderer.color = 11184810;
                renderer.drawVLine(left + this.listRight, top + 1, top + height);
                renderer.color = 0;
                renderer.drawVLine(left + this.listRight + 1, top, top + height - 1);
            }
        } else if (this.mode == 1) {
            renderer.color = 11184810;
            renderer.drawVLine(left - 1, top + 1, top + height);
            renderer.color = 0;
            renderer.drawVLine(left - 2, top, top + height + 1);
            renderer.color = 0;
            renderer.drawHLine(left - 1, left + this.listRight + 1, top + height + 1);
            renderer.color = 11184810;
            renderer.drawHLine(left, left + this.listRight - 1, top + height);
            renderer.color = 0;
            renderer.drawHLine(left - 1, left + this.listRight, top);
            renderer.color = 11184810;
            renderer.drawHLine(left, left + this.listRight - 1, top + 1);
        } else {
            renderer.color = 0;
            renderer.drawHLine(left, left + this.listRight - 1, top);
            renderer.color = 11184810;
            renderer.drawHLine(left, left + this.listRight - 1, top + 1);
        }
        int rowTop = top + (this.scrollY + 2);
        for (int i = 0; i < length; i++) {
            Drawable item;
            if ((item = this.list.items[i]) instanceof LeafItem) {
                // Each row is clipped to start 2 below topOffset, so rows scrolled upward never
                // paint over the frame lines or the top strip.
                renderer.setClip(left, this.topOffset + 2, left + width - 1, this.bottomEdge);
                if (i == this.list.selected) {
                    if (!this.flashing) {
                        renderer.color = 3355562;
                        renderer.fillGradient(15658734, 13421772, left, rowTop, width, this.rowHeight);
                    } else {
                        renderer.color = 3355562;
                        renderer.fillGradient(14447207, 12849664, left, rowTop, width, this.rowHeight);
                    }
                    renderer.color = 0;
                } else {
                    renderer.color = 3355443;
                    renderer.fillRect(left, rowTop, width, this.rowHeight);
                    renderer.color = 16777215;
                }
                int labelIndex = ((LeafItem) this.list.items[i]).commandId;
                int icon;
                // With an icon, the label's clip stops short of the icon area on the right;
                // without one it stops 3 pixels from the edge.
                if ((icon = ((LeafItem) item).iconIndex) >= 0) {
                    renderer.setClip(left, this.topOffset + 2, left + width - this.canvas.getCellLeft() - (renderer.ascent + 8) - 2, this.bottomEdge);
                } else {
                    renderer.setClip(left, this.topOffset + 2, left + width - 3, this.bottomEdge);
                }
                char[] label;
                // Null or empty labels are skipped, leaving just the row background.
                if ((label = AppConstants.commandLabels[labelIndex]) != null && label.length > 0) {
                    renderer.drawText(label, textX, rowTop + textY);
                }
                renderer.setClip(left, this.topOffset + 2, left + width - 1, this.bottomEdge);
                if (icon >= 0) {
                    // The icon is placed at the right and centred vertically in the row, using the
                    // font ascent as its size.
                    renderer.drawIcon(left + width - this.canvas.getCellLeft() - (renderer.ascent + 6), rowTop + (this.rowHeight >> 1) - (renderer.ascent + 6 >> 1), icon);
                }
                rowTop += this.rowHeight;
            } else if (item instanceof Folder) {
                renderer.setClip(left, this.topOffset + 2, left + width - 1, this.bottomEdge);
                if (i == this.list.selected) {
                    renderer.color = 3355562;
                    renderer.fillGradient(15658734, 13421772, left, rowTop, width, this.rowHeight);
                    renderer.color = 0;
                } else {
                    renderer.color = 3355443;
                    renderer.fillRect(left, rowTop, width, this.rowHeight);
                    renderer.color = 16777215;
                }
                int labelIndex = ((Folder) this.list.items[i]).titleId;
                // The label clip leaves half a row plus 4 pixels on the right for the arrow that
                // shows the row opens a submenu.
                renderer.setClip(left, this.topOffset + 2, left + width - (this.rowHeight >> 1) - 4, this.bottomEdge);
                char[] label;
                if ((label = AppConstants.commandLabels[labelIndex]) != null && label.length > 0) {
                    renderer.drawText(label, textX, rowTop + textY);
                }
                renderer.setClip(left, this.topOffset + 2, left + width - 1, this.bottomEdge);
                renderer.drawArrow(left + width - (this.rowHeight >> 1) - 2, rowTop + this.canvas.getCellTop() + this.canvas.getRowTop(),
                        this.rowHeight - this.canvas.getCellTop() - this.canvas.getCellTop() - this.canvas.getRowTop() - this.canvas.getRowTop());
                rowTop += this.rowHeight;
            } else {
                // separator row: half height with a centred line
                renderer.setClip(left, this.topOffset + 2, left + width - 1, this.bottomEdge);
                int halfRow = this.rowHeight >> 1;
                renderer.color = 3355443;
                renderer.fillRect(left, rowTop, width, halfRow);
                renderer.color = 8947848;
                int margin = this.canvas.getCellLeft();
                // Two gradients, each half the inner width, meet in the middle; e.g. listRight 240
                // and margin 4 give lineWidth (240 - 8 - 1) >> 1 = 115.
                int lineWidth = this.listRight - margin - margin - 1 >> 1;
                renderer.fillGradientV(6710886, 11184810, left + margin, rowTop + (halfRow >> 1), lineWidth, 1);
                renderer.fillGradientV(11184810, 6710886, left + margin + lineWidth, rowTop + (halfRow >> 1), lineWidth, 1);
                rowTop += halfRow;
            }
        }
        if (this.overflowing) {
            renderer.setClip(0, this.topOffset + 2, this.contentWidth, this.bottomEdge);
            int barTop = this.bottomEdge - height + 3;
            // thumb size and position in 16.16 fixed point
            long barSpan = this.visibleHeight << 16;
            int thumbOffset = 0;
            int thumbHeight;
            if (this.totalHeight < this.visibleHeight) {
                thumbHeight = this.visibleHeight;
            } else {
                // ratio is visibleHeight/totalHeight in 16.16; e.g. 300 and 600 give 32768 (0.5),
                // so the thumb is 150 pixels and scrollPixels 100 puts it 50 down; adding 32768
                // before the final shift rounds to the nearest pixel.
                long ratio = (barSpan << 32) / (this.totalHeight << 16) >> 16;
                thumbHeight = (int) ((barSpan * ratio >> 16) + 32768L >> 16);
                thumbOffset = (int) (((this.scrollPixels << 16) * ratio >> 16) + 32768L >> 16);
            }
            renderer.color = 3355443;
            // The bar fills the 10-pixel column freed by narrowing the rows when overflowing.
            renderer.fillRect(left + width, barTop, 10, this.visibleHeight);
            renderer.color = 13421772;
            renderer.drawVLine(left + width + 4, barTop, barTop + this.visibleHeight);
            renderer.color = 13421772;
            renderer.drawVLine(left + width + 5, barTop, barTop + this.visibleHeight);
            renderer.fillGradientV(13421772, 8947848, left + width + 1, barTop + thumbOffset, 8, thumbHeight);
        }
        // Submenus and width-capped lists blit 2 more columns to include their right-hand frame
        // lines.
        if (!this.clipped && this.mode != 1) {
            this.canvas.blitPixels(0, this.topOffset, this.listRight, this.bottomEdge - this.topOffset + 1);
            return;
        }
        this.canvas.blitPixels(0, this.topOffset, this.listRight + 2, this.bottomEdge - this.topOffset + 1);
    }

    /**
     * With rebuild, onShow fetches the soft keys again and recomputes layout before the redraw;
     * nothing is flushed here.
     */
    public final void setFocus(boolean rebuild) {
        if (rebuild) {
            onShow();
        }
        drawList();
    }
}
