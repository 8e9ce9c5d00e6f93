/*
 * Implements a single-line text field for phone keypads that holds up to 64 characters in a fixed
 * buffer with a caret and enters them by multi-tap. onKeyPressed inserts or replaces the character
 * of the key being cycled, and tick commits that key after more than a second without presses and
 * otherwise blinks the cursor. Committing the fourth entry of the star or pound key swaps the
 * active character table between lower and upper case. setState(3) hands the text to a platform
 * TextBox: commandAction only records the chosen command under a lock, and a later tick applies
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.core.AppConstants;

public final class TextEntryField extends Widget
implements Tickable, CommandListener {
    /**
     * True between enable and disable; gates the focus ring, cursor blinking and the timeout
     * commit in tick.
     */
    private boolean focused;
    /**
     * Insertion index into text, kept within 0..length.
     */
    private int caret;
    private boolean cursorVisible;
    private int length;
    /**
     * Key being cycled, 0-9 for digits, 10 for star and 11 for pound, or -1 when none is pending.
     */
    private int pendingKey;
    private char[][] defaultCharSets;
    private char[][] alternateCharSets;
    /**
     * Refers to one of the two tables rather than a copy, so switching case is a reference swap.
     */
    private char[][] activeCharSets;
    /**
     * Position within the pending key's character set, or -1 when no key is pending.
     */
    private int keyPressCount;
    private boolean alternateCase;
    private TextBox textBox;
    /**
     * Command handed from commandAction to tick; it and commandPending are touched only inside
     * lock.
     */
    private Command pendingCommand;
    private Object lock;
    private boolean commandPending;
    private AppController owner;
    private char[] text;
    private char[] label;
    private Command okCommand;
    private Command cancelCommand;
    private long lastKeyTime;
    /**
     * Whether the pending key's character sits just before the caret; false while the case-switch
     * entry is selected, since that entry removes it.
     */
    private boolean charShown;

    public TextEntryField(RenderCanvas canvas, AppController owner) {
        super(canvas);
        this.owner = owner;
        this.text = new char[64];
        this.lock = new Object();
        this.pendingKey = -1;
        this.keyPressCount = -1;
        // keys 0-9, * and #; the fourth entry of * and # switches the case
        String[] keys = {" 0", ".,?!'-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", "*+&_", "#@/_"};
        this.defaultCharSets = new char[12][];
        this.alternateCharSets = new char[12][];
        for (int i = 0; i < 12; i++) {
            this.defaultCharSets[i] = keys[i].toCharArray();
            // Upper-casing changes only letters, so the digit and punctuation entries are the same
            // in both tables.
            this.alternateCharSets[i] = keys[i].toUpperCase().toCharArray();
        }
        this.activeCharSets = this.defaultCharSets;
    }

    public final void setLabel(char[] label) {
        this.label = label;
    }

    public final void setChars(char[] chars) {
        // Longer input is truncated to the 64-slot buffer, e.g. 70 characters keep the first 64;
        // the caret moves to the end.
        this.length = chars.length < this.text.length ? chars.length : this.text.length;
        System.arraycopy(chars, 0, this.text, 0, this.length);
        this.caret = this.length;
    }

    public final char[] getChars() {
        char[] chars = new char[this.length];
        System.arraycopy(this.text, 0, chars, 0, this.length);
        return chars;
    }

    public final String getText() {
        return new String(this.text, 0, this.length);
    }

    /** Deletes the character before the caret. */
    public final void deleteBack() {
        // Drops any pending multi-tap without commitKey, so a selected case switch is not applied
        // and the popup is gone on the repaint.
        this.keyPressCount = -1;
        this.pendingKey = -1;
        if (this.caret > 0) {
            // Shifts the tail left over the deleted slot, e.g. "abc" with caret 2 becomes "ac"
            // with caret 1; at caret 0 only the repaint happens.
            System.arraycopy(this.text, this.caret, this.text, this.caret - 1, this.length - this.caret);
            --this.caret;
            --this.length;
        }
        this.repaintField();
    }

    /** State 3 opens the phone's own text editor on the field's text. */
    public final void setState(int state) {
        if (state != 3) {
            return;
        }
        // Commits first so the editor receives the pending character and a pending case switch
        // takes effect.
        if (this.pendingKey >= 0) {
            this.commitKey();
        }
        // The maximum size is the buffer length, so the edited text fits when tick copies it back;
        // label must already be set, since new String on a null array throws.
        this.textBox = new TextBox(new String(this.label), this.getText(), this.text.length, TextField.ANY);
        this.okCommand = new Command(AppConstants.defaultLabels[54], Command.OK, 1);
        this.cancelCommand = new Command(new String(AppConstants.commandLabels[3]), Command.CANCEL, 1);
        this.textBox.addCommand(this.okCommand);
        this.textBox.addCommand(this.cancelCommand);
        this.textBox.setCommandListener(this);
        // The owner stays paused while the native editor is shown; commandAction resumes it.
        this.owner.pause();
        this.canvas.setResizing(true);
        this.canvas.showDisplay(this.textBox);
    }

    /** Multi-tap: each press of the same key soon after the last shows its next character. */
    public final void onKeyPressed(int keyCode) {
        int key;
        // Digit keys map to 0-9, star to 10 and pound to 11; any other key code is ignored.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            key = keyCode - Canvas.KEY_NUM0;
        } else if (keyCode == Canvas.KEY_STAR) {
            key = 10;
        } else if (keyCode == Canvas.KEY_POUND) {
            key = 11;
        } else {
            return;
        }
        // A different key commits the previous one first; the full-buffer check comes after that
        // commit, so a press on a full field only commits.
        if (key != this.pendingKey) {
            if (this.pendingKey >= 0) {
                this.commitKey();
            }
            if (this.length >= this.text.length) {
                return;
            }
            this.pendingKey = key;
            this.keyPressCount = 0;
            this.charShown = false;
        } else {
            // Repeated presses advance through the set and wrap, e.g. key 2 gives a, b, c, 2, then
            // a again.
            this.keyPressCount = (this.keyPressCount + 1) % this.activeCharSets[key].length;
        }
        // Every press restarts the 1000 ms timeout checked in tick.
        this.lastKeyTime = System.currentTimeMillis();
        // Entry 3 of star or pound is the case switch: the shown character is removed, not
        // replaced, and commitKey applies the switch.
        boolean caseSwitch = (key == 10 || key == 11) && this.keyPressCount == 3;
        if (caseSwitch) {
            if (this.charShown) {
                this.charShown = false;
                System.arraycopy(this.text, this.caret, this.text, this.caret - 1, this.length - this.caret);
                --this.caret;
                --this.length;
            }
        } else if (this.charShown) {
            // The key's previous character is just before the caret, so it is overwritten without
            // changing length.
            this.text[this.caret - 1] = this.activeCharSets[key][this.keyPressCount];
        } else {
            this.charShown = true;
            // Inserts at the caret by shifting the tail right one slot, either for a new key or
            // after the case-switch entry removed the character.
            System.arraycopy(this.text, this.caret, this.text, this.caret + 1, this.length - this.caret);
            this.text[this.caret] = this.activeCharSets[key][this.keyPressCount];
            ++this.caret;
            ++this.length;
        }
        this.repaintField();
    }

    private void repaintField() {
        this.paint();
        // Copies the whole visible area, which also covers the centred popup where it extends past
        // the field.
        this.canvas.blitPixels(this.visibleLeft, this.visibleTop, this.visibleRight - this.visibleLeft + 1, this.visibleBottom - this.visibleTop + 1);
        this.canvas.flushRegion(1);
    }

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
        // Only the field's rectangle is copied when all its rows are inside the visible band;
        // otherwise the whole visible area is.
        if(firstRow >= this.visibleTop && lastRow <= this.visibleBottom) {
            this.canvas.blitPixels(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
        } else {
            this.canvas.blitPixels(this.visibleLeft, this.visibleTop, this.visibleRight - this.visibleLeft + 1, this.visibleBottom - this.visibleTop + 1);
        }

        // Registers this field with the owner's timer, passing 500; the resulting tick calls blink
        // the cursor and time out pending keys.
        this.owner.setTimer(this, 500);
    }

    public final void disable() {
        if(!this.focused) {
            return;
        }
        this.owner.clearTimer();
        this.focused = false;
        this.cursorVisible = false;
        // commitKey repaints and flushes itself, so the branch below runs only when nothing is
        // pending, and it copies pixels without a flush.
        if(this.pendingKey >= 0) {
            this.commitKey();
        } else {
            this.paint();
            int firstRow = this.top + this.offsetY;
            int lastRow = this.top + this.offsetY + this.height - 1;
            if(firstRow >= this.visibleTop && lastRow <= this.visibleBottom) {
                this.canvas.blitPixels(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
            } else {
                this.canvas.blitPixels(this.visibleLeft, this.visibleTop, this.visibleRight - this.visibleLeft + 1, this.visibleBottom - this.visibleTop + 1);
            }
        }
    }

    public final void tick() {
        boolean pending;
        // commandAction is a platform callback that may run on another thread, so the flag is read
        // under lock.
        synchronized(this.lock) {
            pending = this.commandPending;
        }

        if(pending) {
            try {
                Command command;
                // Reads the command and clears the flag in one locked step, so each command is
                // handled once.
                synchronized(this.lock) {
                    command = this.pendingCommand;
                    this.commandPending = false;
                }

                synchronized(this.owner.renderLock) {
                    this.canvas.setResizing(false);
                }
                // Cancel keeps the old text; both outcomes refocus the current screen, show the
                // canvas again and drop the TextBox.
                if(command == this.cancelCommand) {
                    this.owner.currentScreen().setFocus(true);
                    this.canvas.showDisplay(this.canvas);
                    this.textBox = null;
                } else if(command == this.okCommand) {
                    // Overwrites the start of the buffer; slots past the new length stay but are
                    // ignored, and the caret goes to the end.
                    char[] edited = this.textBox.getString().toCharArray();
                    System.arraycopy(edited, 0, this.text, 0, edited.length);
                    this.length = edited.length;
                    this.caret = this.length;
                    this.owner.currentScreen().setFocus(true);
                    this.canvas.showDisplay(this.canvas);
                    this.textBox = null;
                }

                this.canvas.flushRegion(1);
            } catch (Exception e) {
            }
        }

        // With no key pending, the cursor toggles on every tick while focused; while a key is
        // pending it stays as it was.
        if(this.focused) {
            if(this.pendingKey == -1) {
                // blink the cursor while no key is being cycled
                this.cursorVisible = !this.cursorVisible;
                this.paint();
                int firstRow = this.top + this.offsetY;
                int lastRow = this.top + this.offsetY + this.height - 1;
                if(firstRow >= this.visibleTop && lastRow <= this.visibleBottom) {
                    this.canvas.blitPixels(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
                } else {
                    this.canvas.blitPixels(this.visibleLeft, this.visibleTop, this.visibleRight - this.visibleLeft + 1, this.visibleBottom - this.visibleTop + 1);
                }

                this.canvas.flushRegion(1);
            } else if(System.currentTimeMillis() - this.lastKeyTime > 1000L) {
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

        // Clearing the pending state also removes the popup, which paint draws only while
        // pendingKey is non-negative.
        this.keyPressCount = -1;
        this.pendingKey = -1;
        this.paint();
        int firstRow = this.top + this.offsetY;
        int lastRow = this.top + this.offsetY + this.height - 1;
        if(firstRow >= this.visibleTop && lastRow <= this.visibleBottom) {
            this.canvas.blitPixels(this.left + this.offsetX, this.top + this.offsetY, this.width, this.height);
        } else {
            this.canvas.blitPixels(this.visibleLeft, this.visibleTop, this.visibleRight - this.visibleLeft + 1, this.visibleBottom - this.visibleTop + 1);
        }

        this.canvas.flushRegion(1);
    }

    /**
     * Draws into the renderer only; callers copy the pixels to the screen with blitPixels and
     * flushRegion.
     */
    public final void paint() {
        Graphics2 graphics = this.canvas.getRenderer();
        int textPaddingX = this.canvas.getCellLeft();
        int textPaddingY = this.canvas.getCellTop();
        int lineHeight = this.canvas.getCellStep();
        int x = this.left + this.offsetX;
        int y = this.top + this.offsetY;
        int w = this.width;
        int h = this.height;
        // clearArea is given inclusive right and bottom coordinates, while drawRect and fillRect
        // are given widths and heights.
        graphics.clearArea(x, y, x + w - 1, y + h - 1);
        if(this.focused) {
            graphics.color = 12303291;
            graphics.drawRect(x, y, w, h);
            graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
        }

        // After the two frame rectangles, the interior starts 5 pixels in and is 10 pixels
        // narrower and shorter, e.g. 100x20 leaves 90x10.
        x += 3;
        y += 3;
        w -= 6;
        h -= 6;
        graphics.color = 8947848;
        graphics.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        graphics.color = 0;
        graphics.drawRect(x, y, w, h);
        ++x;
        ++y;
        w -= 2;
        h -= 2;
        // A disabled field gets a filled interior and a different text colour instead of a cleared
        // interior.
        if(!this.disabled) {
            graphics.clearArea(x, y, x + w - 1, y + h - 1);
        } else {
            graphics.color = 6710886;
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

        // Narrows the clip to the interior minus one pixel on each side, and vertically to its
        // overlap with the old clip, so long text is cut at the frame.
        graphics.setClip(x + 1, top, x + w - 1 - 1, bottom);
        if(!this.disabled) {
            graphics.color = 0;
        } else {
            graphics.color = 3355443;
        }

        // End indices are inclusive, so length-1 covers the whole text and an empty field passes
        // -1; text starts ceil(padding/2) pixels in, e.g. 3 for padding 5.
        graphics.drawText(this.text, 0, this.length - 1, x + textPaddingX - (textPaddingX >> 1), y + textPaddingY + graphics.ascent);
        // The width up to the character before the caret gives the cursor's x offset; at caret 0
        // the end index is -1.
        int caretOffset = graphics.measureText(this.text, 0, this.caret - 1);
        graphics.color = 0;
        if(this.cursorVisible) {
            graphics.drawVLine(x + textPaddingX + caretOffset - (textPaddingX >> 1), y + 2, y + h - 4);
        }

        graphics.setClip(clipLeft, clipTop, clipRight, clipBottom);
        if(this.pendingKey >= 0) {
            // popup listing the characters of the key being cycled
            int cellWidth = graphics.measureText(new char[]{'W'}, 0, 0);
            int count = this.activeCharSets[this.pendingKey].length;
            boolean tooWide = false;
            // Example: key 2 with 8-pixel cells gives 4*8+2 = 34 pixels.
            int popupWidth = cellWidth * count + 2;
            if(this.pendingKey == 10 || this.pendingKey == 11) {
                // Star and pound show three cells and then the "abc/ABC" label in place of their
                // fourth entry.
                int keysWidth = cellWidth * (count - 1) + 2;
                char[] label = "abc/ABC".toCharArray();
                popupWidth = keysWidth + (graphics.measureText(label, 0, label.length - 1) + 2);
            }

            if(popupWidth > this.canvas.getViewWidth()) {
                tooWide = true;
                popupWidth = this.canvas.getViewWidth();
            }

            int popupHeight = lineHeight + 2;
            // Centred horizontally on the view, 2 pixels below the field's top edge.
            int popupX = (this.canvas.getViewWidth() >> 1) - (popupWidth >> 1);
            int popupY = this.top + this.offsetY + 2;
            graphics.color = 0;
            graphics.drawRect(popupX, popupY, popupWidth, popupHeight);
            graphics.clearArea(popupX + 1, popupY + 1, popupX + popupWidth - 2, popupY + popupHeight - 2);
            graphics.color = 0;
            // Cells run from the left unless a too-wide popup has its selection in the second
            // half; then they fill from the right edge so the selection stays visible, e.g. key 1
            // with 7 entries switches at index 3.
            if(!tooWide || this.keyPressCount < count >> 1) {
                if(this.pendingKey == 10 || this.pendingKey == 11) {
                    // The fourth entry of star and pound is drawn as the label below, not as a
                    // cell.
                    --count;
                }

                int cellX = popupX + 1;
                int halfCell = cellWidth >> 1;
                char[] glyph = new char[1];

                for(int index = 0; index < count; ++index) {
                    if(index == this.keyPressCount) {
                        graphics.color = 13421772;
                        graphics.fillRect(cellX, popupY + 1, cellWidth, popupHeight - 2);
                        graphics.color = 0;
                    }

                    glyph[0] = this.activeCharSets[this.pendingKey][index];
                    // Centres each glyph in its cell by half its own width.
                    graphics.drawText(glyph, cellX + (halfCell - (graphics.measureText(glyph, 0, 0) >> 1)), popupY + 1 + textPaddingY + graphics.ascent);
                    cellX += cellWidth;
                }

                if(this.pendingKey == 10 || this.pendingKey == 11) {
                    char[] label = "abc/ABC".toCharArray();
                    // At entry 3 the label is highlighted, marking the pending case switch.
                    if(this.keyPressCount == 3) {
                        int labelWidth = graphics.measureText(label, 0, label.length - 1);
                        graphics.color = 13421772;
                        graphics.fillRect(cellX, popupY + 1, labelWidth + 2, popupHeight - 2);
                    }

                    graphics.color = 0;
                    graphics.drawText(label, cellX + 1, popupY + 1 + textPaddingY + graphics.ascent);
                }
            } else {
                // too wide for the screen: lay the characters out from the right edge
                int cellX = popupX + 1 + popupWidth - 1 - cellWidth;
                int halfCell = cellWidth >> 1;
                char[] glyph = new char[1];

                // Walks back from the last entry, so the leftmost entries are the ones cut off.
                for(int index = count - 1; index >= 0; --index) {
                    if(index == this.keyPressCount) {
                        graphics.color = 13421772;
                        graphics.fillRect(cellX, popupY + 1, cellWidth, popupHeight - 2);
                        graphics.color = 0;
                    }

                    glyph[0] = this.activeCharSets[this.pendingKey][index];
                    graphics.drawText(glyph, cellX + (halfCell - (graphics.measureText(glyph, 0, 0) >> 1)), popupY + 1 + textPaddingY + graphics.ascent);
                    cellX -= cellWidth;
                }
            }

        }
    }

    /**
     * Records the command only; the buffer and display are changed later in tick.
     */
    public final void commandAction(Command command, Displayable displayable) {
        synchronized(this.lock) {
            // Any other command is ignored and the owner is not resumed.
            if(command != this.okCommand && command != this.cancelCommand) {
                return;
            }
            this.pendingCommand = command;
            this.commandPending = true;
        }

        // Resuming the owner and queuing this field lets a later tick pick up the command.
        this.owner.resume();
        this.owner.addTask(this);
    }
}
