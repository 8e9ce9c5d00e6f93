/*
 * Keeps an image together with a cached ARGB copy and rebuilds it at a new length along one axis.
 * The rows or columns at each end are kept, and the middle is filled by repeating a centred strip.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScroller {
    private int[] pixels;
    private int[] buffer;
    private Image image;
    private int imageWidth;
    private int imageHeight;

    /**
     * Caches the dimensions and a row-major pixel copy with stride equal to the width. scrollImage
     * reads this copy and calls setImage on its result, so each call works on the latest image.
     */
    public void setImage(Image image) {
        this.image = image;
        this.imageWidth = this.image.getWidth();
        this.imageHeight = this.image.getHeight();
        this.pixels = new int[this.imageWidth * this.imageHeight];
        this.image.getRGB(this.pixels, 0, this.image.getWidth(), 0, 0, this.image.getWidth(), this.image.getHeight());
    }

    public Image getImage() {
        return this.image;
    }

    // Rebuilds the image at targetSize along one axis, filling the middle by repeating the centred strip of currentSize pixels.
    public void scrollImage(boolean horizontal, int targetSize, int currentSize, boolean repeat) {
        int baseIndex = 0;
        int sourceLine = -1;
        boolean firstLine = true;
        int start = 0;
        int end = 0;
        // start is half the image's excess over currentSize. end is where the far edge begins in
        // the target.
        if (horizontal) {
            start = (this.image.getHeight() - currentSize) / 2;
            end = targetSize - start;
        } else {
            start = (this.image.getWidth() - currentSize) / 2;
            end = targetSize - start;
        }
        // In this branch the height becomes targetSize. Trace with height 10, currentSize 4,
        // targetSize 16: start 3 and end 13. Target rows 0-3 copy source rows 0-3, rows 4-12
        // repeat the strip (source rows 3-6), and rows 13-15 copy source rows 7-9.
        if (horizontal) {
            this.buffer = new int[targetSize * this.imageWidth];
            int[] tempBuffer = new int[this.imageWidth * currentSize];
            int offset = (this.image.getHeight() - currentSize) / 2 * this.imageWidth;
            for (int j = 0; j < this.imageWidth * currentSize; ++j) {
                tempBuffer[j] = this.pixels[j + offset];
            }
            for (int i = 0; i < this.buffer.length; ++i) {
                if (i % this.imageWidth == 0) {
                    ++sourceLine;
                }
                if (sourceLine <= start) {
                    this.buffer[i] = this.pixels[baseIndex];
                    ++baseIndex;
                    continue;
                }
                // On the first middle row, baseIndex skips currentSize-1 rows. In the trace it
                // jumps from row 4 to row 7, so the far edge continues just past the strip.
                if (!(!firstLine || sourceLine <= start)) {
                    baseIndex += this.imageWidth * (currentSize - 1);
                    firstLine = false;
                }
                if (sourceLine <= start || sourceLine >= end) {
                    if (sourceLine < end) continue;
                    this.buffer[i] = this.pixels[baseIndex];
                    ++baseIndex;
                    continue;
                }
                // The strip is tiled by absolute index. In the trace, row 4 reads strip row 0 and
                // row 5 reads strip row 1, cycling every currentSize rows.
                this.buffer[i] = tempBuffer[i % tempBuffer.length];
            }
            // The rebuilt pixels become the new image with alpha kept, and setImage refreshes the
            // cached copy.
            this.setImage(Image.createRGBImage(this.buffer, this.imageWidth, targetSize, true));
        } else {
            this.buffer = new int[targetSize * this.imageHeight];
            int[] tempBuffer = new int[this.imageHeight * currentSize];
            // tempBuffer holds the centred currentSize columns of every row, packed currentSize
            // entries per row.
            int offset = (this.image.getWidth() - currentSize) / 2;
            for (int j = 0; j < this.imageHeight; ++j) {
                for (int col = 0; col < currentSize; ++col) {
                    tempBuffer[col + currentSize * j] = this.pixels[offset + col + j * this.imageWidth];
                }
            }
            int tileIndex = 0;
            int j = 0;
            while (j < this.buffer.length) {
                if (j % targetSize == 0) {
                    ++sourceLine;
                }
                if (j % targetSize < start) {
                    this.buffer[j] = this.pixels[baseIndex + sourceLine * currentSize];
                    ++baseIndex;
                } else if (j % targetSize >= start && j % targetSize < end) {
                    // Middle columns cycle through the strip columns via tileIndex, which is reset
                    // only once the far edge is reached.
                    this.buffer[j] = tempBuffer[sourceLine * currentSize + tileIndex % currentSize];
                    ++tileIndex;
                } else if (j % targetSize >= end) {
                    this.buffer[j] = this.pixels[baseIndex + (sourceLine + 1) * currentSize];
                    ++baseIndex;
                    tileIndex = 0;
                }
                ++j;
            }
            // The result is targetSize wide and keeps the original height.
            this.setImage(Image.createRGBImage(this.buffer, targetSize, this.imageHeight, true));
        }
    }
}
