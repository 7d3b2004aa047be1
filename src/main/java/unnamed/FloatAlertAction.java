/*
 * Keeps the event id and time range given at construction. On each click it passes them, with a
 * context, to the mail calendar's viewEvent.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;

/**
 * Click on a mail calendar alert (float window or popup): opens the event's detail page.
 */
public final class FloatAlertAction implements View.OnClickListener {
    private final long eventId;
    private final long beginTime;
    private final long endTime;

    public FloatAlertAction(long eventId, long beginTime, long endTime) {
        this.eventId = eventId;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void onClick(View view) {
        // A null view falls back to the app-wide context.
        Context context = view != null ? view.getContext() : AppContextHolder.get().getContext();
        MailCalendarInterface.getInstance().viewEvent(context, eventId, beginTime, endTime);
    }
}
