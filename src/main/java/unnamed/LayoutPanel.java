/*
 * Lays out and paints a three-key soft-key bar in the canvas's shared pixel array. computeLayout
 * picks one of two geometries: when the canvas is clipped and not in pointer layout, a column on
 * the right edge with the right key at the top, the middle key centred and the left key at the
 * bottom; otherwise a bar of footer height along the bottom with three slots. paintPanels takes
 * each key's label index from the current entry of one of ScriptState's three arrays, looks it up
 * in AppConstants.commandLabels, draws into the pixel array inside a clip, blits that region and
 * then draws the cursor image through the Graphics. initialize must run before paintPanels, and
 * update re-runs the layout.
 */
package unnamed;

import java.io.IOException;

import app.core.AppConstants;
import javax.microedition.lcdui.Image;

public final class LayoutPanel extends BasePanel {
   /**
    * Supplies the three label arrays with their top counts and pressedKey, read on every paint.
    */
   private ScriptState scriptState;
   public int originX;
   public int originY;
   public int maxX;
   public int maxY;
   /**
    * Equals thirdSize in the column layout and the full buffer width in the bottom layout.
    */
   private int barWidth;
   /**
    * Key rectangles are inclusive pixel bounds; computeLayout sets all twelve together in either
    * branch.
    */
   private int leftKeyLeft;
   public int leftKeyTop;
   public int leftKeyRight;
   private int leftKeyBottom;
   public int midKeyLeft;
   public int midKeyTop;
   public int midKeyRight;
   public int midKeyBottom;
   public int rightKeyLeft;
   private int rightKeyTop;
   private int rightKeyRight;
   public int rightKeyBottom;
   /**
    * In the column layout a third of the buffer height, used as the column width; in the bottom
    * layout a third of the buffer width, used as each slot width.
    */
   private int thirdSize;
   /**
    * Footer height plus 2 in the column layout, footer height alone in the bottom layout.
    */
   private int keyHeight;
   /**
    * Loaded only when the footer is taller than 23 pixels; stays null otherwise or when loading
    * throws, and paintPanels checks for null.
    */
   private Image cursorImage;
   /**
    * Replaced in the constructor and again at the start of every paint with defaultLabels entry
    * 22.
    */
   private char[] label = "i".toCharArray();
   
   public LayoutPanel(RenderCanvas context, ScriptState scriptState) {
      super(context);
      this.label = "Options".toCharArray();
      this.scriptState = scriptState;
   }
   
   /**
    * computeLayout runs after super.initialize, then the cursor is loaded if needed.
    */
   public final void initialize() {
      super.initialize();
      this.computeLayout();
      // Same footer threshold that paintPanels tests before drawing the cursor.
      if(this.context.getFooterHeight() > 23) {
         try {
            this.cursorImage = Image.createImage("/res/map-cursor.png");
         } catch (IOException e) {
            ;
         }
      }

   }

   /**
    * Overrides without calling BasePanel.update, so screenWidth and screenHeight keep their
    * initialize values; only graphics, renderer and the key rectangles are refreshed.
    */
   public final void update() {
      this.computeLayout();
   }

   /**
    * Exceptions are caught and dropped, so a failure part way through leaves some rectangles from
    * this call and some from the previous one.
    */
   private void computeLayout() {
      try {
         this.graphics = this.context.getOffscreen();
         this.renderer = this.context.getRenderer();
         // The column needs both a clipped canvas and a non-pointer layout; paintPanels repeats
         // this test and must agree with it.
         if(this.context.isClipped() && !this.context.isPointerLayout()) {
            // three panels stacked in a column on the right edge
            this.thirdSize = this.context.getBufferHeight() / 3;
            // Worked example for a 320 by 240 buffer with a 20 pixel footer: thirdSize 80,
            // keyHeight 22, column x 240 to 319, right key rows 0 to 21, middle key rows 109 to
            // 130, left key rows 218 to 239.
            this.keyHeight = this.context.getFooterHeight() + 2;
            this.originX = this.context.getBufferWidth() - this.thirdSize;
            this.originY = 0;
            this.maxX = this.context.getBufferWidth() - 1;
            this.maxY = this.context.getBufferHeight() - 1;
            this.barWidth = this.maxX - this.originX + 1;
            this.leftKeyLeft = this.originX;
            this.leftKeyTop = this.maxY - this.keyHeight + 1;
            this.leftKeyRight = this.maxX;
            this.leftKeyBottom = this.maxY;
            this.midKeyLeft = this.originX;
            this.midKeyTop = (this.context.getBufferHeight() >> 1) - (this.keyHeight >> 1);
            this.midKeyRight = this.maxX;
            this.midKeyBottom = this.midKeyTop + this.keyHeight - 1;
            this.rightKeyLeft = this.originX;
            this.rightKeyTop = this.originY;
            this.rightKeyRight = this.maxX;
            this.rightKeyBottom = this.keyHeight - 1;
            // Sets every pixel of the column to 0, row by row with the buffer width as stride,
            // replacing whatever the array held there.
            int[] pixels = this.context.getPixels();
            int bufferWidth = this.context.getBufferWidth();

            for(int y = this.originY; y <= this.maxY; ++y) {
               int rowStart = y * bufferWidth;

               for(int x = this.originX; x <= this.maxX; ++x) {
                  pixels[x + rowStart] = 0;
               }
            }

         } else {
            // three panels side by side in a bar along the bottom
            this.thirdSize = this.context.getBufferWidth() / 3;
            // Worked example for a 240 by 320 buffer with a 20 pixel footer: bar rows 300 to 319,
            // left slot x 0 to 80, middle 80 to 160, right 159 to 239, so neighbouring slots share
            // edge columns.
            this.keyHeight = this.context.getFooterHeight();
            this.originX = 0;
            this.originY = this.context.getBufferHeight() - this.context.getFooterHeight();
            this.maxX = this.context.getBufferWidth() - 1;
            this.maxY = this.context.getBufferHeight() - 1;
            this.barWidth = this.maxX - this.originX + 1;
            this.leftKeyLeft = this.originX;
            this.leftKeyTop = this.originY;
            this.leftKeyRight = this.thirdSize;
            this.leftKeyBottom = this.maxY;
            this.midKeyLeft = (this.context.getBufferWidth() >> 1) - (this.thirdSize >> 1);
            this.midKeyTop = this.originY;
            this.midKeyRight = this.midKeyLeft + this.thirdSize;
            this.midKeyBottom = this.maxY;
            this.rightKeyLeft = this.maxX - this.thirdSize;
            this.rightKeyTop = this.originY;
            this.rightKeyRight = this.maxX;
            this.rightKeyBottom = this.maxY;
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Draws the current labels for the active layout with the renderer's clip narrowed to the bar,
    * blits the bar, draws the cursor and then puts the saved clip back.
    */
   public final void paintPanels() {
      try {
         this.label = AppConstants.defaultLabels[22].toCharArray();
         int savedClipLeft = this.renderer.clipLeft;
         int savedClipTop = this.renderer.clipTop;
         int savedClipRight = this.renderer.clipRight;
         int savedClipBottom = this.renderer.clipBottom;
         this.renderer.setClip(this.originX, this.originY, this.maxX, this.maxY);
         // Each array's current entry is at index top - 1; a top of 0 leaves that key's text null
         // and the key is not drawn.
         int leftIndex = 0;
         char[] leftText = null;
         char[] midText = null;
         char[] rightText = null;
         if(this.scriptState.leftTop > 0) {
            leftIndex = this.scriptState.leftStack[this.scriptState.leftTop - 1];
            leftText = AppConstants.commandLabels[leftIndex];
         }

         // Starts at -1 so an empty middle array never matches entry 17.
         int midIndex = -1;
         if(this.scriptState.middleTop > 0) {
            midIndex = this.scriptState.middleStack[this.scriptState.middleTop - 1];
            midText = AppConstants.commandLabels[midIndex];
         }

         if(this.scriptState.rightTop > 0) {
            int rightIndex = this.scriptState.rightStack[this.scriptState.rightTop - 1];
            rightText = AppConstants.commandLabels[rightIndex];
         }

         if(this.context.isClipped() && !this.context.isPointerLayout()) {
            // Cleared on every paint so a key whose array emptied since the last paint leaves no
            // frame or text behind.
            int[] pixels = this.context.getPixels();
            int bufferWidth = this.context.getBufferWidth();

            for(int y = this.originY; y <= this.maxY; ++y) {
               int rowStart = y * bufferWidth;

               for(int x = this.originX; x <= this.maxX; ++x) {
                  pixels[x + rowStart] = 0;
               }
            }

            // Each key is frame lines on its top two rows and left edge, two gradient halves
            // below, then two lines on its bottom rows; the bottom lines come last so they are
            // drawn over the lower gradient.
            if(leftText != null && leftText.length > 0) {
               this.renderer.color = 0;
               this.renderer.drawHLine(this.leftKeyLeft, this.leftKeyRight, this.leftKeyTop);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.leftKeyLeft, this.leftKeyRight, this.leftKeyTop + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.leftKeyLeft, this.leftKeyTop + 2, this.leftKeyBottom - 2);
               // (keyHeight - 4) / 2: with keyHeight 22 this is 9, so each half is 10 rows,
               // starting at leftKeyTop + 2 and leftKeyTop + 12, reaching the key's last row.
               int halfHeight = this.keyHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftKeyLeft + 1, this.leftKeyTop + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftKeyLeft + 1, this.leftKeyTop + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.leftKeyLeft, this.leftKeyRight, this.leftKeyBottom - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.leftKeyLeft, this.leftKeyRight, this.leftKeyBottom);
               // pressedKey 1, 2 and 3 select the left, middle and right key; the pressed gradient
               // is drawn over the normal one across the key's inner width.
               if(this.scriptState.pressedKey == 1) {
                  this.renderer.fillGradient(14447207, 12849664, this.leftKeyLeft + 1, this.leftKeyTop + 2, this.leftKeyRight - this.leftKeyLeft - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.leftKeyLeft + 1, this.leftKeyTop + 2 + halfHeight + 1, this.leftKeyRight - this.leftKeyLeft - 1, halfHeight + 1);
               }

               this.renderer.color = 16777215;
               // Centred in the key: with thirdSize 80 and a label 30 pixels wide the text starts
               // 25 pixels right of the key's left edge.
               int textWidth = this.renderer.measureText(leftText, 0, leftText.length - 1);
               this.renderer.drawText(leftText, this.leftKeyLeft + ((this.thirdSize >> 1) - (textWidth >> 1)), this.leftKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            // entry 17 is the options key, shown as a menu icon or as the label with the cursor image
            if(midIndex == 17 || midText != null && midText.length > 0) {
               // Entry 17 gets its frame even with an empty label, since it shows an icon or the
               // shared label instead.
               this.renderer.color = 0;
               this.renderer.drawHLine(this.midKeyLeft, this.midKeyRight, this.midKeyTop);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.midKeyLeft, this.midKeyRight, this.midKeyTop + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.midKeyLeft, this.midKeyTop + 2, this.midKeyBottom - 2);
               int halfHeight = this.keyHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftKeyLeft + 1, this.midKeyTop + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftKeyLeft + 1, this.midKeyTop + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.midKeyLeft, this.midKeyRight, this.midKeyBottom - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.midKeyLeft, this.midKeyRight, this.midKeyBottom);
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midKeyLeft + 1, this.midKeyTop + 2, this.midKeyRight - this.midKeyLeft - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midKeyLeft + 1, this.midKeyTop + 2 + halfHeight + 1, this.midKeyRight - this.midKeyLeft - 1, halfHeight + 1);
               }
            }

            if(midIndex == 17) {
               if(this.context.getFooterHeight() < 20) {
                  // Icon width comes from getLastKey; subtracting 4 from half the footer height
                  // centres the 9 rows, and the three lines two rows apart are inset 2 pixels, so
                  // with width 12 they span iconX + 2 to iconX + 9.
                  int iconWidth = this.context.getLastKey();
                  int iconX = this.midKeyLeft + ((this.thirdSize >> 1) - (iconWidth >> 1)) - 1;
                  int iconY = this.midKeyTop + ((this.context.getFooterHeight() >> 1) - 4);
                  this.renderer.color = 16777215;
                  this.renderer.fillRect(iconX, iconY, iconWidth, 9);
                  iconX += 2;
                  iconWidth -= 5;
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
               } else {
                  // Label and cursor form one group 18 pixels wider than the text, centred in the
                  // key; the text starts 18 pixels in, leaving room for the cursor drawn after the
                  // blit.
                  int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
                  int groupWidth = labelWidth + 18;
                  int groupX = this.midKeyLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
                  this.renderer.drawText(this.label, groupX + 18, this.midKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            } else if(midText != null && midText.length > 0) {
               this.renderer.color = 16777215;
               int textWidth = this.renderer.measureText(midText, 0, midText.length - 1);
               this.renderer.drawText(midText, this.midKeyLeft + ((this.thirdSize >> 1) - (textWidth >> 1)), this.midKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            if(rightText != null && rightText.length > 0) {
               this.renderer.color = 0;
               this.renderer.drawHLine(this.rightKeyLeft, this.rightKeyRight, this.rightKeyTop);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.rightKeyLeft, this.rightKeyRight, this.rightKeyTop + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.rightKeyLeft, this.rightKeyTop + 2, this.rightKeyBottom - 2);
               int halfHeight = this.keyHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftKeyLeft + 1, this.rightKeyTop + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftKeyLeft + 1, this.rightKeyTop + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.rightKeyLeft, this.rightKeyRight, this.rightKeyBottom - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.rightKeyLeft, this.rightKeyRight, this.rightKeyBottom);
               if(this.scriptState.pressedKey == 3) {
                  this.renderer.fillGradient(14447207, 12849664, this.rightKeyLeft + 1, this.rightKeyTop + 2, this.rightKeyRight - this.rightKeyLeft - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.rightKeyLeft + 1, this.rightKeyTop + 2 + halfHeight + 1, this.rightKeyRight - this.rightKeyLeft - 1, halfHeight + 1);
               }

               this.renderer.color = 16777215;
               int textWidth = this.renderer.measureText(rightText, 0, rightText.length - 1);
               this.renderer.drawText(rightText, this.rightKeyLeft + ((this.thirdSize >> 1) - (textWidth >> 1)), this.rightKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            // Pushes the whole column, full buffer height, from the pixel array; the cursor is
            // drawn afterwards through the Graphics object and is not written to the pixel array.
            this.context.blitPixels(this.originX, this.originY, this.barWidth, this.context.getBufferHeight());
            // cursorX is the group start computed as for the label, and cursorY centres the image
            // on half the footer height, plus 1.
            if(midIndex == 17 && this.context.getFooterHeight() > 23 && this.cursorImage != null) {
               int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
               int groupWidth = labelWidth + 18;
               int cursorX = this.midKeyLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
               int cursorY = this.midKeyTop + ((this.context.getFooterHeight() >> 1) - (this.cursorImage.getHeight() >> 1)) + 1;
               this.graphics.drawImage(this.cursorImage, cursorX, cursorY, 0);
            }
         } else {
            // The bottom bar gets one frame and background across its full width; each key only
            // adds its pressed highlight and text.
            this.renderer.color = 0;
            this.renderer.drawHLine(this.originX, this.maxX, this.originY);
            this.renderer.color = 10066329;
            this.renderer.drawHLine(this.originX, this.maxX, this.originY + 1);
            // (keyHeight - 2) / 2 here, as the bar has no bottom frame lines: keyHeight 20 gives
            // 9, so the halves start at originY + 2 and originY + 12.
            int halfHeight = this.keyHeight - 2 >> 1;
            this.renderer.fillGradient(5592405, 2236962, this.originX, this.originY + 2, this.barWidth, halfHeight + 1);
            this.renderer.fillGradient(2236962, 4473924, this.originX, this.originY + 2 + halfHeight + 1, this.barWidth, halfHeight + 1);
            this.renderer.color = 16777215;
            if(leftText != null && leftText.length > 0) {
               if(this.scriptState.pressedKey == 1) {
                  this.renderer.fillGradient(14447207, 12849664, this.leftKeyLeft, this.originY + 2, this.leftKeyRight - this.leftKeyLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.leftKeyLeft, this.originY + 2 + halfHeight + 1, this.leftKeyRight - this.leftKeyLeft, halfHeight + 1);
               }

               // Left label is left aligned: 1 pixel in on views narrower than 176 pixels,
               // otherwise getCellLeft pixels in.
               if(this.context.getViewWidth() < 176) {
                  this.renderer.drawText(leftText, this.leftKeyLeft + 1, this.leftKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               } else {
                  this.renderer.drawText(leftText, this.leftKeyLeft + this.context.getCellLeft(), this.leftKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            }

            if(midIndex == 17) {
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midKeyLeft, this.originY + 2, this.midKeyRight - this.midKeyLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midKeyLeft, this.originY + 2 + halfHeight + 1, this.midKeyRight - this.midKeyLeft, halfHeight + 1);
               }

               if(this.context.getFooterHeight() < 20) {
                  int iconWidth = this.context.getLastKey();
                  int iconX = this.midKeyLeft + ((this.thirdSize >> 1) - (iconWidth >> 1)) - 1;
                  int iconY = this.midKeyTop + ((this.context.getFooterHeight() >> 1) - 4);
                  this.renderer.color = 16777215;
                  this.renderer.fillRect(iconX, iconY, iconWidth, 9);
                  iconX += 2;
                  iconWidth -= 5;
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
                  iconY += 2;
                  this.renderer.drawHLine(iconX, iconX + iconWidth, iconY);
               } else {
                  // Same group layout as in the column branch.
                  int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
                  int groupWidth = labelWidth + 18;
                  int groupX = this.midKeyLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
                  this.renderer.drawText(this.label, groupX + 18, this.midKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            } else if(midText != null && midText.length > 0) {
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midKeyLeft, this.originY + 2, this.midKeyRight - this.midKeyLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midKeyLeft, this.originY + 2 + halfHeight + 1, this.midKeyRight - this.midKeyLeft, halfHeight + 1);
               }

               int textWidth = this.renderer.measureText(midText, 0, midText.length - 1);
               // The middle text is centred on the whole buffer width less 1, not on its slot:
               // width 240 and text 30 wide start it at x 104.
               this.renderer.drawText(midText, (this.context.getBufferWidth() >> 1) - (textWidth >> 1) - 1, this.midKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            this.renderer.color = 16777215;
            if(rightText != null && rightText.length > 0) {
               if(this.scriptState.pressedKey == 3) {
                  this.renderer.fillGradient(14447207, 12849664, this.rightKeyLeft, this.originY + 2, this.rightKeyRight - this.rightKeyLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.rightKeyLeft, this.originY + 2 + halfHeight + 1, this.rightKeyRight - this.rightKeyLeft, halfHeight + 1);
               }

               // Right aligned: with rightKeyRight 239 and a label 30 wide a narrow view places it
               // at 208; wider views use getCellLeft as the margin.
               int textWidth = this.renderer.measureText(rightText, 0, rightText.length - 1);
               if(this.context.getViewWidth() < 176) {
                  this.renderer.drawText(rightText, this.rightKeyRight - 1 - textWidth, this.rightKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               } else {
                  this.renderer.drawText(rightText, this.rightKeyRight - this.context.getCellLeft() - textWidth, this.rightKeyTop + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            }

            // Only keyHeight rows are blitted, against the full buffer height in the column
            // branch.
            this.context.blitPixels(this.originX, this.originY, this.barWidth, this.keyHeight);
            if(midIndex == 17 && this.context.getFooterHeight() > 23 && this.cursorImage != null) {
               int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
               int groupWidth = labelWidth + 18;
               int cursorX = this.midKeyLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
               int cursorY = this.midKeyTop + ((this.context.getFooterHeight() >> 1) - (this.cursorImage.getHeight() >> 1)) + 1;
               this.graphics.drawImage(this.cursorImage, cursorX, cursorY, 0);
            }
         }

         // Restores the saved clip so later drawing through the shared renderer is not limited to
         // the bar.
         this.renderer.setClip(savedClipLeft, savedClipTop, savedClipRight, savedClipBottom);
      } catch (Exception e) {
         ;
      }
   }
}
