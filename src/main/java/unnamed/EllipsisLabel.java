package unnamed;

public final class EllipsisLabel implements Drawable {
    private char[] text;

    public int textColor = 0;

    public EllipsisLabel(char[] t) {
        text = t;
    }

    public final void paint(int x, int y, int w, int h, RenderCanvas cv) {
        Graphics2 g = cv.getRenderer();
        int l = cv.getCellLeft();
        int t = cv.getCellTop();
        g.color = 0xCCCCCC;
        g.drawHLine(x, x + w - 1, y);
        g.fillGradient(0xBBBBBB, 0xAAAAAA, x, y + 1, w, h - 2);
        if (text != null && text.length > 0) {
            int textWidth = g.measureText(text, 0, text.length - 1);
            g.color = textColor;
            if (textWidth <= w) {
                g.drawText(text, 0, text.length - 1, x + l, y + t + 1 + g.ascent);
            } else {
                boolean found = false;
                int len = 1;
                while (!found) {
                    textWidth = g.measureText(text, 0, text.length - 1 - len);
                    if (textWidth > w) {
                        len++;
                    } else {
                        found = true;
                    }
                }
                char[] shortened = new char[text.length - 1 - len + 1];
                System.arraycopy(text, 0, shortened, 0, shortened.length - 2);
                shortened[shortened.length - 1] = '.';
                shortened[shortened.length - 2] = '.';
                g.drawText(shortened, 0, shortened.length - 1, x + l, y + t + 1 + g.ascent);
            }
        }
    }
}
