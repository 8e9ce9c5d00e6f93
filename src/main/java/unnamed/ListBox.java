/*
 * Scrollable vertical list of up to 20 Widgets that moves a single selection in response to keys
 * and pointer input. All scrolling goes through scrollY, the offset every item receives as
 * setOffset(0, top + scrollY), with scrollPixels kept as its negation for the scrollbar thumb.
 * Each selection change disables the old item and enables the new one, repaints the whole list,
 * blits the view and reports to the ListListener. show() sizes the content from the items present
 * when it runs.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

// ============================================================
// ListBox - scrollable list container
// ============================================================

public final class ListBox extends Widget {
    private Widget[] items;
    private int itemCount;
    private int selectedIndex;
    private ListListener listener;
    private AppController owner;
    private boolean scrollable;
    private int scrollPixels;
    private int scrollY;
    private int contentHeight;
    private int lastX;
    private int lastY;
    private boolean rowPressed;
    private int pressedRowTop;
    private int pressedRowBottom;
    private int pressedIndex;
    private long lastPressTime;
    /**
     * Negative means paint clears the area; any value of 0 or more is used as a solid fill color.
     */
    private int fillColor = -1;

    public ListBox(RenderCanvas canvas, AppController owner) {
        super(canvas);
        this.items = new Widget[20];
        this.owner = owner;
    }

    /**
     * Items start at offset top, ignoring any current scroll, and get the list rectangle
     * (inclusive edges) as their visible bounds; past 20 items the call does nothing.
     */
    public final void addItem(Widget item) {
        if (itemCount < items.length) {
            items[itemCount++] = item;
            item.setOffset(0, top);
            item.visibleLeft = left;
            item.visibleTop = top;
            item.visibleRight = left + width - 1;
            item.visibleBottom = top + height - 1;
        }
    }

    /**
     * Sets the selection without changing enable state or calling the listener, then scrolls just
     * enough to show the item's top edge and then its bottom edge; an index at or past itemCount
     * is stored with no scrolling.
     */
    public final void selectItem(int index) {
        if (index >= itemCount) {
            selectedIndex = index;
        } else {
            selectedIndex = index;
            Widget item = items[selectedIndex];
            int viewTop = item.top + item.offsetY;
            // Landing on index 1 also reveals item 0; e.g. with item 0 of height 20 the target top
            // moves 20 pixels higher.
            if (selectedIndex == 1) {
                viewTop -= items[selectedIndex - 1].height;
            }
            if (viewTop < visibleTop) {
                int shift = visibleTop - viewTop;
                scrollY += shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            }
            item = items[selectedIndex];
            int viewBot = item.top + item.offsetY + item.height - 1;
            // The same rule at the bottom: the second-to-last item also reveals the last one.
            if (selectedIndex == itemCount - 2) {
                viewBot += items[selectedIndex + 1].height;
            }
            int boundBot = top + height - 1;
            if (viewBot > boundBot) {
                int shift = viewBot - boundBot;
                scrollY -= shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            }
        }
    }

    public final void setListener(ListListener listener) {
        this.listener = listener;
    }

    /**
     * When scrollable, each Button moves 9 pixels left and every other item narrows by 9 to leave
     * room for the scrollbar; each call applies this again. A DividerItem at the selected index is
     * stepped past once.
     */
    public final void show() {
        visibleTop = top;
        visibleBottom = top + height - 1;
        updateScrollable(width);
        if (itemCount > 0) {
            if (items[selectedIndex] instanceof DividerItem) {
                selectedIndex++;
            }
            items[selectedIndex].enable();
        }
        if (scrollable) {
            for (int i = 0; i < itemCount; i++) {
                if (items[i] instanceof Button) {
                    items[i].left -= 9;
                } else {
                    items[i].width -= 9;
                }
            }
        }
    }

    public final Widget getItem(int index) {
        return items[index];
    }

    public final Widget getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex > items.length) {
            return null;
        }
        return items[selectedIndex];
    }

    public final void handleKey(int keyCode) {
        owner.setHoldTiming(150, 300, 3000);
        switch (canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                // Only negative key codes move the selection; positive codes mapped to UP or DOWN
                // are ignored.
                if (keyCode < 0 && keyCode != 50) {
                    moveUp();
                }
                break;
            case Canvas.DOWN:
                if (keyCode < 0 && keyCode != 56) {
                    moveDown();
                }
                break;
        }
    }

    /**
     * Flag value 2 moves up and 64 moves down (both in one call if both are set), but not while
     * the selected item is a TextEntryField or SliderItem.
     */
    public final void handleKeyFlags(int flags) {
        if ((flags & 2) != 0
            && !(items[selectedIndex] instanceof TextEntryField)
            && !(items[selectedIndex] instanceof SliderItem)) {
            moveUp();
        }
        if ((flags & 64) != 0
            && !(items[selectedIndex] instanceof TextEntryField)
            && !(items[selectedIndex] instanceof SliderItem)) {
            moveDown();
        }
    }

    /**
     * Walks up past items with disabled set; if index 0 is reached still disabled nothing changes.
     * Otherwise it selects the item, reports onSelect, scrolls its top (or item 0's, on index 1)
     * into the visible band, repaints, blits and reports onChanged.
     */
    private void moveUp() {
        if (selectedIndex > 0) {
            int prev = selectedIndex;
            int i;
            for (i = selectedIndex - 1; items[i].disabled; i--) {
                if (i == 0) return;
            }
            selectedIndex = i;
            items[prev].disable();
            items[selectedIndex].enable();
            if (listener != null) {
                listener.onSelect(selectedIndex);
            }
            Widget item = items[selectedIndex];
            int viewTop = item.top + item.offsetY;
            if (selectedIndex == 1) {
                viewTop -= items[selectedIndex - 1].height;
            }
            if (viewTop < visibleTop) {
                int shift = visibleTop - viewTop;
                scrollY += shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            }
            paint();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Mirror of moveUp: it stops at the last index and checks the bottom edge, extended by the
     * last item's height on itemCount - 2, against visibleBottom.
     */
    private void moveDown() {
        if (selectedIndex < itemCount - 1) {
            int prev = selectedIndex;
            int i;
            for (i = selectedIndex + 1; items[i].disabled; i++) {
                if (i == itemCount - 1) return;
            }
            selectedIndex = i;
            items[prev].disable();
            items[selectedIndex].enable();
            if (listener != null) {
                listener.onSelect(selectedIndex);
            }
            Widget item = items[selectedIndex];
            int viewBot = item.top + item.offsetY + item.height - 1;
            if (selectedIndex == itemCount - 2) {
                viewBot += items[selectedIndex + 1].height;
            }
            if (viewBot > visibleBottom) {
                int shift = viewBot - visibleBottom;
                scrollY -= shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            }
            paint();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * The first non-divider item whose rectangle holds the point (right edge inclusive at left +
     * width) becomes pressedIndex, with its row band widened by the same neighbour rule as key
     * moves. A miss leaves rowPressed unchanged.
     */
    public final void pointerPressed(int x, int y) {
        lastPressTime = System.currentTimeMillis();
        lastX = x;
        lastY = y;
        for (int i = 0; i < itemCount; i++) {
            if (!(items[i] instanceof DividerItem)) {
                Widget item = items[i];
                int itemLeft = item.left;
                int itemRight = item.left + item.width;
                int itemTop = item.top + item.offsetY;
                int itemBottom = itemTop + item.height - 1;
                int viewTop = item.top + item.offsetY;
                if (i == 1) {
                    viewTop -= items[i - 1].height;
                }
                int viewBot = item.top + item.offsetY + item.height - 1;
                if (i == itemCount - 2) {
                    viewBot += items[i + 1].height;
                }
                if (x >= itemLeft && x <= itemRight && y >= itemTop && y <= itemBottom) {
                    pressedIndex = i;
                    pressedRowTop = viewTop;
                    pressedRowBottom = viewBot;
                    rowPressed = true;
                    return;
                }
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        if (!scrollable) {
            return;
        }
        int dx = x - lastX;
        int dy = y - lastY;
        // small movements shortly after the press do not scroll
        if (System.currentTimeMillis() - lastPressTime < 500
            && dx > -10 && dx < 10
            && dy > -10 && dy < 10) {
            return;
        }
        // The last point advances only for accepted moves, so the next dy is measured from here.
        lastX = x;
        lastY = y;
        if (dy > 0) {
            int newTop = scrollY + dy;
            // The condition holds exactly when newTop > 0, which would scroll past the first item,
            // so scrollY is clamped to 0.
            if (top - newTop < top) {
                scrollY = 0;
            } else {
                scrollY = newTop;
            }
            scrollPixels = -scrollY;
            for (int j = 0; j < itemCount; j++) {
                items[j].setOffset(0, top + scrollY);
            }
            // An accepted drag cancels the pending press, so the release will not select.
            rowPressed = false;
            paint();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            canvas.flushRegion(2);
        } else if (dy < 0) {
            int newTop = scrollY + dy;
            // Clamps so the content's bottom stays at or below the list's bottom; with height 100
            // and contentHeight 250 scrollY stops at -150.
            if (top + contentHeight + newTop >= top + height) {
                scrollY = newTop;
            } else {
                scrollY = top + height - (top + contentHeight);
            }
            scrollPixels = -scrollY;
            for (int j = 0; j < itemCount; j++) {
                items[j].setOffset(0, top + scrollY);
            }
            rowPressed = false;
            paint();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            canvas.flushRegion(2);
        }
    }

    /**
     * Scrolls the pressed row band into view, then for an enabled item either selects it
     * (onSelect, onAction(1), repaint, blit, onChanged) or, if it is already selected, flashes a
     * Button and sends onAction(2).
     */
    public final void pointerReleased(int x, int y) {
        if (rowPressed) {
            rowPressed = false;
            if (pressedRowTop < visibleTop) {
                int shift = visibleTop - pressedRowTop;
                scrollY += shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            } else if (pressedRowBottom > visibleBottom) {
                int shift = pressedRowBottom - visibleBottom;
                scrollY -= shift;
                scrollPixels = -scrollY;
                for (int j = 0; j < itemCount; j++) {
                    items[j].setOffset(0, top + scrollY);
                }
            }
            if (!items[pressedIndex].disabled) {
                if (selectedIndex != pressedIndex) {
                    items[selectedIndex].disable();
                    selectedIndex = pressedIndex;
                    items[selectedIndex].enable();
                    if (listener != null) {
                        listener.onSelect(selectedIndex);
                    }
                    notifyListener(x, y, 1);
                    paint();
                    canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                    if (listener != null) {
                        listener.onChanged();
                    }
                } else {
                    if (items[selectedIndex] instanceof Button) {
                        ((Button) items[selectedIndex]).flash();
                    }
                    notifyListener(x, y, 2);
                }
            }
        }
    }

    private void notifyListener(int x, int y, int type) {
        if (listener != null) {
            listener.onAction(type);
        }
    }

    /**
     * The recursive call recomputes the same sum and returns at once because scrollable is already
     * set; with no items nothing changes.
     */
    private void updateScrollable(int w) {
        if (itemCount > 0) {
            contentHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                contentHeight += items[i].height;
            }
            if (contentHeight > height) {
                if (scrollable) return;
                scrollable = true;
                updateScrollable(w - 9);
            } else {
                scrollable = false;
            }
        }
    }

    public final void paint() {
        Graphics2 renderer = canvas.getRenderer();
        renderer.setClip(left, top, left + width - 1, top + height - 1);
        if (fillColor >= 0) {
            renderer.color = fillColor;
            renderer.fillRect(left, top, width, height);
        } else {
            renderer.clearArea(left, top, left + width - 1, top + height - 1);
        }
        for (int i = 0; i < itemCount; i++) {
            items[i].paint();
        }
        if (scrollable) {
            renderer.setClip(left, top, left + width - 1, top + height - 1);
            // thumb size and position in 16.16 fixed point
            long scHeight = height << 16;
            int thumbY2 = 0;
            int thumbH = 0;
            if (contentHeight < height) {
                thumbH = height;
            } else {
                // thumbFrac becomes height / contentHeight in 16.16. Example: height 100 and
                // contentHeight 200 give 32768, so thumbH = 50 and, with scrollPixels 40, thumbY2
                // = 20; the + 32768L before the final >> 16 rounds to nearest.
                long thumbFrac = (scHeight << 32) / (contentHeight << 16);
                thumbFrac >>= 16;
                thumbH = (int) ((scHeight * thumbFrac >> 16) + 32768L >> 16);
                thumbY2 = (int) (((long) (scrollPixels << 16) * thumbFrac >> 16) + 32768L >> 16);
            }
            // The bar fills the rightmost 10 pixels; the thumb is an 8-pixel vertical gradient
            // inset by one pixel.
            int scrollX = left + width - 10;
            renderer.color = 3355443;
            renderer.fillRect(scrollX, top, 10, height);
            renderer.color = 13421772;
            renderer.drawVLine(scrollX + 4, top, top + height);
            renderer.color = 13421772;
            renderer.drawVLine(scrollX + 5, top, top + height);
            renderer.fillGradientV(13421772, 8947848, scrollX + 1, top + thumbY2, 8, thumbH);
        }
    }
}
