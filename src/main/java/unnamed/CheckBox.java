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

    public final void setLabel(char[] param) {
        this.label = param;
        Graphics2 g = this.canvas.getRenderer();
        int startX = this.canvas.getCellLeft();
        int lineHeight = this.canvas.getCellStep();
        canvas.getRowTop();
        g.wrapText(param, this.width - 6 - (lineHeight + startX + startX) - startX - startX, 2, 0);
        if (g.lineCount > 1) {
            this.height += lineHeight;
        }

    }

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
        int ch = canvas.getCellLeft();
        int cw = canvas.getCellTop();
        int len = canvas.getCellStep();
        int t = canvas.getRowTop();
        int theight = len - 4;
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
        int cY = y0 + t;
        int cR = (len >> 1) - (theight >> 1);
        g.color = 6710886;
        g.drawRect(x0 + ch, cY + cR, theight, theight);
        g.color = 0;
        g.drawRect(x0 + ch + 1, cY + 1 + cR, theight - 2, theight - 2);
        g.color = 16777215;
        g.fillRect(x0 + ch + 2, cY + 2 + cR, theight - 4, theight - 4);
        if (this.checked) {
            g.color = 0;
            int stride = g.stride;
            int size = theight - 4;
            int boxY = cY + 2 + cR;
            int boxX = x0 + ch + 2;
            // the check mark is set pixel by pixel, three pixels thick, inside the clip rectangle
            int x = boxX + (size >> 2) + 1;
            int y = boxY + size - (size >> 2) - 1;
            int ext = (size >> 2) + 1;
            int rem = size - (size >> 2) - 2;

            int i;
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

        int cW = x0 + (theight + ch + ch);
        int textWidth = x1 - (len + ch + ch);
        if (this.visible) {
            g.color = 16777215;
        } else {
            g.color = 0;
        }

        int textY = cY + cw + g.ascent;
        g.wrapText(this.label, textWidth - ch - ch, 2, 0);
        if (!this.disabled) {
            g.color = 0;
        } else {
            g.color = 11184810;
        }

        if (g.lineCount > 0) {
            g.drawText(this.label, g.lineStarts[0], g.lineEnds[0], cW, textY);
        }

        if (g.lineCount > 1) {
            g.drawText(this.label, g.lineStarts[1], g.lineEnds[1], cW, textY + len);
        }
    }
}
