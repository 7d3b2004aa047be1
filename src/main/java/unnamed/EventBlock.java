package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of day events that overlap one another in time, from {@link #startMillis} to
 * {@link #endMillis}. {@link #layoutColumns} puts each event in the first column where it does not
 * overlap the column's last event; {@link #finalizeLayout} gives each event its share of the width
 * and widens it over the columns to its right that are free during its time.
 */
public final class EventBlock {
    public long startMillis;
    public long endMillis;
    public final List<EventColumn> columns = new ArrayList<EventColumn>();
    private final List<DayEvent> events = new ArrayList<DayEvent>();

    private EventBlock() {
    }

    public static EventBlock create(DayEvent event) {
        EventBlock block = new EventBlock();
        block.startMillis = event.getShowStartTimeMillis();
        block.endMillis = event.getShowEndTimeMillis();
        block.events.add(event);
        return block;
    }

    public void addEvent(DayEvent event) {
        events.add(event);
        startMillis = Math.min(startMillis, event.getShowStartTimeMillis());
        endMillis = Math.max(endMillis, event.getShowEndTimeMillis());
    }

    public int columnCount() {
        return columns.size();
    }

    public void layoutColumns() {
        columns.clear();
        EventListUtils.sort(events);
        for (DayEvent event : events) {
            ViewEvent viewEvent = new ViewEvent();
            viewEvent.dayEvent = event;
            EventColumn target = null;
            for (EventColumn column : columns) {
                if (column.endMillis() <= event.getShowStartTimeMillis()) {
                    target = column;
                    break;
                }
            }
            if (target == null) {
                target = new EventColumn();
                columns.add(target);
            }
            viewEvent.column = columns.indexOf(target);
            target.events.add(viewEvent);
        }
    }

    public void finalizeLayout() {
        int count = columns.size();
        for (int c = 0; c < count; c++) {
            for (ViewEvent viewEvent : columns.get(c).events) {
                int span = 1;
                while (c + span < count && isFree(columns.get(c + span), viewEvent.dayEvent)) {
                    span++;
                }
                viewEvent.startFraction = c / (float) count;
                viewEvent.endFraction = (c + span) / (float) count;
            }
        }
    }

    private static boolean isFree(EventColumn column, DayEvent event) {
        for (ViewEvent other : column.events) {
            if (other.dayEvent.getShowStartTimeMillis() < event.getShowEndTimeMillis()
                    && other.dayEvent.getShowEndTimeMillis() > event.getShowStartTimeMillis()) {
                return false;
            }
        }
        return true;
    }
}
