package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One column of an event block: events that do not overlap each other, in time order. */
public final class EventColumn {
    public final List<ViewEvent> events = new ArrayList<ViewEvent>();

    long endMillis() {
        return events.isEmpty() ? Long.MIN_VALUE : events.get(events.size() - 1).dayEvent.getShowEndTimeMillis();
    }
}
