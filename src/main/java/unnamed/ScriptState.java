package unnamed;

public final class ScriptState extends InputListener {
   private LayoutPanel stackRenderer;
   private RenderCanvas canvas;
   public int[] valueStack;
   public int valueTop;
   public int[] indexStack;
   public int indexTop;
   public int[] depthStack;
   public int depthTop;
   public int pendingMode;

   public final void initialize() {
      this.stackRenderer.initialize();
      this.valueStack = new int[10];
      this.indexStack = new int[10];
      this.depthStack = new int[10];
      this.pushValue(0);
      this.pushIndex(0);
      this.pushDepth(0);
   }

   public final void update() {
      this.stackRenderer.update();
   }

   public final void enter() {
   }

   public final void leave() {
   }

   public ScriptState(RenderCanvas canvas) {
      this.stackRenderer = new LayoutPanel(canvas, this);
      this.canvas = canvas;
   }

   public final int peekValue() {
      return this.valueTop > 0 ? this.valueStack[this.valueTop - 1] : 0;
   }

   public final int peekIndex() {
      return this.indexTop > 0 ? this.indexStack[this.indexTop - 1] : 0;
   }

   public final int peekDepth() {
      return this.depthTop > 0 ? this.depthStack[this.depthTop - 1] : 0;
   }

   public final void pushValue(int value) {
      this.valueStack[this.valueTop++] = value;
   }

   public final void popValue() {
      --this.valueTop;
   }

   public final void pushIndex(int value) {
      this.indexStack[this.indexTop++] = value;
   }

   public final void popIndex() {
      --this.indexTop;
   }

   public final void pushDepth(int value) {
      this.depthStack[this.depthTop++] = value;
   }

   public final void popDepth() {
      --this.depthTop;
   }

   public final void commit() {
      this.stackRenderer.paintPanels();
   }

   public final void flushWithDelay(int mode) {
      this.pendingMode = mode;
      this.stackRenderer.paintPanels();
      this.pendingMode = 0;
      this.canvas.flushRegion(3);

      try {
         Thread.sleep(100L);
      } catch (Exception e) {
      }

   }

   public final LayoutPanel getStackRenderer() {
      return this.stackRenderer;
   }
}
