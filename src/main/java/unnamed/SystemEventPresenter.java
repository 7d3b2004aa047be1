/*
 * init takes the SystemEvent from the start intent or closes the screen. pause marks the
 * presenter, and the next resume re-reads the event's row and reminders from the calendar provider
 * by event id and shows them, or closes the screen when the row is gone; the reloaded event keeps
 * the old start and end. deleteEvent removes the row by id and, only when a row was deleted, asks
 * CalendarRefresher to refresh and finishes. Provider access is skipped without calendar
 * permission.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alibaba.android.calendar.data.object.SystemEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one event of the phone's own calendar. The event arrives in the start intent; on resume it
 * is read again from the calendar provider (keeping the occurrence's start and end), and deleting
 * removes it from the provider.
 */
public class SystemEventPresenter implements SystemEventContract.Presenter {

    public static final String EXTRA_SYSTEM_EVENT = "intent_key_system_event";

    /**
     * The column order fixes the cursor indexes read in query: 0 title, 1 location, 2 calendar
     * name, 3 all-day, 4 rrule, 5 access level, 6 description, 7 calendar id, 8 color; adding or
     * moving a column means changing those indexes.
     */
    private static final String[] EVENT_COLUMNS = {
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.CALENDAR_DISPLAY_NAME,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.CALENDAR_COLOR,
    };

    private final SystemEventContract.Callback callback;
    private SystemEvent event;
    /**
     * Set by pause so resume reloads only after the screen was left; the first resume after init
     * does nothing.
     */
    private boolean paused;

    public SystemEventPresenter(SystemEventContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Intent intent) {
        Serializable extra = intent == null ? null : intent.getSerializableExtra(EXTRA_SYSTEM_EVENT);
        // A missing intent, a missing extra or an extra of another type closes the screen; event
        // stays null, so resume and deleteEvent then do nothing.
        if (!(extra instanceof SystemEvent)) {
            callback.finish();
            return;
        }
        event = (SystemEvent) extra;
        callback.showEvent(event);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        if (!paused || event == null) {
            return;
        }
        // Cleared before querying, so a second resume without a pause does not query again.
        paused = false;
        SystemEvent reloaded = query(event);
        if (reloaded == null) {
            // Deleted in the phone's calendar app meanwhile.
            callback.finish();
            return;
        }
        event = reloaded;
        callback.showEvent(event);
    }

    @Override
    public void deleteEvent() {
        if (event == null || !CalendarPermissions.hasPermission()) {
            return;
        }
        Activity activity = callback.getActivity();
        callback.showLoading();
        // Stays 0 when the delete throws or matches no row, so the screen stays open with loading
        // hidden.
        int rows = 0;
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getEventId());
            rows = activity.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            CalendarLogger.error("[SystemEventPresenter]delete failed", e);
        }
        callback.hideLoading();
        if (rows > 0) {
            CalendarRefresher.getInstance().refresh();
            callback.finish();
        }
    }

    private SystemEvent query(SystemEvent old) {
        if (!CalendarPermissions.hasPermission()) {
            // Without permission the old event is kept, so resume shows it again rather than
            // closing.
            return old;
        }
        ContentResolver resolver = callback.getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, old.getEventId()),
                    EVENT_COLUMNS, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                // No row for the id makes resume finish the screen.
                return null;
            }
            // Reminders are read with a second query on the same resolver while this cursor is
            // still open.
            return new SystemEvent(old.getEventId(), cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3) != 0, old.getStart(), old.getEnd(), cursor.getString(4), cursor.getInt(5),
                    cursor.getString(6), queryReminders(resolver, old.getEventId()), cursor.getInt(7), cursor.getInt(8));
        } catch (RuntimeException e) {
            CalendarLogger.error("[SystemEventPresenter]query failed", e);
            // A query error keeps the old event on screen, unlike a missing row, which closes it.
            return old;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<Integer> queryReminders(ContentResolver resolver, long eventId) {
        List<Integer> minutes = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            // Reminder minutes for the event, ascending; no rows give an empty list. An exception
            // here is not caught in this method and reaches query's catch, which keeps the old
            // event.
            cursor = resolver.query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders.MINUTES},
                    CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)},
                    CalendarContract.Reminders.MINUTES + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                minutes.add(cursor.getInt(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minutes;
    }
}
