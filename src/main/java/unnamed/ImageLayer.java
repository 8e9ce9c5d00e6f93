/*
 * Paints an ARGB image straight into the renderer's pixel buffer, clipped to its clip rectangle.
 * Fully opaque pixels are copied, transparent ones skipped and the rest blended over what is
 * there. Its vertical position includes the canvas's menu top.
 */
package unnamed;

/** An ARGB image on a page; after alignRight() it hangs left of its x. */
public final class ImageLayer extends Widget {
    private int[] argb;
    private int imageWidth;
    private int imageHeight;
    private boolean rightAligned;

    public ImageLayer(RenderCanvas canvas) {
        super(canvas);
    }

    public final void setImage(int[] argb, int width, int height) {
        this.argb = argb;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public final void alignRight() {
        this.rightAligned = true;
    }

    public final void paint() {
        if (this.argb == null) {
            return;
        }
        Graphics2 g = this.canvas.getRenderer();
        // After alignRight the image's right edge is at the computed x, because x moves left by
        // the image width.
        int x = this.left + this.offsetX;
        if (this.rightAligned) {
            x -= this.imageWidth;
        }
        // the given top is that of the padded logo block
        int y = this.top + this.offsetY + this.canvas.getMenuTop();
        int[] buffer = g.pixels;
        for (int row = 0; row < this.imageHeight; ++row) {
            int py = y + row;
            if (py < g.clipTop || py > g.clipBottom) {
                continue;
            }
            for (int column = 0; column < this.imageWidth; ++column) {
                int px = x + column;
                int c = this.argb[row * this.imageWidth + column];
                // The unsigned shift gives alpha as 0..255, even for opaque pixels whose top bit
                // is set.
                int a = c >>> 24;
                if (a == 0 || px < g.clipLeft || px > g.clipRight) {
                    continue;
                }
                int index = py * g.stride + px;
                if (a == 255) {
                    buffer[index] = c & 16777215;
                } else {
                    int d = buffer[index];
                    // Blends each channel as (src*a + dst*(255-a))/255. For example, a = 128 with
                    // red 255 over black gives (255*128)/255 = 128.
                    buffer[index] = ((c >> 16 & 255) * a + (d >> 16 & 255) * (255 - a)) / 255 << 16
                            | ((c >> 8 & 255) * a + (d >> 8 & 255) * (255 - a)) / 255 << 8
                            | ((c & 255) * a + (d & 255) * (255 - a)) / 255;
                }
            }
        }
    }
}
