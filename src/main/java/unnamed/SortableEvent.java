package unnamed;

import com.alibaba.android.calendar.v2.data.object.EventType;

/** A calendar item that can be ordered in a day list: by time, then by text. */
public interface SortableEvent {

    EventType getType();

    /** The time the item is sorted by, in milliseconds. */
    long getSortedTime();

    /** The text used to order items with the same time. */
    String getSortedString();
}
