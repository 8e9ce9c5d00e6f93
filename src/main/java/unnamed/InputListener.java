package unnamed;

public class InputListener {
   public void onShow() {
   }

   public void onHide() {
   }

   public void onPause() {
   }

   public void onKey(int keyCode) {
   }

   public void onPointer(int keyCode) {
   }

   public void onLeft(int keyCode) {
   }

   public void onRight(int keyCode) {
   }

   public void onDrag(int x, int y) {
   }

   public void onPress(int x, int y) {
   }

   public void onRelease(int x, int y) {
   }

   public void setFocus(boolean focused) {
   }

   public void onResume() {
   }
}
