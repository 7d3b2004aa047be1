// Server stand-in: the calendar part's schedule calls (IDLCalendarService, under /r/Adaptor/) on
// the long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import unnamed.AlarmModel;
import unnamed.CalendarCreateRequest;
import unnamed.CalendarCreateResult;
import unnamed.CalendarUpdateRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' own schedules: subject, all-day flag, start and end (epoch ms), repeat rule,
 * reminders (minutes before the start) and note.
 * <ul>
 * <li>IDLCalendar/create(request): the caller makes a schedule; it needs a subject and an end not
 * before its start. Answers the new calendar id and its event id.</li>
 * <li>IDLCalendar/update(request): the owner changes his schedule (same checks).</li>
 * <li>IDLCalendar/deleteCalendar(calendarId): the owner deletes his schedule.</li>
 * </ul>
 */
public final class CalendarServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, Schedule> schedules = new LinkedHashMap<>();
    private static long nextId = 7_000_001L;

    /** One schedule on the server. */
    public static final class Schedule {
        public final long calendarId;
        public final long eventId;
        public final long owner;
        public String subject;
        public boolean allDay;
        public long start;
        public long end;
        public String rrule;
        public List<Long> remindMinutes = new ArrayList<>();
        public String comment;

        Schedule(long calendarId, long eventId, long owner) {
            this.calendarId = calendarId;
            this.eventId = eventId;
            this.owner = owner;
        }
    }

    private CalendarServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                schedules.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/create", (uid, req, cast) -> {
            CalendarCreateRequest in = (CalendarCreateRequest) LwpServer.args(cast, req, CalendarCreateRequest.class)[0];
            String problem = in == null ? "no schedule" : check(in.subject, in.startTime, in.endTime);
            if (problem != null) {
                return LwpServer.error(req, cast, 400, "432001", problem);
            }
            CalendarCreateResult out = new CalendarCreateResult();
            synchronized (LOCK) {
                long id = nextId++;
                Schedule s = new Schedule(id, id * 10, uid);
                fill(s, in.subject, in.allDay, in.startTime, in.endTime, in.rrule, in.alarms, in.comment);
                schedules.put(id, s);
                out.calendarId = s.calendarId;
                out.eventId = s.eventId;
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/update", (uid, req, cast) -> {
            CalendarUpdateRequest in = (CalendarUpdateRequest) LwpServer.args(cast, req, CalendarUpdateRequest.class)[0];
            String problem = in == null ? "no schedule" : check(in.subject, in.startTime, in.endTime);
            if (problem != null) {
                return LwpServer.error(req, cast, 400, "432001", problem);
            }
            synchronized (LOCK) {
                Schedule s = in.calendarId == null ? null : schedules.get(in.calendarId);
                if (s == null || s.owner != uid) {
                    return LwpServer.error(req, cast, 400, "432002", "no such schedule");
                }
                fill(s, in.subject, in.allDay, in.startTime, in.endTime, in.rrule, in.alarms, in.comment);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/deleteCalendar", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                Schedule s = id == null ? null : schedules.get(id);
                if (s == null || s.owner != uid) {
                    return LwpServer.error(req, cast, 400, "432002", "no such schedule");
                }
                schedules.remove(id);
            }
            return LwpServer.ok(req, cast, null);
        });
    }

    private static String check(String subject, Long start, Long end) {
        if (subject == null || subject.trim().isEmpty()) {
            return "a schedule needs a subject";
        }
        if (start == null || end == null || end < start) {
            return "a schedule ends after it starts";
        }
        return null;
    }

    private static void fill(Schedule s, String subject, Boolean allDay, Long start, Long end, String rrule,
                             List<AlarmModel> alarms, String comment) {
        s.subject = subject;
        s.allDay = allDay != null && allDay;
        s.start = start;
        s.end = end;
        s.rrule = rrule;
        s.comment = comment;
        s.remindMinutes = new ArrayList<>();
        if (alarms != null) {
            for (AlarmModel a : alarms) {
                if (a != null && a.time != null) {
                    s.remindMinutes.add(a.time);
                }
            }
        }
    }

    /** The user's schedules, oldest first. */
    public static List<Schedule> schedulesOf(long uid) {
        List<Schedule> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Schedule s : schedules.values()) {
                if (s.owner == uid) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
