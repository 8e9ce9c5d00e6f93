package unnamed;

/** A menu entry: the command it sends, which is also the index of its label in AppConstants.commandLabels. */
public final class LeafItem implements Drawable {
    public int commandId;
    public int value;
    public int iconIndex = -1;

    /**
     * Only the command is set; value stays 0 and iconIndex -1, so OptionsMenu draws no icon for
     * this entry.
     */
    public LeafItem(int id) {
        this.commandId = id;
    }
}
