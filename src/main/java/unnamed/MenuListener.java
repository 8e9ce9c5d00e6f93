package unnamed;

/** Told by a MenuPanel when a row was chosen and when the focus moved to another row. */
public interface MenuListener {
    void setSelection(int index);

    void changeSelection(int index);
}
