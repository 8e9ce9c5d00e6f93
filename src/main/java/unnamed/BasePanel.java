/*
 * Base for panels drawn through a RenderCanvas: caches its offscreen Graphics, renderer and view
 * size, which subclasses read while painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BasePanel {
   protected RenderCanvas context;
   protected Graphics graphics;
   protected Graphics2 renderer;
   protected int screenWidth;
   protected int screenHeight;

   public BasePanel(RenderCanvas context) {
      this.context = context;
   }

   public void initialize() {
      this.graphics = this.context.getOffscreen();
      this.renderer = this.context.getRenderer();
      this.screenWidth = this.context.getViewWidth();
      this.screenHeight = this.context.getViewHeight();
   }

   /**
    * Same refresh as initialize; call it after the canvas changes so the cached values match.
    */
   public void update() {
      this.graphics = this.context.getOffscreen();
      this.renderer = this.context.getRenderer();
      this.screenWidth = this.context.getViewWidth();
      this.screenHeight = this.context.getViewHeight();
   }
}
