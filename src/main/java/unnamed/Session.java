/*
 * Drives either a ScoreScreen pushed onto the controller or a dimmed strip painted by its
 * ThumbnailPanel. start, guarded by active, sets phase 2 and state 4 and builds, fills and pushes
 * the popup; stop clears state, pops the screen and sets phase 1; reset does the same without
 * popping. advanceFrame steps frame through 0 to 7 for the panel's dot ring, and each of these
 * changes sets dirty for the caller to poll and clear with setDirty.
 */
package unnamed;

public final class Session {
   private AppController controller;
   private RenderCanvas canvas;
   private ThumbnailPanel painter;
   private ScoreScreen popup;
   private long startTime;
   /**
    * Kept in 0 to 7 to index the panel's palette rows; start resets it to 0.
    */
   public int frame = 7;
   private boolean dirty;
   public int state = 0;
   private boolean active;
   public int phase;
   char[] title = "".toCharArray();
   private char[] message = "".toCharArray();

   public Session(AppController controller, RenderCanvas canvas) {
      this.controller = controller;
      this.canvas = canvas;
      this.painter = new ThumbnailPanel(canvas, controller, this);
   }

   public final void initView() {
      this.painter.initialize();
   }

   public final void updateView() {
      this.painter.update();
   }

   public final void setTitle(char[] title) {
      this.title = title;
   }

   /**
    * The popup exists only from start until stop or reset, so only then is the text forwarded;
    * start hands the stored message to each new popup.
    */
   public final void setMessage(char[] message) {
      this.message = message;
      if(this.popup != null) {
         this.popup.setText(message);
      }

   }

   public final void start() {
      if(!this.active) {
         this.phase = 2;
         this.active = true;
         this.state = 4;
         this.frame = 0;
         this.startTime = System.currentTimeMillis();
         this.popup = new ScoreScreen(this.controller, this.canvas);
         this.popup.setTitle(this.title);
         this.popup.setText(this.message);
         this.popup.onShow();
         this.controller.pushScreen(this.popup);
         this.dirty = true;
      }
   }

   /**
    * clearState runs before state is zeroed because it switches on the current state.
    */
   public final void stop() {
      this.phase = 1;
      this.clearState();
      this.active = false;
      this.state = 0;
      this.controller.popScreen();
      this.popup = null;
      this.dirty = true;
   }

   public final void reset() {
      this.phase = 1;
      this.clearState();
      this.active = false;
      this.state = 0;
      this.popup = null;
      this.dirty = true;
   }

   /**
    * Does nothing while state is 0; otherwise 7 wraps to 0 so frame stays a valid palette row, and
    * startTime records the step.
    */
   public final void advanceFrame() {
      if(this.state != 0) {
         if(this.frame < 7) {
            ++this.frame;
         } else {
            this.frame = 0;
         }

         this.startTime = System.currentTimeMillis();
         this.dirty = true;
      }
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final int getState() {
      return this.state;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   /**
    * Phase 1 paints the thumbnail strip; any other phase shows the popup if one exists.
    */
   public final void redraw() {
      if(this.state != 0) {
         if(this.phase == 1) {
            this.painter.paintThumbnail();
         } else if(this.popup != null) {
            this.popup.redraw();
         }
      }

   }

   public final void release() {
   }

   /**
    * States 0, 1, 2, 3 and 5 set the caption to null, which stops the panel drawing its dots and
    * text; state 4, set by start, and any other value leave it.
    */
   private void clearState() {
      switch(this.state) {
      case 0:
         this.painter.setCaption(null);
         break;
      case 1:
         this.painter.setCaption(null);
         break;
      case 2:
         this.painter.setCaption(null);
         break;
      case 3:
         this.painter.setCaption(null);
         break;
      case 5:
         this.painter.setCaption(null);
         break;
      default:
         break;
      }

   }
}
