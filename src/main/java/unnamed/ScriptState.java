/*
 * Keeps three small int stacks for the left, middle and right soft keys and drives a LayoutPanel
 * soft-key bar built around this object and the canvas. initialize must run before any push, since
 * it creates the arrays and seeds each stack with 0; peek returns the top entry, or 0 when a stack
 * is empty. commit repaints the bar, and flashSoftKey paints it once with pressedKey set, flushes
 * the footer strip and pauses briefly.
 */
package unnamed;

public final class ScriptState extends InputListener {
   private LayoutPanel softKeyBar;
   private RenderCanvas canvas;
   public int[] leftStack;
   public int leftTop;
   public int[] middleStack;
   public int middleTop;
   public int[] rightStack;
   public int rightTop;
   public int pressedKey;

   public final void initialize() {
      this.softKeyBar.initialize();
      this.leftStack = new int[10];
      this.middleStack = new int[10];
      this.rightStack = new int[10];
      this.pushLeft(0);
      this.pushMiddle(0);
      this.pushRight(0);
   }

   public final void update() {
      this.softKeyBar.update();
   }

   public final void enter() {
   }

   public final void leave() {
   }

   public ScriptState(RenderCanvas canvas) {
      this.softKeyBar = new LayoutPanel(canvas, this);
      this.canvas = canvas;
   }

   public final int peekLeft() {
      return this.leftTop > 0 ? this.leftStack[this.leftTop - 1] : 0;
   }

   public final int peekMiddle() {
      return this.middleTop > 0 ? this.middleStack[this.middleTop - 1] : 0;
   }

   public final int peekRight() {
      return this.rightTop > 0 ? this.rightStack[this.rightTop - 1] : 0;
   }

   /**
    * Each stack has 10 slots; an eleventh push throws ArrayIndexOutOfBoundsException.
    */
   public final void pushLeft(int value) {
      this.leftStack[this.leftTop++] = value;
   }

   public final void popLeft() {
      --this.leftTop;
   }

   public final void pushMiddle(int value) {
      this.middleStack[this.middleTop++] = value;
   }

   public final void popMiddle() {
      --this.middleTop;
   }

   public final void pushRight(int value) {
      this.rightStack[this.rightTop++] = value;
   }

   public final void popRight() {
      --this.rightTop;
   }

   public final void commit() {
      this.softKeyBar.paintPanels();
   }

   /**
    * pressedKey is nonzero only during this paintPanels call; the 100 ms sleep blocks the calling
    * thread with the flushed frame shown, and an interruption just ends it early.
    */
   public final void flashSoftKey(int key) {
      this.pressedKey = key;
      this.softKeyBar.paintPanels();
      this.pressedKey = 0;
      this.canvas.flushRegion(3);

      try {
         Thread.sleep(100L);
      } catch (Exception e) {
      }

   }

   public final LayoutPanel getSoftKeyBar() {
      return this.softKeyBar;
   }
}
