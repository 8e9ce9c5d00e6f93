/*
 * Paints a dimmed copy of a strip along the bottom of the canvas's shared pixel array, view wide
 * and getMenuBottom() rows tall, with an optional ring of dots and a caption. computeSize
 * allocates the panel's own pixel array, so initialize must run before paintThumbnail. Each paint
 * copies and darkens the strip; when the caption is non-null it draws the ring coloured by the
 * owner Session's frame and renders the caption by pointing the shared renderer at the panel's
 * array, then pushes the array to the offscreen Graphics at the strip's position.
 */
package unnamed;

public final class ThumbnailPanel extends BasePanel {
   /**
    * Its frame picks the palette row; the same Session sets the caption.
    */
   private Session owner;
   private int baseOffset;
   private int topOffset;
   private int width;
   private int height;
   private int[] pixels;
   private int captionTop;
   private int timeWidth;
   private int rowCount;
   private int[] lineBuffer;
   private char[] keyChars;
   private int paletteIndex;
   /**
    * Row n colours the eight dots for frame n: dot n gets one colour, dots n - 1 and n - 2
    * (wrapping past 0) two others, the rest a fourth, so each frame moves the distinct dot one
    * step round the ring with a two-dot trail.
    */
   private int[][] dotPalette;
   private char[] caption;

   public ThumbnailPanel(RenderCanvas context, AppController controller, Session owner) {
      super(context);
      this.keyChars = new char[]{'8', '8', ':', '8', '8'};
      this.dotPalette = new int[][]{{14708480, 16777215, 16777215, 16777215, 16777215, 16777215, 16760189, 16751159}, {16751159, 14708480, 16777215, 16777215, 16777215, 16777215, 16777215, 16760189}, {16760189, 16751159, 14708480, 16777215, 16777215, 16777215, 16777215, 16777215}, {16777215, 16760189, 16751159, 14708480, 16777215, 16777215, 16777215, 16777215}, {16777215, 16777215, 16760189, 16751159, 14708480, 16777215, 16777215, 16777215}, {16777215, 16777215, 16777215, 16760189, 16751159, 14708480, 16777215, 16777215}, {16777215, 16777215, 16777215, 16777215, 16760189, 16751159, 14708480, 16777215}, {16777215, 16777215, 16777215, 16777215, 16777215, 16760189, 16751159, 14708480}};
      // Starts non-null so the ring and text are drawn until Session sets null.
      this.caption = "".toCharArray();
      this.owner = owner;
   }

   public final void initialize() {
      super.initialize();
      this.computeSize();
   }

   public final void update() {
      this.computeSize();
   }

   /**
    * Reallocates the pixel array on every call; topOffset puts the strip flush with the view's
    * bottom, so a 320 row view with 40 menu rows gives topOffset 280.
    */
   private void computeSize() {
      try {
         this.graphics = this.context.getOffscreen();
         this.renderer = this.context.getRenderer();
         this.screenWidth = this.context.getViewWidth();
         this.screenHeight = this.context.getViewHeight();
         this.width = this.screenWidth;
         this.height = this.context.getMenuBottom();
         this.baseOffset = 0;
         this.topOffset = this.screenHeight - this.height;
         this.pixels = null;
         this.pixels = new int[this.width * this.height];
         this.captionTop = 6 + this.context.getMenuTop() + this.context.getMenuBottom() * 3 + this.context.getMenuTop();
         this.timeWidth = this.renderer.measureText(this.keyChars, 0, this.keyChars.length - 1) + 2;
         this.rowCount = this.context.getMenuBottom();
         this.lineBuffer = null;
         this.lineBuffer = new int[this.timeWidth * this.rowCount];
      } catch (Exception e) {
         ;
      }

   }

   public final void setCaption(char[] caption) {
      this.caption = caption;
   }

   public final void paintThumbnail() {
      // Reads with the shared stride bufferWidth and writes with the panel's stride width,
      // starting topOffset rows down.
      int[] source = this.context.getPixels();
      int bufferWidth = this.context.getBufferWidth();
      int stripStart = this.topOffset * bufferWidth;

      // copy the strip behind the panel, darkened to about 41 percent
      for(int row = 0; row < this.height; ++row) {
         int sourceRow = stripStart + row * bufferWidth;
         int targetRow = row * this.width;

         for(int column = 0; column < this.width; ++column) {
            int index = column + sourceRow;
            // Scales each channel by 106 / 256 in its own byte: red is shifted down 8, multiplied
            // and masked back, green is extracted, multiplied and masked into its byte, blue is
            // multiplied then shifted down; 200 becomes 82, and alpha is dropped.
            this.pixels[column + targetRow] = ((source[index] & 16711680) >> 8) * 106 & 16711680 | (source[index] >> 8 & 255) * 106 & 65280 | ((source[index] & 255) * 106 >> 8);
         }
      }

      if(this.caption != null) {
         // busy indicator: eight dots in a ring, the highlight follows the owner's frame
         this.paletteIndex = this.owner.frame;
         // With 2 by 2 boxes the ring spans x 2 to 11 and rows centerY - 4 to centerY + 5.
         int centerY = this.height >> 1;
         this.drawBox(2, centerY, 2, 2, this.dotPalette[this.paletteIndex][0]);
         this.drawBox(3, centerY - 3, 2, 2, this.dotPalette[this.paletteIndex][1]);
         this.drawBox(6, centerY - 4, 2, 2, this.dotPalette[this.paletteIndex][2]);
         this.drawBox(9, centerY - 3, 2, 2, this.dotPalette[this.paletteIndex][3]);
         this.drawBox(10, centerY, 2, 2, this.dotPalette[this.paletteIndex][4]);
         this.drawBox(9, centerY + 3, 2, 2, this.dotPalette[this.paletteIndex][5]);
         this.drawBox(6, centerY + 4, 2, 2, this.dotPalette[this.paletteIndex][6]);
         this.drawBox(3, centerY + 3, 2, 2, this.dotPalette[this.paletteIndex][7]);
      }

      this.renderer.color = 16777215;
      if(this.caption != null) {
         // the caption goes into the panel's own buffer; the shared renderer is set back after
         Graphics2 r = this.renderer;
         int[] savedPixels = r.pixels;
         int savedStride = r.stride;
         int savedLeft = r.clipLeft, savedTop = r.clipTop, savedRight = r.clipRight, savedBottom = r.clipBottom;
         r.pixels = this.pixels;
         r.stride = this.width;
         r.setClip(0, 0, this.width - 1, this.height - 1);
         // x 14 starts the caption just right of the ring, which ends at x 11.
         this.renderer.drawText(this.caption, 14, this.context.getMenuTop() + this.renderer.ascent);
         r.pixels = savedPixels;
         r.stride = savedStride;
         r.setClip(savedLeft, savedTop, savedRight, savedBottom);
      }

      if(this.pixels != null) {
         try {
            // Copies from offset 0 with scanlength width to (0, topOffset) without alpha
            // processing; exceptions are dropped.
            this.graphics.drawRGB(this.pixels, 0, this.width, 0, this.topOffset, this.width, this.height, false);
         } catch (Exception e) {
            ;
         }
      }

   }

   // outlines a 2x2 box; the size arguments are not used
   private void drawBox(int x, int y, int boxWidth, int boxHeight, int color) {
      // With the size fixed at 2, right is x + 1 and bottom y + 1, so the first loop writes all
      // four pixels and the side loop runs zero times; x 2, y 10 writes (2,10), (3,10), (2,11),
      // (3,11).
      int right = x + 2 - 1;
      int bottom = y + 2 - 1;
      int stride;
      int topRow = (stride = this.width) * y;
      int bottomRow = stride * bottom;

      for(int column = x; column <= right; ++column) {
         this.pixels[column + topRow] = color;
         this.pixels[column + bottomRow] = color;
      }

      for(int row = y + 1; row <= bottom - 1; ++row) {
         this.pixels[x + stride * row] = color;
         this.pixels[right + stride * row] = color;
      }

   }
}
