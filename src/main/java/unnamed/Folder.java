package unnamed;

/** A menu group: its items (LeafItem, Folder or other Drawables) and the one in focus. */
public final class Folder implements Drawable {
    public Drawable[] items;
    /**
     * Index into items of the item in focus.
     */
    public int selected;
    public int titleId;
    public int kind;
    public int value;
    public Folder parent;
    public int position;
}
