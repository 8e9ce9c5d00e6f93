package unnamed;

/** Marker type of the things a list or menu paints: menu nodes and row painters. */
public interface Drawable {
}
