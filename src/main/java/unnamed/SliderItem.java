package unnamed;

/** A list row that keeps the up/down keys for itself (ListBox does not move past it on held keys). */
public final class SliderItem extends Widget {
    /**
     * All behaviour comes from Widget; only the type sets it apart.
     */
    public SliderItem(RenderCanvas canvas) {
        super(canvas);
    }
}
