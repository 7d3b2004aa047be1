package unnamed;

import android.content.Context;

/** One row of the all-day events: the event's bar over the row's width; a tap opens the event. */
public class AllDayEventItemView extends CalendarDiurnalEventView {

    public AllDayEventItemView(Context context, AllDayEventSpan span) {
        super(context, viewEvent(span));
    }

    private static ViewEvent viewEvent(AllDayEventSpan span) {
        ViewEvent viewEvent = new ViewEvent();
        viewEvent.dayEvent = span.event;
        viewEvent.startFraction = span.startFraction;
        viewEvent.endFraction = span.endFraction;
        return viewEvent;
    }

    /** The all-day row draws no drag anchors; the radius only keeps its bar clear of the row's edge. */
    public void setDraggingAnchorRadius(int radius) {
        setPadding(getPaddingLeft(), radius / 2, getPaddingRight(), radius / 2);
    }

    public void render() {
        refresh();
    }

    public void open() {
        openDetail();
    }
}
