package unnamed;

/** Fixed sizes of the day timeline's hour labels, in pixels. */
public final class LayoutDimens {

    /** Left padding of an hour label. */
    public static final int labelPaddingLeft = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_label_padding_left);
    /** How far (beyond the label's text size) the current time hides an hour label. */
    public static final int labelVisibilityMargin = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_label_visibility_margin);

    private LayoutDimens() {
    }
}
