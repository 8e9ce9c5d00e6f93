/*
 * Callbacks from ListBox: the new selected index, a finished repaint, and an action of type 1 or
 * 2.
 */
package unnamed;

public interface ListListener {
    void onSelect(int index);

    void onChanged();

    void onAction(int type);
}
