package unnamed;

public final class SimpleCheckPainter implements Drawable
{
    public boolean checked;

    public final void paint(int x, int y, int width, int height, RenderCanvas canvas)
    {
        Graphics2 g = canvas.getRenderer();
        int ch = canvas.getCellLeft();
        canvas.getCellTop();
        int len = canvas.getCellStep();
        int theight = len - 4;
        int x0 = x;
        int y0 = y + 1;
        int x1 = width;
        int y1 = height - 2;
        if (this.checked) {
            g.color = 12303291;
            g.drawRect(x, y0, x1, y1);
            g.drawRect(x + 1, y0 + 1, x1 - 2, y1 - 2);
        }

        x0 += 3;
        y0 += 3;
        int cY = y0;
        int cX = x0;
        int cR = (len >> 1) - (theight >> 1);
        g.color = 6710886;
        g.drawRect(cX + ch, cY + cR, theight, theight);
        g.color = 0;
        g.drawRect(cX + ch + 1, cY + 1 + cR, theight - 2, theight - 2);
        g.color = 16777215;
        g.fillRect(cX + ch + 2, cY + 2 + cR, theight - 4, theight - 4);
        if (this.checked) {
            g.color = 0;
        } else {
            g.color = 16777215;
        }
        g.fillRect(cX + ch + 3, cY + 3 + cR, theight - 6, theight - 6);
    }
}
