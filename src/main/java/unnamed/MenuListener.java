package unnamed;

/** Told by a MenuPanel when a row was chosen and when the focus moved to another row. */
public interface MenuListener {
    /**
     * index is the row's position in the panel's items.
     */
    void itemChosen(int index);

    /**
     * Also sent when a tap lands on a row that was not selected.
     */
    void selectionMoved(int index);
}
