/*
 * A check box widget whose label may wrap onto a second row. setLabel grows the height by one cell
 * step when the label needs it. enable and disable set visible, which adds a highlight frame, and
 * push or pop a middle soft key chosen by checked. paint draws the bordered box and hand-plots a
 * tick into the renderer's pixel array when checked. It then draws up to two wrapped label lines.
 */
package unnamed;

public final class CheckBox extends Widget
{
    private AppController owner;
    private char[] label;
    public boolean checked;

    public CheckBox(RenderCanvas canvas, AppController owner) {
        super(canvas);
        this.owner = owner;
    }

    /**
     * width must already be set, because the wrap width comes from it. The result matches the wrap
     * width paint uses: width 200, cellLeft 2 and cellStep 16 give 200-6-20-4 = 170 in both.
     */
    public final void setLabel(char[] label) {
        this.label = label;
        Graphics2 g = this.canvas.getRenderer();
        int startX = this.canvas.getCellLeft();
        int lineHeight = this.canvas.getCellStep();
        g.wrapText(label, this.width - 6 - (lineHeight + startX + startX) - startX - startX, 2, 0);
        // Each call that wraps to more than one line adds another cell step, so repeated calls
        // with a long label keep growing height.
        if (g.lineCount > 1) {
            this.height += lineHeight;
        }

    }

    /**
     * The middle soft key gets 13 when checked and 14 otherwise, and disable pops it again, so the
     * two calls must alternate to keep the key stack balanced.
     */
    public final void enable() {
        this.visible = true;
        ScriptState keypad = owner.getSoftKeys();
        if (this.checked) {
            keypad.pushMiddle(13);
        } else {
            keypad.pushMiddle(14);
        }

        keypad.commit();
        this.paint();
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    public final void disable() {
        this.visible = false;
        ScriptState keypad;
        (keypad = owner.getSoftKeys()).popMiddle();
        keypad.commit();
        this.paint();
        this.canvas.blitPixels(0, 0, this.canvas.getViewWidth(), this.canvas.getViewHeight());
    }

    public final void paint() {
        Graphics2 g = this.canvas.getRenderer();
        int cellLeft = canvas.getCellLeft();
        int cellTop = canvas.getCellTop();
        int cellStep = canvas.getCellStep();
        int rowTop = canvas.getRowTop();
        // The box is four pixels smaller than a cell and boxOffset centres it vertically: cellStep
        // 16 gives boxSize 12 and boxOffset 8-6 = 2.
        int boxSize = cellStep - 4;
        int x0 = this.left + this.offsetX;
        int y0 = this.top + this.offsetY;
        int x1 = this.width;
        int y1 = this.height;
        if (this.visible) {
            g.color = 12303291;
            g.drawRect(x0, y0, x1, y1);
            g.drawRect(x0 + 1, y0 + 1, x1 - 2, y1 - 2);
        }

        x0 += 3;
        y0 += 3;
        x1 -= 6;
        int rowY = y0 + rowTop;
        int boxOffset = (cellStep >> 1) - (boxSize >> 1);
        g.color = 6710886;
        g.drawRect(x0 + cellLeft, rowY + boxOffset, boxSize, boxSize);
        g.color = 0;
        g.drawRect(x0 + cellLeft + 1, rowY + 1 + boxOffset, boxSize - 2, boxSize - 2);
        g.color = 16777215;
        g.fillRect(x0 + cellLeft + 2, rowY + 2 + boxOffset, boxSize - 4, boxSize - 4);
        if (this.checked) {
            g.color = 0;
            int stride = g.stride;
            int size = boxSize - 4;
            int boxY = rowY + 2 + boxOffset;
            int boxX = x0 + cellLeft + 2;
            // the check mark is set pixel by pixel, three pixels thick, inside the clip rectangle
            int x = boxX + (size >> 2) + 1;
            int y = boxY + size - (size >> 2) - 1;
            int ext = (size >> 2) + 1;
            int rem = size - (size >> 2) - 2;

            int i;
            // Each step moves one column left and one row up, writing three rows. Pixels go
            // straight into pixels[x + stride*y], each guarded by the inclusive clip bounds.
            for(i = 0; i < ext; ++i) {
                if (x - i >= g.clipLeft && x - i <= g.clipRight && y - 1 - i >= g.clipTop && y - 1 - i <= g.clipBottom) {
                    g.pixels[x - i + stride * (y - 1 - i)] = g.color;
                }

                if (x - i >= g.clipLeft && x - i <= g.clipRight && y - i >= g.clipTop && y - i <= g.clipBottom) {
                    g.pixels[x - i + stride * (y - i)] = g.color;
                }

                if (x - i >= g.clipLeft && x - i <= g.clipRight && y + 1 - i >= g.clipTop && y + 1 - i <= g.clipBottom) {
                    g.pixels[x - i + stride * (y + 1 - i)] = g.color;
                }
            }

            // The longer stroke rises to the right from the same vertex column, so column x is
            // written by both loops.
            for(i = 0; i < rem; ++i) {
                if (x + i >= g.clipLeft && x + i <= g.clipRight && y - 1 - i >= g.clipTop && y - 1 - i <= g.clipBottom) {
                    g.pixels[x + i + stride * (y - 1 - i)] = g.color;
                }

                if (x + i >= g.clipLeft && x + i <= g.clipRight && y - i >= g.clipTop && y - i <= g.clipBottom) {
                    g.pixels[x + i + stride * (y - i)] = g.color;
                }

                if (x + i >= g.clipLeft && x + i <= g.clipRight && y + 1 - i >= g.clipTop && y + 1 - i <= g.clipBottom) {
                    g.pixels[x + i + stride * (y + 1 - i)] = g.color;
                }
            }
        }

        int textX = x0 + (boxSize + cellLeft + cellLeft);
        int textWidth = x1 - (cellStep + cellLeft + cellLeft);
        if (this.visible) {
            g.color = 16777215;
        } else {
            g.color = 0;
        }

        int textY = rowY + cellTop + g.ascent;
        // The wrap width here equals the one setLabel used, so the line count agrees with the
        // height reserved there. Only the first two lines are drawn, the second one cell step
        // lower.
        g.wrapText(this.label, textWidth - cellLeft - cellLeft, 2, 0);
        if (!this.disabled) {
            g.color = 0;
        } else {
            g.color = 11184810;
        }

        if (g.lineCount > 0) {
            g.drawText(this.label, g.lineStarts[0], g.lineEnds[0], textX, textY);
        }

        if (g.lineCount > 1) {
            g.drawText(this.label, g.lineStarts[1], g.lineEnds[1], textX, textY + cellStep);
        }
    }
}
