package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

// Theme of the licence screens: fonts, spacing and text wrapping.
public class Fonts {
    /**
     * Font of the "Please wait..." line on the licence canvas.
     */
    public static Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Fonts instance;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Created on first use; every caller shares the one instance.
     */
    public static Fonts getInstance() {
        if (instance == null) {
            instance = new Fonts();
        }
        return instance;
    }

    // Font of titles and buttons.
    public Font getFont() {
        return this.font;
    }

    // Space around a button's or title's text, in pixels.
    public int getPadding() {
        return 6;
    }

    // Horizontal room left free beside wrapped text, in pixels (both sides together).
    public int getMargin() {
        return 16;
    }

    public int getLineSpacing() {
        return 2;
    }

    // 0: closing line right after the text; else one blank line between.
    public int getStyle() {
        return 0;
    }

    // Splits text into lines at most width pixels wide, at spaces where it can.
    public String[] wrapText(String text, Font f, int width) {
        Vector lines = new Vector();
        int start = 0;
        int length = text.length();
        while (start < length) {
            // Leading spaces are skipped, so no line starts with a space and text of only spaces
            // gives no lines.
            while (start < length && text.charAt(start) == ' ') {
                start++;
            }
            if (start >= length) {
                break;
            }
            // Each line takes at least one character even if it is wider than width, so the loop
            // always advances.
            int end = start + 1;
            int lastSpace = -1;
            // Grows the line while one more character still fits.
            while (end < length && f.substringWidth(text, start, end + 1 - start) <= width) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // Goes back to the last space only when the cut falls inside a word; a word longer
            // than the line is cut where it stops fitting.
            if (end < length && text.charAt(end) != ' ' && lastSpace > start) {
                end = lastSpace;
            }
            lines.addElement(text.substring(start, end));
            start = end;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
