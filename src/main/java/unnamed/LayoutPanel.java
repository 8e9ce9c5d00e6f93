package unnamed;

import java.io.IOException;

import app.core.AppConstants;
import javax.microedition.lcdui.Image;

public final class LayoutPanel extends BasePanel {
   private ScriptState scriptState;
   public int originX;
   public int originY;
   public int maxX;
   public int maxY;
   private int panelWidth;
   private int leftX;
   public int rowY;
   public int rightX;
   private int bottomMax;
   public int midLeft;
   public int midY;
   public int midRight;
   public int bottomEdge;
   public int thirdX;
   private int thirdY;
   private int thirdRight;
   public int lowerBound;
   private int thirdSize;
   private int panelHeight;
   private Image cursorImage;
   private char[] label = "i".toCharArray();
   
   public LayoutPanel(RenderCanvas context, ScriptState scriptState) {
      super(context);
      this.label = "Options".toCharArray();
      this.scriptState = scriptState;
   }
   
   public final void initialize() {
      super.initialize();
      this.computeLayout();
      if(this.context.getFooterHeight() > 23) {
         try {
            this.cursorImage = Image.createImage("/res/map-cursor.png");
         } catch (IOException e) {
            ;
         }
      }

   }

   public final void update() {
      this.computeLayout();
   }

   private void computeLayout() {
      try {
         this.graphics = this.context.getOffscreen();
         this.renderer = this.context.getRenderer();
         if(this.context.isClipped() && !this.context.isPointerLayout()) {
            // three panels stacked in a column on the right edge
            this.thirdSize = this.context.getBufferHeight() / 3;
            this.panelHeight = this.context.getFooterHeight() + 2;
            this.originX = this.context.getBufferWidth() - this.thirdSize;
            this.originY = 0;
            this.maxX = this.context.getBufferWidth() - 1;
            this.maxY = this.context.getBufferHeight() - 1;
            this.panelWidth = this.maxX - this.originX + 1;
            this.leftX = this.originX;
            this.rowY = this.maxY - this.panelHeight + 1;
            this.rightX = this.maxX;
            this.bottomMax = this.maxY;
            this.midLeft = this.originX;
            this.midY = (this.context.getBufferHeight() >> 1) - (this.panelHeight >> 1);
            this.midRight = this.maxX;
            this.bottomEdge = this.midY + this.panelHeight - 1;
            this.thirdX = this.originX;
            this.thirdY = this.originY;
            this.thirdRight = this.maxX;
            this.lowerBound = this.panelHeight - 1;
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
            this.panelHeight = this.context.getFooterHeight();
            this.originX = 0;
            this.originY = this.context.getBufferHeight() - this.context.getFooterHeight();
            this.maxX = this.context.getBufferWidth() - 1;
            this.maxY = this.context.getBufferHeight() - 1;
            this.panelWidth = this.maxX - this.originX + 1;
            this.leftX = this.originX;
            this.rowY = this.originY;
            this.rightX = this.thirdSize;
            this.bottomMax = this.maxY;
            this.midLeft = (this.context.getBufferWidth() >> 1) - (this.thirdSize >> 1);
            this.midY = this.originY;
            this.midRight = this.midLeft + this.thirdSize;
            this.bottomEdge = this.maxY;
            this.thirdX = this.maxX - this.thirdSize;
            this.thirdY = this.originY;
            this.thirdRight = this.maxX;
            this.lowerBound = this.maxY;
         }
      } catch (Exception e) {
         ;
      }
   }

   public final void paintPanels() {
      try {
         this.label = AppConstants.defaultLabels[22].toCharArray();
         int savedClipX = this.renderer.clipLeft;
         int savedClipY = this.renderer.clipTop;
         int savedClipWidth = this.renderer.clipRight;
         int savedClipHeight = this.renderer.clipBottom;
         this.renderer.setClip(this.originX, this.originY, this.maxX, this.maxY);
         int leftIndex = 0;
         char[] leftText = null;
         char[] midText = null;
         char[] rightText = null;
         if(this.scriptState.leftTop > 0) {
            leftIndex = this.scriptState.leftStack[this.scriptState.leftTop - 1];
            leftText = AppConstants.commandLabels[leftIndex];
         }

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
            int[] pixels = this.context.getPixels();
            int bufferWidth = this.context.getBufferWidth();

            for(int y = this.originY; y <= this.maxY; ++y) {
               int rowStart = y * bufferWidth;

               for(int x = this.originX; x <= this.maxX; ++x) {
                  pixels[x + rowStart] = 0;
               }
            }

            if(leftText != null && leftText.length > 0) {
               this.renderer.color = 0;
               this.renderer.drawHLine(this.leftX, this.rightX, this.rowY);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.leftX, this.rightX, this.rowY + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.leftX, this.rowY + 2, this.bottomMax - 2);
               int halfHeight = this.panelHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftX + 1, this.rowY + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftX + 1, this.rowY + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.leftX, this.rightX, this.bottomMax - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.leftX, this.rightX, this.bottomMax);
               if(this.scriptState.pressedKey == 1) {
                  this.renderer.fillGradient(14447207, 12849664, this.leftX + 1, this.rowY + 2, this.rightX - this.leftX - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.leftX + 1, this.rowY + 2 + halfHeight + 1, this.rightX - this.leftX - 1, halfHeight + 1);
               }

               this.renderer.color = 16777215;
               int textWidth = this.renderer.measureText(leftText, 0, leftText.length - 1);
               this.renderer.drawText(leftText, this.leftX + ((this.thirdSize >> 1) - (textWidth >> 1)), this.rowY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            // entry 17 is the options key, shown as a menu icon or as the label with the cursor image
            if(midIndex == 17 || midText != null && midText.length > 0) {
               this.renderer.color = 0;
               this.renderer.drawHLine(this.midLeft, this.midRight, this.midY);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.midLeft, this.midRight, this.midY + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.midLeft, this.midY + 2, this.bottomEdge - 2);
               int halfHeight = this.panelHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftX + 1, this.midY + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftX + 1, this.midY + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.midLeft, this.midRight, this.bottomEdge - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.midLeft, this.midRight, this.bottomEdge);
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midLeft + 1, this.midY + 2, this.midRight - this.midLeft - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midLeft + 1, this.midY + 2 + halfHeight + 1, this.midRight - this.midLeft - 1, halfHeight + 1);
               }
            }

            if(midIndex == 17) {
               if(this.context.getFooterHeight() < 20) {
                  int iconWidth = this.context.getLastKey();
                  int iconX = this.midLeft + ((this.thirdSize >> 1) - (iconWidth >> 1)) - 1;
                  int iconY = this.midY + ((this.context.getFooterHeight() >> 1) - 4);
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
                  int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
                  int groupWidth = labelWidth + 18;
                  int groupX = this.midLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
                  int top = this.midY;
                  this.context.getFooterHeight();
                  if(this.cursorImage != null) {
                     this.cursorImage.getHeight();
                  }
                  this.renderer.drawText(this.label, groupX + 18, this.midY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            } else if(midText != null && midText.length > 0) {
               this.renderer.color = 16777215;
               int textWidth = this.renderer.measureText(midText, 0, midText.length - 1);
               this.renderer.drawText(midText, this.midLeft + ((this.thirdSize >> 1) - (textWidth >> 1)), this.midY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            if(rightText != null && rightText.length > 0) {
               this.renderer.color = 0;
               this.renderer.drawHLine(this.thirdX, this.thirdRight, this.thirdY);
               this.renderer.color = 10066329;
               this.renderer.drawHLine(this.thirdX, this.thirdRight, this.thirdY + 1);
               this.renderer.color = 10066329;
               this.renderer.drawVLine(this.thirdX, this.thirdY + 2, this.lowerBound - 2);
               int halfHeight = this.panelHeight - 4 >> 1;
               this.renderer.fillGradient(5592405, 2236962, this.leftX + 1, this.thirdY + 2, this.thirdSize - 1, halfHeight + 1);
               this.renderer.fillGradient(2236962, 4473924, this.leftX + 1, this.thirdY + 2 + halfHeight + 1, this.thirdSize - 1, halfHeight + 1);
               this.renderer.color = 3355443;
               this.renderer.drawHLine(this.thirdX, this.thirdRight, this.lowerBound - 1);
               this.renderer.color = 0;
               this.renderer.drawHLine(this.thirdX, this.thirdRight, this.lowerBound);
               if(this.scriptState.pressedKey == 3) {
                  this.renderer.fillGradient(14447207, 12849664, this.thirdX + 1, this.thirdY + 2, this.thirdRight - this.thirdX - 1, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.thirdX + 1, this.thirdY + 2 + halfHeight + 1, this.thirdRight - this.thirdX - 1, halfHeight + 1);
               }

               this.renderer.color = 16777215;
               int textWidth = this.renderer.measureText(rightText, 0, rightText.length - 1);
               this.renderer.drawText(rightText, this.thirdX + ((this.thirdSize >> 1) - (textWidth >> 1)), this.thirdY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            this.context.blitPixels(this.originX, this.originY, this.panelWidth, this.context.getBufferHeight());
            if(midIndex == 17 && this.context.getFooterHeight() > 23 && this.cursorImage != null) {
               int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
               int groupWidth = labelWidth + 18;
               int cursorX = this.midLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
               int cursorY = this.midY + ((this.context.getFooterHeight() >> 1) - (this.cursorImage.getHeight() >> 1)) + 1;
               this.graphics.drawImage(this.cursorImage, cursorX, cursorY, 0);
            }
         } else {
            this.renderer.color = 0;
            this.renderer.drawHLine(this.originX, this.maxX, this.originY);
            this.renderer.color = 10066329;
            this.renderer.drawHLine(this.originX, this.maxX, this.originY + 1);
            int halfHeight = this.panelHeight - 2 >> 1;
            this.renderer.fillGradient(5592405, 2236962, this.originX, this.originY + 2, this.panelWidth, halfHeight + 1);
            this.renderer.fillGradient(2236962, 4473924, this.originX, this.originY + 2 + halfHeight + 1, this.panelWidth, halfHeight + 1);
            this.renderer.color = 16777215;
            if(leftText != null && leftText.length > 0) {
               if(this.scriptState.pressedKey == 1) {
                  this.renderer.fillGradient(14447207, 12849664, this.leftX, this.originY + 2, this.rightX - this.leftX, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.leftX, this.originY + 2 + halfHeight + 1, this.rightX - this.leftX, halfHeight + 1);
               }

               if(this.context.getViewWidth() < 176) {
                  this.renderer.drawText(leftText, this.leftX + 1, this.rowY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               } else {
                  this.renderer.drawText(leftText, this.leftX + this.context.getCellLeft(), this.rowY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            }

            if(midIndex == 17) {
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midLeft, this.originY + 2, this.midRight - this.midLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midLeft, this.originY + 2 + halfHeight + 1, this.midRight - this.midLeft, halfHeight + 1);
               }

               if(this.context.getFooterHeight() < 20) {
                  int iconWidth = this.context.getLastKey();
                  int iconX = this.midLeft + ((this.thirdSize >> 1) - (iconWidth >> 1)) - 1;
                  int iconY = this.midY + ((this.context.getFooterHeight() >> 1) - 4);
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
                  int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
                  int groupWidth = labelWidth + 18;
                  int groupX = this.midLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
                  int top = this.midY;
                  this.context.getFooterHeight();
                  if(this.cursorImage != null) {
                     this.cursorImage.getHeight();
                  }
                  this.renderer.drawText(this.label, groupX + 18, this.midY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            } else if(midText != null && midText.length > 0) {
               if(this.scriptState.pressedKey == 2) {
                  this.renderer.fillGradient(14447207, 12849664, this.midLeft, this.originY + 2, this.midRight - this.midLeft, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.midLeft, this.originY + 2 + halfHeight + 1, this.midRight - this.midLeft, halfHeight + 1);
               }

               int textWidth = this.renderer.measureText(midText, 0, midText.length - 1);
               this.renderer.drawText(midText, (this.context.getBufferWidth() >> 1) - (textWidth >> 1) - 1, this.midY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
            }

            this.renderer.color = 16777215;
            if(rightText != null && rightText.length > 0) {
               if(this.scriptState.pressedKey == 3) {
                  this.renderer.fillGradient(14447207, 12849664, this.thirdX, this.originY + 2, this.thirdRight - this.thirdX, halfHeight + 1);
                  this.renderer.fillGradient(12849664, 14447207, this.thirdX, this.originY + 2 + halfHeight + 1, this.thirdRight - this.thirdX, halfHeight + 1);
               }

               int textWidth = this.renderer.measureText(rightText, 0, rightText.length - 1);
               if(this.context.getViewWidth() < 176) {
                  this.renderer.drawText(rightText, this.thirdRight - 1 - textWidth, this.thirdY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               } else {
                  this.renderer.drawText(rightText, this.thirdRight - this.context.getCellLeft() - textWidth, this.thirdY + this.context.getCellTop() + this.context.getRowTop() + this.renderer.ascent + 1);
               }
            }

            this.context.blitPixels(this.originX, this.originY, this.panelWidth, this.panelHeight);
            if(midIndex == 17 && this.context.getFooterHeight() > 23 && this.cursorImage != null) {
               int labelWidth = this.renderer.measureText(this.label, 0, this.label.length - 1);
               int groupWidth = labelWidth + 18;
               int cursorX = this.midLeft + ((this.thirdSize >> 1) - (groupWidth >> 1));
               int cursorY = this.midY + ((this.context.getFooterHeight() >> 1) - (this.cursorImage.getHeight() >> 1)) + 1;
               this.graphics.drawImage(this.cursorImage, cursorX, cursorY, 0);
            }
         }

         this.renderer.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
      } catch (Exception e) {
         ;
      }
   }
}
