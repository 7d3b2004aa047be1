package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * A calendar item drawn in the day view: what it shows, where it sits on the time axis and what a
 * drag or a tap on it does (through its {@link DayEventDelegate}).
 */
public interface DayEvent {

    boolean isRepeatEvent();

    String getSubject();

    String getLocation();

    boolean isAllDay();

    boolean isCrossDay();

    /** Start of the part shown on the day, in milliseconds. */
    long getShowStartTimeMillis();

    /** End of the part shown on the day, in milliseconds. */
    long getShowEndTimeMillis();

    int getIndicatorColor();

    Drawable getBodyBgDrawable();

    /** Whether the start and the end can be dragged one at a time. */
    boolean canModifyStartOrEndTimeIndividually();

    boolean shouldShowStrikeThrough();

    boolean isShareCalendar();

    long getOwnerId();

    String getFolderName();

    /** Start of the whole event, in milliseconds. */
    long getEventStartTime();

    DayEventDelegate getDayEventDelegate();

    /** What the day view asks of an item: to move it in time, or to open it. */
    interface DayEventDelegate {

        void changeTime(long startTimeMillis, long endTimeMillis);

        void open(Activity activity);

        /** Called by the day view when a drag ends; moves the item. */
        default void updateTime(long startTimeMillis, long endTimeMillis) {
            changeTime(startTimeMillis, endTimeMillis);
        }
    }
}
