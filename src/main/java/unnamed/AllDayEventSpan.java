package unnamed;

/** An all-day event on its row, from {@link #startFraction} to {@link #endFraction} of the row's width. */
public final class AllDayEventSpan {
    public final AllDayEvent event;
    public final float startFraction;
    public final float endFraction;

    public AllDayEventSpan(AllDayEvent event, float startFraction, float endFraction) {
        this.event = event;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
    }
}
