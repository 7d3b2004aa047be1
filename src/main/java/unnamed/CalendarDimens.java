package unnamed;

/** Sizes of the calendar tab's pull-to-refresh, in pixels. */
public final class CalendarDimens {

    /** Where the refresh spinner starts (below the week row). */
    public static final int refreshStartOffset = DimenResolver.getDimenPixelSize(R.dimen.calendar_refresh_start_offset);
    /** How far the spinner travels. */
    public static final int refreshDistance = DimenResolver.getDimenPixelSize(R.dimen.calendar_refresh_distance);

    private CalendarDimens() {
    }
}
