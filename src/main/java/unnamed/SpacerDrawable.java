/*
 * A Drawable implementation that declares no members of its own.
 */
package unnamed;

public final class SpacerDrawable implements Drawable {
}
