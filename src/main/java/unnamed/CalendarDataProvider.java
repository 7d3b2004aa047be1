package unnamed;

import com.alibaba.android.calendar.data.idl.service.IDLCalendarService;
import com.alibaba.wukong.Callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The calendar's data: schedules are created, changed and deleted on the calendar server
 * (IDLCalendarService), after which the calendar is refreshed; the calendar's background work runs
 * in order on {@link #executor}.
 */
public class CalendarDataProvider {

    private static final CalendarDataProvider INSTANCE = new CalendarDataProvider();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected CalendarDataProvider() {
    }

    public static CalendarDataProvider getInstance() {
        return INSTANCE;
    }

    public void createSchedule(ScheduleCreateParams params, final Callback<Long> callback) {
        if (params == null || params.event == null) {
            fail(callback, "-1", "no schedule");
            return;
        }
        CalendarCreateRequest request = params.event;
        request.source = params.source;
        request.bizType = params.type;
        request.extension = params.extension;
        IdlServiceFactory.get(IDLCalendarService.class).create(request, new Rpc<CalendarCreateResult>(callback) {
            @Override
            public void onSuccess(CalendarCreateResult result) {
                CalendarRefresher.getInstance().refresh();
                if (callback != null) {
                    callback.onSuccess(result == null || result.calendarId == null ? 0L : result.calendarId);
                }
            }
        });
    }

    public void updateSchedule(ScheduleUpdateParams params, final Callback<Void> callback) {
        if (params == null || params.event == null) {
            fail(callback, "-1", "no schedule");
            return;
        }
        CalendarUpdateRequest request = new CalendarUpdateRequest();
        request.calendarId = params.calendarId;
        request.eventId = params.eventId;
        request.subject = params.event.subject;
        request.allDay = params.event.allDay;
        request.startTime = params.event.startTime;
        request.endTime = params.event.endTime;
        request.rrule = params.event.rrule;
        request.alarms = params.event.alarms;
        request.comment = params.event.comment;
        IdlServiceFactory.get(IDLCalendarService.class).update(request, voidRpc(callback));
    }

    public void deleteSchedule(long calendarId, Callback<Void> callback) {
        IdlServiceFactory.get(IDLCalendarService.class).deleteCalendar(calendarId, voidRpc(callback));
    }

    private static Rpc<Void> voidRpc(final Callback<Void> callback) {
        return new Rpc<Void>(callback) {
            @Override
            public void onSuccess(Void result) {
                CalendarRefresher.getInstance().refresh();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
    }

    private static void fail(Callback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    /** An IDL answer handed to a wukong callback; failures go to its onException. */
    abstract static class Rpc<T> extends ResultCallback<T> implements Callback2<T> {
        private final Callback<?> callback;

        Rpc(Callback<?> callback) {
            this.callback = callback;
        }

        @Override
        public abstract void onSuccess(T result);

        @Override
        public void onException(String code, String reason) {
            fail(callback, code, reason);
        }
    }
}
