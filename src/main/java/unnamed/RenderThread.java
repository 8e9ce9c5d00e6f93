/*
 * Thread that runs the controller's loadApplication, started by RenderCanvas.paint on its third
 * call.
 */
package unnamed;

final class RenderThread extends Thread {
   private final RenderCanvas canvas;

   RenderThread(RenderCanvas canvas) {
      this.canvas = canvas;
   }

   public final void run() {
      RenderCanvas.getController(this.canvas).loadApplication();
   }
}
