package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextEntryField extends Widget
implements Tickable, CommandListener {
    private boolean focused;
    private int caret;
    private boolean cursorVisible;
    private int length;
    private int pendingKey;
    private char[][] defaultCharSets;
    private char[][] alternateCharSets;
    private char[][] activeCharSets;
    private int keyPressCount;
    private boolean alternateCase;
    private TextBox textBox;
    private Command pendingCommand;
    private Object lock;
    private boolean commandPending;

    public final void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void enable() {
        if(this.focused) {
            return;
        }
        this.focused = true;
        this.paint();
        int firstRow = this.top + this.offsetY;
        int lastRow = this.top + this.offsetY + this.height - 1;
        if(firstRow >= this.border && lastRow <= this.baseline) {
            this.canvas.repaintArea(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
        } else {
            this.canvas.repaintArea(this.margin, this.border, this.spacing - this.margin + 1, this.baseline - this.border + 1);
        }

        ((AppController)null).setIdleTask(this, 500);
    }

    public final void disable() {
        if(!this.focused) {
            return;
        }
        ((AppController)null).clearIdleTask();
        this.focused = false;
        this.cursorVisible = false;
        if(this.pendingKey >= 0) {
            this.commitKey();
        } else {
            this.paint();
            int firstRow = this.top + this.offsetY;
            int lastRow = this.top + this.offsetY + this.height - 1;
            if(firstRow >= this.border && lastRow <= this.baseline) {
                this.canvas.repaintArea(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
            } else {
                this.canvas.repaintArea(this.margin, this.border, this.spacing - this.margin + 1, this.baseline - this.border + 1);
            }
        }
    }

    public final void tick() {
        boolean pending;
        synchronized(this.lock) {
            pending = this.commandPending;
        }

        if(pending) {
            try {
                Command command;
                synchronized(this.lock) {
                    command = this.pendingCommand;
                    this.commandPending = false;
                }

                synchronized(((AppController)null).paintLock) {
                    this.canvas.setPaintingEnabled(false);
                }
                if(command == null) {
                    ((AppController)null).currentScreen().setActive(true);
                    this.canvas.show((Displayable)this.canvas);
                    this.textBox = null;
                } else if(command == null) {
                    char[] text = "".toCharArray();
                    System.arraycopy(text, 0, (char[])null, 0, text.length);
                    this.length = text.length;
                    this.caret = this.length;
                    ((AppController)null).currentScreen().setActive(true);
                    this.canvas.show((Displayable)this.canvas);
                    this.textBox = null;
                }

                this.canvas.refresh(1);
            } catch (Exception e) {
            }
        }

        if(this.focused) {
            if(this.pendingKey == -1) {
                // blink the cursor while no key is being cycled
                this.cursorVisible = !this.cursorVisible;
                this.paint();
                int firstRow = this.top + this.offsetY;
                int lastRow = this.top + this.offsetY + this.height - 1;
                if(firstRow >= this.border && lastRow <= this.baseline) {
                    this.canvas.repaintArea(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
                } else {
                    this.canvas.repaintArea(this.margin, this.border, this.spacing - this.margin + 1, this.baseline - this.border + 1);
                }

                this.canvas.refresh(1);
            } else if(System.currentTimeMillis() > 1000L) {
                this.commitKey();
            }
        }

    }

    private void commitKey() {
        // the fourth entry of keys 10 and 11 toggles the character case
        if((this.pendingKey == 10 || this.pendingKey == 11) && this.keyPressCount == 3) {
            this.alternateCase = !this.alternateCase;
            if(this.alternateCase) {
                this.activeCharSets = this.alternateCharSets;
            } else {
                this.activeCharSets = this.defaultCharSets;
            }
        }

        this.keyPressCount = -1;
        this.pendingKey = -1;
        this.paint();
        int firstRow = this.top + this.offsetY;
        int lastRow = this.top + this.offsetY + this.height - 1;
        if(firstRow >= this.border && lastRow <= this.baseline) {
            this.canvas.repaintArea(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
        } else {
            this.canvas.repaintArea(this.margin, this.border, this.spacing - this.margin + 1, this.baseline - this.border + 1);
        }

        this.canvas.refresh(1);
    }

    public final void paint() {
        Graphics2 graphics = this.canvas.surface();
        int textPaddingX = this.canvas.textPaddingX();
        int textPaddingY = this.canvas.textPaddingY();
        int lineHeight = this.canvas.lineHeight();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        int w = this.width;
        int h = this.height;
        graphics.restoreArea(x, y, x + w - 1, y + h - 1);
        if(this.focused) {
            graphics.strokeColor = 12303291;
            graphics.drawRect(x, y, w, h);
            graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
        }

        x += 3;
        y += 3;
        w -= 6;
        h -= 6;
        graphics.strokeColor = 8947848;
        graphics.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        graphics.strokeColor = 0;
        graphics.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        if(!this.disabled) {
            graphics.clearArea(x, y, x + w - 1, y + h - 1);
        } else {
            graphics.fillColor = 6710886;
            graphics.fillRect(x, y, w, h);
        }

        int clipLeft = graphics.clipLeft;
        int clipTop = graphics.clipTop;
        int clipRight = graphics.clipRight;
        int clipBottom = graphics.clipBottom;
        int top;
        if(y < clipTop) {
            top = clipTop;
        } else {
            top = y;
        }

        int bottom;
        if(y + h - 1 > clipBottom) {
            bottom = clipBottom;
        } else {
            bottom = y + h - 1;
        }

        graphics.setClip(x + 1, top, x + w - 1 - 1, bottom);
        graphics.textWidth(null, 0, this.length - 1);
        if(!this.disabled) {
            graphics.fillColor = 0;
        } else {
            graphics.fillColor = 3355443;
        }

        graphics.drawText((char[])null, 0, this.length - 1, x + textPaddingX - (textPaddingX >> 1), y + textPaddingY + graphics.baselineOffset);
        int caretOffset = graphics.textWidth(null, 0, this.caret - 1);
        graphics.strokeColor = 0;
        if(this.cursorVisible) {
            graphics.drawVerticalLine(x + textPaddingX + caretOffset - (textPaddingX >> 1), y + 2, y + h - 4);
        }

        graphics.setClip(clipLeft, clipTop, clipRight, clipBottom);
        if(this.pendingKey >= 0) {
            // popup listing the characters of the key being cycled
            int cellWidth = graphics.textWidth(new char[]{'W'}, 0, 0);
            int count = this.activeCharSets[this.pendingKey].length;
            boolean tooWide = false;
            int popupWidth = cellWidth * count + 2;
            if(this.pendingKey == 10 || this.pendingKey == 11) {
                int keysWidth = cellWidth * (count - 1) + 2;
                char[] label = "abc/ABC".toCharArray();
                popupWidth = keysWidth + (graphics.textWidth(label, 0, label.length - 1) + 2);
            }

            if(popupWidth > this.canvas.screenWidth()) {
                tooWide = true;
                popupWidth = this.canvas.screenWidth();
            }

            int popupHeight = lineHeight + 2;
            int popupX = (this.canvas.screenWidth() >> 1) - (popupWidth >> 1);
            int popupY = this.top + this.offsetY + 2;
            graphics.strokeColor = 0;
            graphics.drawRect(popupX, popupY, popupWidth, popupHeight);
            graphics.clearArea(popupX + 1, popupY + 1, popupX + popupWidth - 2, popupY + popupHeight - 2);
            graphics.fillColor = 0;
            if(!tooWide || this.keyPressCount < count >> 1) {
                if(this.pendingKey == 10 || this.pendingKey == 11) {
                    --count;
                }

                int cellX = popupX + 1;
                int halfCell = cellWidth >> 1;
                char[] glyph = new char[1];

                for(int index = 0; index < count; ++index) {
                    if(index == this.keyPressCount) {
                        graphics.fillColor = 13421772;
                        graphics.fillRect(cellX, popupY + 1, cellWidth, popupHeight - 2);
                        graphics.fillColor = 0;
                    }

                    glyph[0] = this.activeCharSets[this.pendingKey][index];
                    graphics.drawChars(glyph, cellX + (halfCell - (graphics.textWidth(glyph, 0, 0) >> 1)), popupY + 1 + textPaddingY + graphics.baselineOffset);
                    cellX += cellWidth;
                }

                if(this.pendingKey == 10 || this.pendingKey == 11) {
                    char[] label = "abc/ABC".toCharArray();
                    if(this.keyPressCount == 3) {
                        int labelWidth = graphics.textWidth(label, 0, label.length - 1);
                        graphics.fillColor = 13421772;
                        graphics.fillRect(cellX, popupY + 1, labelWidth + 2, popupHeight - 2);
                    }

                    graphics.fillColor = 0;
                    graphics.drawChars(label, cellX + 1, popupY + 1 + textPaddingY + graphics.baselineOffset);
                }
            } else {
                // too wide for the screen: lay the characters out from the right edge
                int cellX = popupX + 1 + popupWidth - 1 - cellWidth;
                int halfCell = cellWidth >> 1;
                char[] glyph = new char[1];

                for(int index = count - 1; index >= 0; --index) {
                    if(index == this.keyPressCount) {
                        graphics.fillColor = 13421772;
                        graphics.fillRect(cellX, popupY + 1, cellWidth, popupHeight - 2);
                        graphics.fillColor = 0;
                    }

                    glyph[0] = this.activeCharSets[this.pendingKey][index];
                    graphics.drawChars(glyph, cellX + (halfCell - (graphics.textWidth(glyph, 0, 0) >> 1)), popupY + 1 + textPaddingY + graphics.baselineOffset);
                    cellX -= cellWidth;
                }
            }

        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        synchronized(this.lock) {
            if(command != null && command != null) {
                return;
            }
            this.pendingCommand = command;
            this.commandPending = true;
        }

        ((AppController)null).resume();
        ((AppController)null).addTask(this);
    }
}
