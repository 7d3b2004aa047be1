// Server stand-in: the calendar part's schedule calls (IDLCalendarService, under /r/Adaptor/) on
// the long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlarmModel;
import unnamed.CalendarCreateRequest;
import unnamed.CalendarCreateResult;
import unnamed.CalendarUpdateRequest;
import unnamed.FolderModel;
import unnamed.NewestCalendarQuery;
import unnamed.NewestCalendarResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' own schedules: subject, all-day flag, start and end (epoch ms), repeat rule,
 * reminders (minutes before the start), note and the occurrences taken out of a repeating one.
 * Each user has one calendar folder ({@link #folderOf}); every change of a schedule gives it a new
 * version, and a deleted schedule stays listed as deleted.
 * <ul>
 * <li>IDLCalendar/create(request): the caller makes a schedule; it needs a subject and an end not
 * before its start. Answers the new calendar id and its event id.</li>
 * <li>IDLCalendar/update(request): the owner changes his schedule (same checks).</li>
 * <li>IDLCalendar/deleteCalendar(calendarId): the owner deletes his schedule.</li>
 * <li>IDLCalendar/updateAlert(calendarId, eventId, alarms): the owner changes its reminders.</li>
 * <li>IDLCalendar/updateExceptionDate(calendarId, exceptionDate, originalStartTime): the owner
 * takes one occurrence out of a repeating schedule.</li>
 * <li>IDLCalendar/listMyFolders(): the caller's folder, and the folders of others shared with him
 * with their schedules (DingServices' calendar shares, privilege 2).</li>
 * <li>IDLCalendar/listCalendarNewestByNewestModel(query): the schedules of a folder the caller may
 * read changed after the query's version, oldest change first, a page at a time, as JSON
 * (calendarId, folderId, ownerId, version, isDeleted, events: eventId, subject, allDay, dtStart,
 * dtEnd, rRule, exDate, comment, alarmList); answers the version reached and whether more
 * follow.</li>
 * </ul>
 */
public final class CalendarServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, Schedule> schedules = new LinkedHashMap<>();
    private static long nextId = 7_000_001L;
    private static long nextVersion = 1L;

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
        public final List<Long> exceptionDates = new ArrayList<>();
        public boolean deleted;
        long version;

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
                s.version = nextVersion++;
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
                Schedule s = own(uid, in.calendarId);
                if (s == null) {
                    return LwpServer.error(req, cast, 400, "432002", "no such schedule");
                }
                fill(s, in.subject, in.allDay, in.startTime, in.endTime, in.rrule, in.alarms, in.comment);
                s.version = nextVersion++;
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/deleteCalendar", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                Schedule s = own(uid, id);
                if (s == null) {
                    return LwpServer.error(req, cast, 400, "432002", "no such schedule");
                }
                s.deleted = true;
                s.version = nextVersion++;
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/updateAlert", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, List.class);
            synchronized (LOCK) {
                Schedule s = own(uid, (Long) a[0]);
                if (s == null) {
                    return LwpServer.error(req, cast, 400, "432002", "no such schedule");
                }
                s.remindMinutes = new ArrayList<>();
                if (a[2] != null) {
                    for (Object o : (List<?>) a[2]) {
                        if (o instanceof AlarmModel && ((AlarmModel) o).time != null) {
                            s.remindMinutes.add(((AlarmModel) o).time);
                        }
                    }
                }
                s.version = nextVersion++;
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/updateExceptionDate", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Long.class);
            synchronized (LOCK) {
                Schedule s = own(uid, (Long) a[0]);
                if (s == null || s.rrule == null || a[1] == null) {
                    return LwpServer.error(req, cast, 400, "432003", "not a repeating schedule");
                }
                s.exceptionDates.add((Long) a[1]);
                s.version = nextVersion++;
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/listMyFolders", (uid, req, cast) -> {
            List<FolderModel> out = new ArrayList<>();
            out.add(folder(uid, true));
            for (LwpServer.User u : LwpServer.users()) {
                if (u.uid != uid && canRead(uid, folderOf(u.uid))) {
                    out.add(folder(u.uid, false));
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/listCalendarNewestByNewestModel", (uid, req, cast) -> {
            NewestCalendarQuery q = (NewestCalendarQuery) LwpServer.args(cast, req, NewestCalendarQuery.class)[0];
            if (q == null || q.folderId == null || !canRead(uid, q.folderId)) {
                return LwpServer.error(req, cast, 400, "432004", "no such folder");
            }
            long owner = ownerOf(q.folderId);
            long since = q.version == null ? 0L : q.version;
            int size = q.pageSize == null || q.pageSize <= 0 ? 50 : q.pageSize;
            List<Schedule> changed = new ArrayList<>();
            synchronized (LOCK) {
                for (Schedule s : schedules.values()) {
                    if (s.owner == owner && s.version > since) {
                        changed.add(s);
                    }
                }
            }
            changed.sort((x, y) -> Long.compare(x.version, y.version));
            NewestCalendarResult out = new NewestCalendarResult();
            out.calendars = new ArrayList<>();
            out.version = since;
            for (int i = 0; i < changed.size() && i < size; i++) {
                out.calendars.add(json(changed.get(i)));
                out.version = changed.get(i).version;
            }
            out.hasMore = changed.size() > size;
            return LwpServer.ok(req, cast, out);
        });
    }

    /** The user's calendar folder. */
    public static String folderOf(long uid) {
        return "folder_" + uid;
    }

    private static long ownerOf(String folderId) {
        try {
            return folderId.startsWith("folder_") ? Long.parseLong(folderId.substring(7)) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The owner reads his folder; others read it when he shared it with them with schedules (privilege 2). */
    private static boolean canRead(long uid, String folderId) {
        long owner = ownerOf(folderId);
        if (owner == 0L) {
            return false;
        }
        Integer privilege = DingServices.calendarShares(folderId).get(uid);
        return owner == uid || (privilege != null && privilege >= 2);
    }

    private static FolderModel folder(long owner, boolean own) {
        FolderModel folder = new FolderModel();
        folder.folderId = folderOf(owner);
        folder.ownerId = owner;
        LwpServer.User user = LwpServer.user(owner);
        folder.name = user == null ? null : user.nick;
        folder.canShare = own;
        return folder;
    }

    private static Schedule own(long uid, Long calendarId) {
        Schedule s = calendarId == null ? null : schedules.get(calendarId);
        return s == null || s.owner != uid || s.deleted ? null : s;
    }

    private static String json(Schedule s) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("eventId", s.eventId);
        event.put("subject", s.subject);
        event.put("allDay", s.allDay);
        event.put("dtStart", s.start);
        event.put("dtEnd", s.end);
        if (s.rrule != null) {
            event.put("rRule", s.rrule);
        }
        if (!s.exceptionDates.isEmpty()) {
            StringBuilder ex = new StringBuilder();
            for (Long d : s.exceptionDates) {
                ex.append(ex.length() == 0 ? "" : ",").append(d);
            }
            event.put("exDate", ex.toString());
        }
        if (s.comment != null) {
            event.put("comment", s.comment);
        }
        event.put("alarmList", new JSONArray(s.remindMinutes));
        JSONObject calendar = new JSONObject();
        calendar.put("calendarId", s.calendarId);
        calendar.put("folderId", folderOf(s.owner));
        calendar.put("ownerId", s.owner);
        calendar.put("version", s.version);
        calendar.put("isDeleted", s.deleted);
        calendar.put("events", new JSONArray().put(event));
        return calendar.toString();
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

    /** A schedule the user made elsewhere (another device); its calendar id. */
    public static long addSchedule(long uid, String subject, long start, long end, String rrule, String comment) {
        synchronized (LOCK) {
            long id = nextId++;
            Schedule s = new Schedule(id, id * 10, uid);
            fill(s, subject, false, start, end, rrule, null, comment);
            s.version = nextVersion++;
            schedules.put(id, s);
            return id;
        }
    }

    /** The schedule reminds this many minutes before its start (set on another device). */
    public static void setRemindMinutes(long calendarId, long minutes) {
        synchronized (LOCK) {
            Schedule s = schedules.get(calendarId);
            s.remindMinutes = new ArrayList<>();
            s.remindMinutes.add(minutes);
            s.version = nextVersion++;
        }
    }

    /** The user's schedules (not deleted), oldest first. */
    public static List<Schedule> schedulesOf(long uid) {
        List<Schedule> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Schedule s : schedules.values()) {
                if (s.owner == uid && !s.deleted) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
