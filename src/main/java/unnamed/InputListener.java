/*
 * Event sink whose handlers are all empty defaults; a subclass overrides only the show,
 * activation, key, pointer, focus and resume events it needs.
 */
package unnamed;

public class InputListener {
   public void onShow() {
   }

   public void onActivate() {
   }

   public void onDeactivate() {
   }

   public void onCommand(int keyCode) {
   }

   public void onKeyPressed(int keyCode) {
   }

   public void onKeyStates(int keyCode) {
   }

   public void onKeyReleased(int keyCode) {
   }

   public void pointerPressed(int x, int y) {
   }

   public void pointerDragged(int x, int y) {
   }

   public void pointerReleased(int x, int y) {
   }

   public void setFocus(boolean focused) {
   }

   public void onResume() {
   }
}
