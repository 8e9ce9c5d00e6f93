package unnamed;

public final class Session {
   private AppController canvas;
   private RenderCanvas context;
   private ThumbnailPanel painter;
   private ScoreScreen dialog;
   private long startTime;
   public int frame = 7;
   private boolean dirty;
   public int state = 0;
   private boolean active;
   public int phase;
   char[] title = "".toCharArray();
   private char[] message = "".toCharArray();

   public Session(AppController canvas, RenderCanvas context) {
      this.canvas = canvas;
      this.context = context;
      this.painter = new ThumbnailPanel(context, canvas, this);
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

   public final void setMessage(char[] message) {
      this.message = message;
      if(this.dialog != null) {
         this.dialog.setText(message);
      }

   }

   public final void start() {
      if(!this.active) {
         this.phase = 2;
         this.active = true;
         this.state = 4;
         this.frame = 0;
         this.startTime = System.currentTimeMillis();
         this.dialog = new ScoreScreen(this.canvas, this.context);
         this.dialog.setTitle(this.title);
         this.dialog.setText(this.message);
         this.dialog.onShow();
         this.canvas.pushScreen(this.dialog);
         this.dirty = true;
      }
   }

   public final void stop() {
      this.phase = 1;
      this.clearState();
      this.active = false;
      this.state = 0;
      AppController canvas = this.canvas;
      this.canvas.popScreen();
      this.dialog = null;
      this.dirty = true;
   }

   public final void reset() {
      this.phase = 1;
      this.clearState();
      this.active = false;
      this.state = 0;
      this.dialog = null;
      this.dirty = true;
   }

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

   public final void redraw() {
      if(this.state != 0) {
         if(this.phase == 1) {
            this.painter.paintThumbnail();
         } else if(this.dialog != null) {
            this.dialog.redraw();
         }
      }

   }

   public final void release() {
      ThumbnailPanel painter = this.painter;
   }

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
