/*
 * A Widget whose disabled field is set from construction, so ListBox skips it when moving the
 * selection and when hit-testing presses.
 */
package unnamed;

// ============================================================
// Widget subclasses
// ============================================================

public final class DividerItem extends Widget {
    public DividerItem(RenderCanvas canvas) {
        super(canvas);
        disabled = true;
    }
}
