/*
 * Shows a scrollable block of simple tag markup, held as a char array, with word wrapping,
 * highlighted runs, horizontal rules, list items with bullets and a vertical scrollbar. setMarkup
 * runs layoutContent, which walks the markup without drawing to find the content height and decide
 * whether a scrollbar is needed; paint repeats the same walk and draws. Both walks share the pen,
 * margin, font, highlight and list fields, so tag handling in the two must stay in step. Key
 * presses, key states and pointer drags change scrollY, mirror it into negOffset, then repaint and
 * push the whole view out.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MarkupView extends Widget {
    private AppController owner;

    private int backgroundColor = 0xFFFFFF;

    private char[] markup;

    private int highlightColor = 0xEEEEEE;

    private int shadowColor = 0xDDDDDD;

    /**
     * Always the negation of scrollY, so it is the distance scrolled from the top; paint uses it
     * to place the scrollbar thumb.
     */
    private int negOffset;

    /**
     * Offset added to the first text baseline; scrolling toward the end makes it negative. The key
     * and drag handlers keep it between 0 and height - 1 - contentHeight.
     */
    private int scrollY;

    /**
     * Set when content is taller than the view; text then lays out and paints 10 px narrower to
     * leave room for the bar.
     */
    private boolean hasScrollbar;

    /**
     * True while a press in the scrollbar zone is held; paint then draws a lighter thumb.
     */
    private boolean thumbPressed;

    /**
     * Laid-out height of all content, independent of scrollY; written only by layoutContent.
     */
    private int contentHeight;

    private boolean highlighted;

    /**
     * Pen position during a walk: cursorY is a text baseline, and lineStartX is the left margin
     * every line break returns to.
     */
    private int cursorX;

    private int cursorY;

    private int lineStartX;

    /**
     * Style passed to wrapText: 0 normally, 1 or 2 after <w1> or <w2>, back to 0 at a closing w
     * tag.
     */
    private int fontStyle;

    /**
     * Count of list items since the last <ol> or <ul>; only an item seen at count 0 sets the list
     * indent.
     */
    private int listDepth;

    private int touchX;

    private int touchY;

    private boolean pressed;

    /**
     * Press time and point, used by pointerDragged to ignore small early movements.
     */
    private long lastPressTime;

    public MarkupView(AppController app, RenderCanvas canvas) {
        super(canvas);
        owner = app;
    }

    /**
     * Clears hasScrollbar before layout so the view decides afresh, starting at full width,
     * whether this content needs a bar.
     */
    public final void setMarkup(char[] content) {
        markup = content;
        hasScrollbar = false;
        layoutContent(width);
    }

    public final int getScrollY() {
        return scrollY;
    }

    /**
     * Keeps negOffset in step but neither clamps the value nor repaints.
     */
    public final void setScrollY(int scroll) {
        scrollY = scroll;
        negOffset = -scrollY;
    }

    public final void onKeyPressed(int key) {
        owner.setHoldTiming(50, 100, 3000);
        switch (canvas.getGameAction(key)) {
            case Canvas.UP:
                scrollUp();
                break;

            case Canvas.DOWN:
                scrollDown();
        }
    }

    public final void onKeyStates(int mask) {
        // Bits 2 and 64 are 1 << Canvas.UP and 1 << Canvas.DOWN, the GameCanvas key-state bits for
        // up and down.
        if ((mask & 2) != 0) {
            scrollUp();
        }
        if ((mask & 64) != 0) {
            scrollDown();
        }
    }

    /**
     * Moves content down by one ascent. top - newScroll < top means newScroll > 0, which would
     * pass the start, so it clamps to 0.
     */
    private void scrollUp() {
        Graphics2 gfx = canvas.getRenderer();
        int newScroll = scrollY + gfx.ascent;
        if (top - newScroll < top) {
            scrollY = 0;
        } else {
            scrollY = newScroll;
        }
        negOffset = -scrollY;
        // Every scroll change repaints the whole markup, then blits and flushes the full view area
        // rather than a changed region.
        paint();
        canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
        canvas.flushRegion(2);
    }

    /**
     * Moves content up by one ascent while its end still reaches the bottom edge, otherwise aligns
     * the end with that edge. Example: top 0, height 100, contentHeight 150, ascent 12, scrollY
     * -45 give newScroll -57 and contentEnd 93 < 99; overshoot is 93 + 12 - 99 = 6, so scrollY =
     * -57 + 6 = -51 and content ends at 150 - 51 = 99. If the old end was already at or above the
     * bottom, overshoot is not positive and nothing moves.
     */
    private void scrollDown() {
        Graphics2 gfx = canvas.getRenderer();
        int lineHeight = gfx.ascent;
        int newScroll = scrollY + -lineHeight;
        int contentEnd = top + contentHeight + newScroll;
        int panelBottom = top + height - 1;
        if (contentEnd >= panelBottom) {
            scrollY = newScroll;
        } else {
            int overshoot = contentEnd + lineHeight - panelBottom;
            if (overshoot > 0) {
                scrollY = newScroll - (contentEnd - panelBottom);
            }
        }
        negOffset = -scrollY;
        paint();
        canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
        canvas.flushRegion(2);
    }

    public final void pointerPressed(int x, int y) {
        lastPressTime = System.currentTimeMillis();
        touchX = x;
        touchY = y;
        // The scrollbar hit zone is the rightmost 40 px of the view, wider than the 10 px bar that
        // paint draws.
        if (hasScrollbar && x > left + width + -40 && y >= top && y <= top + height && x <= left + width) {
            thumbPressed = true;
            paint();
            canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
            canvas.flushRegion(2);
        } else {
            // Other presses inside the view only set pressed, which pointerReleased clears.
            if (x >= left && x <= left + width) {
                if (y >= top && y <= top + height) {
                    pressed = true;
                }
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        if (!hasScrollbar) {
            return;
        }
        int dx = x - touchX;
        int dy = y - touchY;
        // Within 500 ms of the press, moves under 10 px on both axes from the last accepted point
        // are ignored; touchX and touchY only advance once a drag passes this test.
        if (System.currentTimeMillis() - lastPressTime < 500L && dx > -10 && dx < 10 && dy > -10 && dy < 10) {
            return;
        }
        touchX = x;
        touchY = y;
        // In the bar zone, dragging down scrolls toward the end, as if pulling the thumb; in the
        // content area, dragging down scrolls toward the start, as if pulling the page. Both move
        // content one pixel per dragged pixel.
        if (hasScrollbar && x > left + width + -40) {
            if (dy > 0) {
                int newScroll = scrollY + -dy;
                if (top + contentHeight + newScroll >= top + height - 1) {
                    scrollY = newScroll;
                } else {
                    // The step would pass the end, so the content's last row is aligned with the
                    // bottom edge.
                    scrollY = top + height - 1 - (top + contentHeight);
                }
                negOffset = -scrollY;
                paint();
                canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                canvas.flushRegion(2);
                return;
            }
            if (dy < 0) {
                int newScroll = scrollY + -dy;
                // The step would pass the start, so scrolling clamps to 0.
                if (top - newScroll < top) {
                    scrollY = 0;
                } else {
                    scrollY = newScroll;
                }
                negOffset = -scrollY;
                paint();
                canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                canvas.flushRegion(2);
                return;
            }
        } else {
            if (dy > 0) {
                int newScroll = scrollY + dy;
                if (top - newScroll < top) {
                    scrollY = 0;
                } else {
                    scrollY = newScroll;
                }
                negOffset = -scrollY;
                paint();
                canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                canvas.flushRegion(2);
                return;
            }
            if (dy < 0) {
                int newScroll = scrollY + dy;
                if (top + contentHeight + newScroll >= top + height - 1) {
                    scrollY = newScroll;
                } else {
                    scrollY = top + height - 1 - (top + contentHeight);
                }
                negOffset = -scrollY;
                paint();
                canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                canvas.flushRegion(2);
                return;
            }
        }
    }

    /**
     * A content press is released silently; only a released thumb needs a repaint to return to its
     * normal colors.
     */
    public final void pointerReleased() {
        if (pressed) {
            pressed = false;
        } else {
            if (thumbPressed) {
                thumbPressed = false;
                paint();
                canvas.blitPixels(0, 0, canvas.getViewWidth(), canvas.getViewHeight());
                canvas.flushRegion(2);
            }
        }
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    /**
     * Compute the total content height for markup at the given layout width
     * without painting.
     */
    private void layoutContent(int viewWidth) {
        // Starts the pen exactly where paint does, so the measured height matches what is drawn:
        // the first baseline lies indentTop plus one ascent below the view's top.
        Graphics2 gfx = canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int lineStep = canvas.getCellStep();
        int indentLeft = canvas.getMenuLeft();
        int indentTop = canvas.getMenuTop();
        int lineAdvance = canvas.getMenuBottom();
        int ox = left + offsetX;
        int oy = top + offsetY;
        cursorX = ox + indentLeft;
        cursorY = scrollY + oy + indentTop + gfx.ascent;
        lineStartX = left + indentLeft;
        int markupLen = markup.length;
        int i = 0;
        // Tags are recognised by their first one or two letters and then skipped by fixed counts,
        // so the tag forms handled below must keep the exact lengths the increments assume.
        while (i < markupLen) {
            switch (markup[i]) {
                // A '>' or '/' left after a tag whose letters were already consumed is skipped
                // here.
                case '>':
                case '/':
                    break;
                case '<':
                    i++;
                    switch (markup[i]) {
                        case 'b':
                            // After "<b", a '>' turns highlighting on, while 'r' makes <br>: the
                            // pen returns to the margin, one line advance down.
                            i++;
                            if (markup[i] == '>') {
                                highlighted = true;
                            } else if (markup[i] == 'r') {
                                i++;
                                cursorX = lineStartX;
                                cursorY += lineAdvance;
                            }
                            break;
                        case 'w':
                            i++;
                            if (markup[i] == '1') {
                                fontStyle = 1;
                            } else if (markup[i] == '2') {
                                fontStyle = 2;
                            }
                            break;
                        case 's':
                            // <s2> and <s4> add half or a quarter of a line advance of vertical
                            // space.
                            i++;
                            if (markup[i] == '2') {
                                i++;
                                cursorY += lineAdvance >> 1;
                            } else if (markup[i] == '4') {
                                i++;
                                cursorY += lineAdvance >> 2;
                            }
                            break;
                        case 'h':
                            // Skips to the tag's '>' and adds half a cell step of space; paint
                            // draws the rule at the new baseline.
                            i += 2;
                            cursorY += lineStep >> 1;
                            break;
                        case 'j':
                            // Handled like the l case below for layout; paint draws no bullet for
                            // it.
                            i += 2;
                            if (listDepth == 0) {
                                lineStartX = left + indentLeft + (cellLeft << 1) + 8;
                            }
                            cursorX = lineStartX;
                            cursorY += lineAdvance;
                            listDepth++;
                            break;
                        case 'l':
                            // Each item starts a new line at the list margin; an item at count 0
                            // sets that margin 2 * cellLeft + 8 px right of the normal one, and
                            // later items reuse it.
                            i += 2;
                            if (listDepth == 0) {
                                lineStartX = left + indentLeft + (cellLeft << 1) + 8;
                            }
                            cursorX = lineStartX;
                            cursorY += lineAdvance;
                            listDepth++;
                            break;
                        case 'p':
                            // <p> breaks the line only when text is already on it, so consecutive
                            // paragraphs add no blank lines.
                            i++;
                            if (cursorX > lineStartX) {
                                cursorX = lineStartX;
                                cursorY += lineAdvance;
                            }
                            break;
                        case 'o':
                            i += 2;
                            // Opening a list resets the item count so its first item sets the
                            // indent.
                            listDepth = 0;
                            break;
                        case 'u':
                            i += 2;
                            listDepth = 0;
                            break;
                        case '/':
                            i++;
                            switch (markup[i]) {
                                case 'b':
                                    i++;
                                    highlighted = false;
                                    break;
                                case 'w':
                                    i++;
                                    fontStyle = 0;
                                    break;
                                case 'o':
                                    i += 2;
                                    // Closing a list restores the normal margin and returns the
                                    // pen to it without moving down.
                                    cursorX = lineStartX = left + indentLeft;
                                    break;
                                case 'u':
                                    i += 2;
                                    cursorX = lineStartX = left + indentLeft;
                                    break;
                                case 'j':
                                    i += 2;
                                    break;
                                case 'l':
                                    i += 2;
                                    break;
                                case 'p':
                                    i++;
                                    break;
                            }
                            break;
                        default:
                            // Unknown tag: skip to its '>', which the outer increment then steps
                            // past.
                            while (i < markupLen && markup[i] != '>') {
                                i++;
                            }
                            break;
                    }
                    break;
                default:
                    // A text run lasts up to the next '<' and is wrapped as one segment; i is set
                    // to the run's last char so the loop's increment lands on the '<'.
                    int lineEnd = i;
                    while (lineEnd < markupLen && markup[lineEnd] != '<') {
                        lineEnd++;
                    }
                    char[] segment = new char[lineEnd - i];
                    System.arraycopy(markup, i, segment, 0, lineEnd - i);
                    wrapLine(segment, viewWidth);
                    i = lineEnd - 1;
                    break;
            }
            i++;
        }

        // cursorY began at scrollY + oy + indentTop + ascent, so this removes scroll and position,
        // leaving ascent plus all line advances plus twice indentTop.
        contentHeight = cursorY + indentTop - scrollY - oy;
        if (contentHeight > height) {
            if (hasScrollbar) {
                return;
            }
            // Layout is redone once at width - 10 with hasScrollbar already set, so if content is
            // still taller the second pass returns early above instead of recursing again; paint
            // uses the same narrower width.
            hasScrollbar = true;
            final int barWidth = 10;
            layoutContent(width - barWidth);
            return;
        }
        hasScrollbar = false;
    }

    /**
     * Advances the pen over one text run without drawing. wrapText fits the run into the space
     * between cursorX and the right edge and fills lineStarts, lineEnds and lineCount; the char at
     * lineEnds[0] belongs to the first line. If the run fits on one line the pen moves right by
     * its width; otherwise the pen moves to the margin one advance down and the rest, minus one
     * leading space, is wrapped again from there. Example: "hello world" breaking after "hello"
     * gives lineEnds[0] = 4; line[5] is a space, so the rest is "world".
     */
    private void wrapLine(char[] line, int viewWidth) {
        for (;;) {
            Graphics2 gfx = canvas.getRenderer();
            gfx.wrapText(line, left + viewWidth - 1 - cursorX, 10, fontStyle);
            final int prefixWidth = gfx.measureText(line, gfx.lineStarts[0],
                    gfx.lineEnds[0]);
            if (gfx.lineCount == 1) {
                cursorX += prefixWidth;
                break;
            }
            cursorX = lineStartX;
            cursorY += canvas.getMenuBottom();
            int endIdx = gfx.lineEnds[0];
            if (line[endIdx + 1] == 32) {
                endIdx++;
            }
            char[] rest = new char[line.length - endIdx - 1];
            System.arraycopy(line, endIdx + 1, rest, 0, rest.length);
            line = rest;
        }
    }

    /**
     * Runs the same markup walk as layoutContent but draws as it goes, then draws the scrollbar.
     * The clip is narrowed to the text viewport, excluding the bar strip, and restored at the end
     * so callers keep their own clip.
     */
    public final void paint() {
        Graphics2 gfx = canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int lineStep = canvas.getCellStep();
        int indentLeft = canvas.getMenuLeft();
        int indentTop = canvas.getMenuTop();
        int lineAdvance = canvas.getMenuBottom();
        final int scrollbarWidth = 10;

        int savedClipLeft = gfx.clipLeft;
        int savedClipTop = gfx.clipTop;
        int savedClipRight = gfx.clipRight;
        int savedClipBottom = gfx.clipBottom;

        int ox = left + offsetX;
        int oy = top + offsetY;
        int vpWidth = width;
        int vpHeight = height;
        if (hasScrollbar) {
            vpWidth -= scrollbarWidth;
        }
        cursorX = ox + indentLeft;
        cursorY = scrollY + oy + indentTop + gfx.ascent;
        lineStartX = left + indentLeft;
        // Right and bottom clip bounds are given as the last pixel inside, hence the - 1.
        gfx.setClip(ox, oy, ox + vpWidth - 1, oy + vpHeight - 1);

        gfx.color = backgroundColor;
        gfx.fillRect(ox, oy, vpWidth, vpHeight);
        gfx.color = 0;
        int markupLen = markup.length;
        int i = 0;
        while (i < markupLen) {
            switch (markup[i]) {
                case '>':
                case '/':
                    break;
                case '<':
                    i++;
                    switch (markup[i]) {
                        case 'b':
                            i++;
                            if (markup[i] == '>') {
                                highlighted = true;
                            } else if (markup[i] == 'r') {
                                i++;
                                cursorX = lineStartX;
                                cursorY += lineAdvance;
                            }
                            break;
                        case 'w':
                            i++;
                            if (markup[i] == '1') {
                                fontStyle = 1;
                            } else if (markup[i] == '2') {
                                fontStyle = 2;
                            }
                            break;
                        case 's':
                            i++;
                            if (markup[i] == '2') {
                                i++;
                                cursorY += lineAdvance >> 1;
                            } else if (markup[i] == '4') {
                                i++;
                                cursorY += lineAdvance >> 2;
                            }
                            break;
                        case 'h':
                            i += 2;
                            cursorY += lineStep >> 1;
                            gfx.color = 0x888888;
                            // Half the rule's width; '-' binds before '>>'. With width 240 and
                            // cellLeft 4, hrMid is 115, and the two gradients, dark at the ends
                            // and light in the middle, span 230 px from left + cellLeft.
                            int hrMid = width - cellLeft - cellLeft - 1 >> 1;
                            gfx.fillGradientV(0x666666, 0xAAAAAA, left + cellLeft, cursorY, hrMid, 1);
                            gfx.fillGradientV(0xAAAAAA, 0x666666, left + cellLeft + hrMid, cursorY, hrMid, 1);
                            break;
                        case 'j':
                            i += 2;
                            if (listDepth == 0) {
                                lineStartX = left + indentLeft + (cellLeft << 1) + 8;
                            }
                            cursorX = lineStartX;
                            cursorY += lineAdvance;
                            listDepth++;
                            break;
                        case 'l':
                            i += 2;
                            if (listDepth == 0) {
                                lineStartX = left + indentLeft + (cellLeft << 1) + 8;
                            }
                            cursorX = lineStartX;
                            cursorY += lineAdvance;
                            // Arguments are in 16.16 fixed point: a bullet of size 3 centred 8 px
                            // left of the item text and about half an ascent above the baseline.
                            gfx.fillCircle(cursorX - 8 << 16, cursorY - (gfx.ascent >> 1) - 1 << 16, 3 << 16);
                            listDepth++;
                            break;
                        case 'p':
                            i++;
                            if (cursorX > lineStartX) {
                                cursorX = lineStartX;
                                cursorY += lineAdvance;
                            }
                            break;
                        case 'o':
                            i += 2;
                            listDepth = 0;
                            break;
                        case 'u':
                            i += 2;
                            listDepth = 0;
                            break;
                        case '/':
                            i++;
                            switch (markup[i]) {
                                case 'b':
                                    i++;
                                    highlighted = false;
                                    break;
                                case 'w':
                                    i++;
                                    fontStyle = 0;
                                    break;
                                case 'o':
                                    i += 2;
                                    cursorX = lineStartX = left + indentLeft;
                                    break;
                                case 'u':
                                    i += 2;
                                    cursorX = lineStartX = left + indentLeft;
                                    break;
                                case 'j':
                                    i += 2;
                                    break;
                                case 'l':
                                    i += 2;
                                    break;
                                case 'p':
                                    i++;
                                    break;
                            }
                            break;
                        default:
                            while (i < markupLen && markup[i] != '>') {
                                i++;
                            }
                            break;
                    }
                    break;
                default:
                    int lineEnd = i;
                    while (lineEnd < markupLen && markup[lineEnd] != '<') {
                        lineEnd++;
                    }
                    char[] segment = new char[lineEnd - i];
                    System.arraycopy(markup, i, segment, 0, lineEnd - i);
                    drawLine(segment, vpWidth);
                    i = lineEnd - 1;
                    break;
            }
            i++;
        }

        if (hasScrollbar) {
            // Widens the clip to the whole widget so the bar strip, outside the text viewport, can
            // be drawn.
            gfx.setClip(left, top, left + width - 1, top + height - 1);

            // Scrollbar thumb size and position in 16.16 fixed point
            int viewH = height;
            int contentH = contentHeight;
            long viewHFixed = viewH << 16;
            int thumbTop = 0;
            int thumbH;
            // Content no taller than the view gives a thumb filling the whole track.
            if (contentH < viewH) {
                thumbH = viewH;
            } else {
                // ratio is viewH / contentH in 16.16; thumb height and top are viewH and negOffset
                // scaled by it, rounded by adding 0.5 (32768) before the shift. Example: viewH 100
                // and contentH 400 give ratio 16384 (0.25) and thumbH 25; with negOffset 120,
                // thumbTop is 30.
                long ratio = (viewHFixed << 32) / (contentH << 16) >> 16;
                thumbH = (int) ((viewHFixed * ratio >> 16) + 32768L >> 16);
                thumbTop = (int) (((negOffset << 16) * ratio >> 16) + 32768L >> 16);
            }

            // Dark 10 px strip, a 2 px light track in its middle, then an 8 px thumb one pixel in
            // from the strip's left edge.
            gfx.color = 0x333333;
            gfx.fillRect(left + width - scrollbarWidth, top, scrollbarWidth, height);

            gfx.color = 0xCCCCCC;
            gfx.drawVLine(left + width - scrollbarWidth + 4, top, top + height);
            gfx.color = 0xCCCCCC;
            gfx.drawVLine(left + width - scrollbarWidth + 5, top, top + height);

            if (thumbPressed) {
                gfx.fillGradientV(0xEEEEEE, 0xCCCCCC, left + width - scrollbarWidth + 1, top + thumbTop, 8, thumbH);
            } else {
                gfx.fillGradientV(0xCCCCCC, 0x888888, left + width - scrollbarWidth + 1, top + thumbTop, 8, thumbH);
            }
        }

        gfx.setClip(savedClipLeft, savedClipTop, savedClipRight, savedClipBottom);
    }

    /**
     * Same wrapping walk as wrapLine but draws each wrapped line at the pen. When highlighted is
     * set, it first fills a gradient behind the line, 4 px wider than the text and one line
     * advance tall, with its top at cursorY minus menu top minus ascent.
     */
    private void drawLine(char[] line, int viewWidth) {
        for (;;) {
            Graphics2 gfx = canvas.getRenderer();
            gfx.wrapText(line, left + viewWidth - 1 - cursorX, 10, fontStyle);
            final int prefixWidth = gfx.measureText(line, gfx.lineStarts[0],
                    gfx.lineEnds[0]);
            if (highlighted) {
                gfx.fillGradient(highlightColor, shadowColor,
                        cursorX - 1, cursorY - canvas.getMenuTop() - gfx.ascent, prefixWidth + 4, canvas.getMenuBottom());
            }
            if (gfx.lineCount == 1) {
                gfx.drawText(line, gfx.lineStarts[0], gfx.lineEnds[0], cursorX, cursorY);
                cursorX += prefixWidth;
                break;
            }
            gfx.drawText(line, gfx.lineStarts[0], gfx.lineEnds[0], cursorX, cursorY);
            cursorX = lineStartX;
            cursorY += canvas.getMenuBottom();
            int endIdx = gfx.lineEnds[0];
            // Drops one space after the break so the next line does not start with it.
            if (line[endIdx + 1] == 32) {
                endIdx++;
            }
            char[] rest = new char[line.length - endIdx - 1];
            System.arraycopy(line, endIdx + 1, rest, 0, rest.length);
            line = rest;
        }
    }
}
