package unnamed;

/**
 * A day event placed on the timeline: the share of the width it takes, from {@link #startFraction}
 * to {@link #endFraction} (0 to 1).
 */
public final class ViewEvent {
    public DayEvent dayEvent;
    public float startFraction;
    public float endFraction = 1f;
    /** The column the event sits in within its block. */
    int column;

    public ViewEvent() {
    }

    public long getDurationMillis() {
        return dayEvent == null ? 0L : Math.max(0L, dayEvent.getShowEndTimeMillis() - dayEvent.getShowStartTimeMillis());
    }
}
