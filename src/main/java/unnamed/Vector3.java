/*
 * Holds three integer coordinates; both constructors ignore their renderer and byte arguments.
 */
package unnamed;

final class Vector3 {
   public int x;
   public int y;
   public int z;

   private Vector3(Graphics2 renderer) {}

   Vector3(Graphics2 renderer, byte unused) {
      this(renderer);
   }
}
