package unnamed;

// ============================================================
// Drawable implementations
// ============================================================

public final class PlaceholderDrawable implements Drawable {
}
