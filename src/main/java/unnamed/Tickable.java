/*
 * Interface with one method, tick, taking no arguments and returning nothing.
 */
package unnamed;

public interface Tickable {
   void tick();
}
