/*
 * Lays out the rows once in setItems, giving each a top and a height. It then keeps one selected
 * index and a scroll offset that paint, the key handlers and the pointer handlers all share. Keys
 * and taps change the selection through move or pointerReleased, which tell the listener, pull the
 * row into view with scrollToSelection and repaint. A tap on the row that is already selected is
 * reported as chosen. Dragging changes only the scroll offset, clamped so the content never leaves
 * the panel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A list of Drawables (LabelDrawable, ThreeLineDrawable, EllipsisLabel rows) with a selection bar,
 * moved by keys, held keys and the pointer, scrolled to keep the selection in view.
 */
public final class MenuPanel extends Widget {
    private AppController owner;
    private MenuListener listener;
    private Drawable[] items;
    /**
     * Row offsets from the top of the content, before scrolling; rowHeights runs parallel to it,
     * and contentHeight is the sum of all row heights.
     */
    private int[] rowTops;
    private int[] rowHeights;
    private int contentHeight;
    /**
     * True when the rows are taller than the panel; it narrows the rows by 10 pixels for the
     * scroll bar and enables dragging.
     */
    private boolean scrollable;
    private int selected;
    /**
     * Kept at zero or below: the amount the content is shifted up, so -40 draws row 0 forty pixels
     * above the panel top.
     */
    private int scrollY;
    /**
     * Set only during the paint inside flashSelection, so later paints draw the normal bar.
     */
    private boolean flashing;
    private int touchX;
    private int touchY;
    private long lastPressTime;
    /**
     * Row under the last press, or -1 when there is none or when a drag has started;
     * pointerReleased consumes it.
     */
    private int pressedIndex = -1;

    public MenuPanel(AppController owner, RenderCanvas canvas) {
        super(canvas);
        this.owner = owner;
    }

    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public final void setItems(Drawable[] items) {
        this.items = items;
        this.rowTops = new int[items.length];
        this.rowHeights = new int[items.length];
        int y = 0;
        for (int i = 0; i < items.length; i++) {
            int h;
            if (items[i] instanceof ThreeLineDrawable) {
                // Example: getCellStep 20 and getCellTop 4 give 3*20 - 2*4 + 6 = 58 pixels.
                h = 3 * this.canvas.getCellStep() - 2 * this.canvas.getCellTop() + 6;
            } else {
                // Every other row kind takes getListBottom from the canvas as its height.
                h = this.canvas.getListBottom();
            }
            this.rowTops[i] = y;
            this.rowHeights[i] = h;
            y += h;
        }
        this.contentHeight = y;
        this.scrollable = y > this.height;
        // Each new item list resets the scroll to the top; the selected index is left unchanged.
        this.scrollY = 0;
    }

    public final void setSelection(int index) {
        // An out-of-range index is ignored; unlike move, this method does not tell the listener
        // and does not repaint.
        if (this.items == null || index < 0 || index >= this.items.length) {
            return;
        }
        this.selected = index;
        scrollToSelection();
    }

    public final int getSelection() {
        return this.selected;
    }

    public final void onKeyPressed(int keyCode) {
        this.owner.setHoldTiming(150, 300, 3000);
        // Only the UP and DOWN game actions move the selection; all other keys are ignored.
        switch (this.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                move(-1);
                break;
            case Canvas.DOWN:
                move(1);
                break;
        }
    }

    public final void onKeyStates(int keyStates) {
        // Bits 2 and 64 are the MIDP key-state bits for UP and DOWN. With both held, the selection
        // moves up then down and ends where it started, unless it began at the first row.
        if ((keyStates & 2) != 0) {
            move(-1);
        }
        if ((keyStates & 64) != 0) {
            move(1);
        }
    }

    private void move(int step) {
        int index = this.selected + step;
        // The selection stops at the first and last rows and never wraps around.
        if (this.items == null || index < 0 || index >= this.items.length) {
            return;
        }
        this.selected = index;
        if (this.listener != null) {
            this.listener.selectionMoved(index);
        }
        scrollToSelection();
        repaint();
    }

    private void scrollToSelection() {
        // Row position relative to the panel top after scrolling. Example: scrollY -40 and panel
        // height 120. A row at 100 with height 30 spans 60 to 90, which fits, so nothing changes.
        // A row at 150 ends at 140, which is past 120, so scrollY becomes -60.
        int rowTop = this.scrollY + this.rowTops[this.selected];
        int rowBottom = rowTop + this.rowHeights[this.selected];
        if (rowTop < 0) {
            this.scrollY -= rowTop;
        } else if (rowBottom > this.height) {
            this.scrollY -= rowBottom - this.height;
        }
    }

    private void repaint() {
        paint();
        // Copies the whole view to the screen, not only the panel.
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
        this.canvas.flushRegion(2);
    }

    /** Pointer pressed: remembers the row under it. */
    public final void pointerPressed(int x, int y) {
        this.lastPressTime = System.currentTimeMillis();
        this.touchX = x;
        this.touchY = y;
        this.pressedIndex = -1;
        // A press outside the panel's columns, or before any items are set, leaves no pressed row.
        if (this.items == null || x < this.left || x >= this.left + this.width) {
            return;
        }
        // Uses the same screen mapping as paint: panel top plus offsetY plus scroll.
        int top = this.top + this.offsetY + this.scrollY;
        for (int i = 0; i < this.items.length; i++) {
            int rowTop = top + this.rowTops[i];
            // Rows scrolled outside the panel's visible band cannot be pressed, even though the
            // loop reaches them.
            if (y >= rowTop && y < rowTop + this.rowHeights[i] && y >= this.top && y < this.top + this.height) {
                this.pressedIndex = i;
                return;
            }
        }
    }

    /** Pointer dragged: scrolls the list. */
    public final void pointerDragged(int x, int y) {
        // When nothing overflows there is nothing to scroll, so drags are ignored and the press
        // still counts as a tap.
        if (!this.scrollable) {
            return;
        }
        int dx = x - this.touchX;
        int dy = y - this.touchY;
        // small movements shortly after the press do not scroll
        if (System.currentTimeMillis() - this.lastPressTime < 500L && dx > -10 && dx < 10 && dy > -10 && dy < 10) {
            return;
        }
        // Each accepted drag moves the anchor, so the scroll follows the pointer step by step; it
        // also cancels the pending tap.
        this.touchX = x;
        this.touchY = y;
        this.pressedIndex = -1;
        int scroll = this.scrollY + dy;
        // Clamped between 0 (content top at the panel top) and height - contentHeight (content
        // bottom at the panel bottom); for example, height 100 and content 250 allow -150 to 0.
        if (scroll > 0) {
            scroll = 0;
        } else if (scroll < this.height - this.contentHeight) {
            scroll = this.height - this.contentHeight;
        }
        if (scroll != this.scrollY) {
            this.scrollY = scroll;
            repaint();
        }
    }

    /** Pointer released: a tap selects a row, a tap on the selected row chooses it. */
    public final void pointerReleased(int x) {
        int index = this.pressedIndex;
        this.pressedIndex = -1;
        if (index < 0) {
            return;
        }
        // A first tap on a row only selects it, and a second tap on that row chooses it; a row
        // already selected by keys is chosen by one tap.
        if (index != this.selected) {
            this.selected = index;
            if (this.listener != null) {
                this.listener.selectionMoved(index);
            }
            scrollToSelection();
            repaint();
        } else if (this.listener != null) {
            this.listener.itemChosen(index);
        }
    }

    /** Flashes the chosen row. */
    public final void flashSelection() {
        if (this.items == null || this.items.length == 0) {
            return;
        }
        this.flashing = true;
        // The flag is cleared before the copy, so only this one frame shows the flash; the 100 ms
        // sleep keeps it on screen and blocks the calling thread.
        paint();
        this.flashing = false;
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
        this.canvas.flushRegion(1);
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }
    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        int rowWidth = this.width;
        // Reserves 10 pixels on the right for the scroll bar.
        if (this.scrollable) {
            rowWidth -= 10;
        }
        // Corners here are inclusive, so the far edges are x + width - 1 and y + height - 1.
        g.setClip(x, y, x + this.width - 1, y + this.height - 1);
        g.clearArea(x, y, x + this.width - 1, y + this.height - 1);
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.length; i++) {
            int rowTop = y + this.scrollY + this.rowTops[i];
            int rowHeight = this.rowHeights[i];
            // Rows lying wholly above or below the panel are skipped, and partly visible rows are
            // clipped to the panel band.
            if (rowTop + rowHeight <= y || rowTop >= y + this.height) {
                continue;
            }
            int clipTop = rowTop < y ? y : rowTop;
            int clipBottom = rowTop + rowHeight - 1 > y + this.height - 1 ? y + this.height - 1 : rowTop + rowHeight - 1;
            g.setClip(x, clipTop, x + rowWidth - 1, clipBottom);
            boolean isSelected = i == this.selected;
            Drawable item = this.items[i];
            if (item instanceof LabelDrawable) {
                // Label rows and three-line rows get a background bar, and three-line rows also
                // get a divider on their last pixel row. EllipsisLabel rows get no bar, so the
                // panel draws no selection for them.
                paintBar(g, isSelected, x, rowTop, rowWidth, rowHeight, 3355443);
                ((LabelDrawable) item).paint(x, rowTop, rowWidth, rowHeight, isSelected, this.canvas);
            } else if (item instanceof ThreeLineDrawable) {
                paintBar(g, isSelected, x, rowTop, rowWidth, rowHeight, 16777215);
                g.color = 13421772;
                g.drawHLine(x, x + rowWidth - 1, rowTop + rowHeight - 1);
                ((ThreeLineDrawable) item).paint(x, rowTop, rowWidth, isSelected, this.canvas);
            } else if (item instanceof EllipsisLabel) {
                ((EllipsisLabel) item).paint(x, rowTop, rowWidth, rowHeight, this.canvas);
            }
        }
        // Restores the full panel clip, which the per-row clips narrowed, before drawing the
        // scroll bar.
        g.setClip(x, y, x + this.width - 1, y + this.height - 1);
        if (this.scrollable) {
            int barX = x + rowWidth;
            // Thumb size and position scale by height/contentHeight. Example: height 100, content
            // 400 and scrollY -150 give a thumb 25 pixels high whose top is at 37.
            int thumbHeight = this.height * this.height / this.contentHeight;
            int thumbTop = -this.scrollY * this.height / this.contentHeight;
            g.color = 3355443;
            g.fillRect(barX, y, 10, this.height);
            g.color = 13421772;
            g.drawVLine(barX + 4, y, y + this.height);
            g.drawVLine(barX + 5, y, y + this.height);
            g.fillGradientV(13421772, 8947848, barX + 1, y + thumbTop, 8, thumbHeight);
        }
    }

    // the row's background: the selection bar (red while flashing) or the plain colour
    private void paintBar(Graphics2 g, boolean isSelected, int x, int y, int w, int h, int plain) {
        // Flashing applies only to the selected row; unselected rows always take the plain colour
        // passed in.
        if (isSelected && this.flashing) {
            g.fillGradient(14447207, 12849664, x, y, w, h);
        } else if (isSelected) {
            g.fillGradient(15658734, 13421772, x, y, w, h);
        } else {
            g.color = plain;
            g.fillRect(x, y, w, h);
        }
    }
}
