/*
 * A Drawable implementation that declares no members of its own.
 */
package unnamed;

public final class EmptyDrawable implements Drawable {
}
