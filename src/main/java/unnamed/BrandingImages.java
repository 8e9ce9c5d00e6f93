/*
 * Keeps pixel copies of two icons from the host's brand store, a product icon and a brand icon,
 * and stores them as one record so they outlast the running app. The constructor restores that
 * record at once. save() first refreshes both copies from the store, then writes both back. The
 * public size and pixel fields are the state both methods share, so the order save writes in must
 * match the order load reads in. Every exception is swallowed, leaving fields at their previous or
 * default values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BrandingImages {
    private AppController host;

    private String storeName = null;

    /**
     * Product icon size and its ARGB pixels in row-major order, width * height entries; pixels
     * stays null until a stored record or a store icon supplies it.
     */
    public int width;

    public int height;

    public int[] pixels;

    public int altWidth;

    public int altHeight;

    public int[] altPixels;

    /**
     * Loading in the constructor means a new instance already holds the last saved icons, or zero
     * sizes and null arrays when no record exists.
     */
    public BrandingImages(AppController app) {
        host = app;
        load();
    }

    public final void save() {
        try {
            Image img;
            if ((img = host.getBrandStore().getProductIcon(null)) != null) {
                // getRGB with scan length equal to the width packs rows back to back, so a 16x16
                // icon needs 256 ints.
                pixels = new int[img.getWidth() * img.getHeight()];
                width = img.getWidth();
                height = img.getHeight();
                img.getRGB(pixels, 0, width, 0, 0, width, height);
            }
        } catch (Exception e) {
        }
        try {
            Image img;
            if ((img = host.getBrandStore().getBrandIcon(null)) != null) {
                altPixels = new int[img.getWidth() * img.getHeight()];
                altWidth = img.getWidth();
                altHeight = img.getHeight();
                img.getRGB(altPixels, 0, altWidth, 0, 0, altWidth, altHeight);
            }
        } catch (Exception e) {
        }
        // Record layout, all big-endian ints: product count, width, height, then count pixels,
        // followed by the same four parts for the brand icon. A null array is written as count 0
        // with no pixels. A 16x16 product icon and no brand icon give 4 * (3 + 256) + 4 * 3 = 1048
        // bytes.
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            int pixLen = 0;
            if (pixels != null) {
                pixLen = pixels.length;
            }
            dos.writeInt(pixLen);
            dos.writeInt(width);
            dos.writeInt(height);
            for (int i = 0; i < pixLen; i++) {
                dos.writeInt(pixels[i]);
            }
            int altLen = 0;
            if (altPixels != null) {
                altLen = altPixels.length;
            }
            dos.writeInt(altLen);
            dos.writeInt(altWidth);
            dos.writeInt(altHeight);
            for (int i = 0; i < altLen; i++) {
                dos.writeInt(altPixels[i]);
            }
            dos.flush();
            byte[] data = bos.toByteArray();
            RecordStorage.saveRecord(data, 0, data.length, "branding_product");
        } catch (Exception e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads fields in exactly the order save writes them. With no record nothing changes; a short
     * record throws partway, and fields already read keep their new values.
     */
    private void load() {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            byte[] data = RecordStorage.loadRecord("branding_product");
            if (data != null) {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                int pixLen = dis.readInt();
                width = dis.readInt();
                height = dis.readInt();
                // A count of 0 leaves the array as it was (null on a fresh instance), and the loop
                // below then reads nothing.
                if (pixLen > 0) {
                    pixels = new int[pixLen];
                }
                for (int i = 0; i < pixLen; i++) {
                    pixels[i] = dis.readInt();
                }
                int altLen = dis.readInt();
                altWidth = dis.readInt();
                altHeight = dis.readInt();
                if (altLen > 0) {
                    altPixels = new int[altLen];
                }
                for (int i = 0; i < altLen; i++) {
                    altPixels[i] = dis.readInt();
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
