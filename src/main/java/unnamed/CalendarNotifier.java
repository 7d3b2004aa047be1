package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * Opens a mail calendar event. Mail calendar events are synced into the system calendar provider,
 * so an event is shown by the calendar app that handles the provider's event view intent, at the
 * given instance times.
 */
public final class CalendarNotifier {

    private CalendarNotifier() {
    }

    public static void viewEvent(Context context, long eventId, long startMillis, long endMillis) {
        if (context == null || eventId <= 0) {
            AppLogger.log("[CalendarNotifier]viewEvent invalid event " + eventId);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.log("[CalendarNotifier]no calendar app to view event " + eventId);
        }
    }
}
