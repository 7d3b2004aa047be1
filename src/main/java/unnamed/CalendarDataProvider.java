/*
 * Singleton gateway to calendar data. The constructor registers the local data source class under
 * its key, and dataSource looks it up again. Schedule writes go to IDLCalendarService through Rpc
 * callbacks; on success they refresh the calendar before calling the caller's callback, and on
 * failure they pass the error to onException. syncMyCalendars replaces the shared folder list,
 * then syncFolders requests changed calendars folder by folder, page by page, with each folder's
 * saved version. Each page is stored on the single-thread executor, which then asks for the next
 * page, so pages are applied in order. The folder list in FolderManager is read and written only
 * while synchronized on that list.
 */
package unnamed;

import com.alibaba.android.calendar.data.idl.service.IDLCalendarService;
import com.alibaba.android.calendar.db.DataSourceCalendarImpl;
import com.alibaba.wukong.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The calendar's data: schedules are created, changed and deleted on the calendar server
 * (IDLCalendarService), after which the calendar is refreshed; the user's calendar folders are
 * synced from the server into the local store (DataSourceCalendarV2), from which the screens read
 * them. The calendar's background work runs in order on {@link #executor}.
 */
public class CalendarDataProvider {

    private static final CalendarDataProvider INSTANCE = new CalendarDataProvider();
    static final String KEY_DATA_SOURCE = "DataSourceCalendarV2";
    /**
     * The folder id is appended, giving one version preference per folder.
     */
    static final String PREF_FOLDER_VERSION = "pref_key_calendar_folder_version_";
    static final int PAGE_SIZE = 100;

    /**
     * One thread runs submitted tasks one after another, in the order they were given.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected CalendarDataProvider() {
        // Runs when INSTANCE is built, so dataSource can find the class under the same key.
        DataSourceManager.Holder.INSTANCE.register(KEY_DATA_SOURCE, DataSourceCalendarImpl.class);
    }

    public CalendarDataSource dataSource() {
        return (CalendarDataSource) DataSourceManager.Holder.INSTANCE.get(KEY_DATA_SOURCE);
    }

    /** The stored calendar (with its events), or null when it is not stored or was deleted. */
    public CalendarObject loadCalendar(long calendarId, String folderId) {
        List<CalendarObject> found = dataSource().queryCalendarByCalendarDBQueryParam(
                Collections.singletonList(new CalendarDBQueryParam(calendarId, folderId)));
        if (found == null) {
            return null;
        }
        for (CalendarObject calendar : found) {
            // Skips null entries, other ids and calendars marked deleted.
            if (calendar != null && calendar.getCalendarId() == calendarId && !calendar.isDeleted) {
                return calendar;
            }
        }
        return null;
    }

    /** The calendar folders the server listed at the last sync: the user's own and those shared with him. */
    public List<FolderObject> folders() {
        List<FolderObject> folders = FolderManager.getInstance().folders;
        // Copies while holding the list's lock, so callers can iterate without the lock while a
        // sync replaces the contents.
        synchronized (folders) {
            return new ArrayList<FolderObject>(folders);
        }
    }

    /** Preference key: whether the local calendar store was cleared once (it is, on first start). */
    public static String getClearCalendarDbKey() {
        return "pref_key_calendar_db_cleared";
    }

    /** Preference key: whether the ding tab showed the new tab when the store was last cleared. */
    public static String getDingTabSwitchKey() {
        return "pref_key_calendar_ding_new_tab_open";
    }

    /** Empties the local calendar store; the next sync lists every folder from the start. */
    public void clearLocalData() {
        dataSource().clearAllTables(false);
        // Versions are reset before the list is cleared; the other way round, folders() would
        // return nothing and the versions would stay.
        for (FolderObject folder : folders()) {
            Preferences.putLong(PREF_FOLDER_VERSION + folder.folderId, 0L);
        }
        List<FolderObject> folders = FolderManager.getInstance().folders;
        synchronized (folders) {
            folders.clear();
        }
        // syncMyCalendars sets this back to false once the server lists folders again.
        FolderManager.getInstance().cacheDirty = true;
    }

    /**
     * Brings the user's folders up to date: for each folder the server lists, the calendars
     * changed since the version last synced are stored (deleted ones marked deleted), page by page.
     */
    public void syncMyCalendars(final Callback<Void> callback) {
        // If listing fails, Rpc passes the error to the callback and no folder is synced.
        IdlServiceFactory.get(IDLCalendarService.class).listMyFolders(new Rpc<List<FolderModel>>(callback) {
            @Override
            public void onSuccess(final List<FolderModel> models) {
                final List<String> ids = new ArrayList<String>();
                List<FolderObject> listed = new ArrayList<FolderObject>();
                if (models != null) {
                    for (FolderModel model : models) {
                        // Models without a folder id are neither kept nor synced.
                        if (model != null && model.folderId != null) {
                            ids.add(model.folderId);
                            FolderObject folder = new FolderObject();
                            folder.folderId = model.folderId;
                            folder.name = model.name;
                            folder.ownerId = model.ownerId == null ? 0L : model.ownerId;
                            folder.color = model.color;
                            folder.canShare = model.canShare != null && model.canShare;
                            // Any folder whose owner is not the current uid, including an owner of
                            // 0, counts as shared.
                            folder.isShare = folder.ownerId != AccountManager.getInstance().getCurrentUid();
                            // Position among kept folders: if the first model is skipped, the
                            // second becomes order 0.
                            folder.folderOrder = listed.size();
                            listed.add(folder);
                        }
                    }
                }
                List<FolderObject> folders = FolderManager.getInstance().folders;
                // Replaces the contents under the lock, so readers see either the old list or the
                // new one.
                synchronized (folders) {
                    folders.clear();
                    folders.addAll(listed);
                }
                FolderManager.getInstance().cacheDirty = false;
                syncFolders(ids, 0, callback);
            }
        });
    }

    void syncFolders(final List<String> folderIds, final int index, final Callback<Void> callback) {
        // With no folder ids left, or none at all, the calendar is refreshed and success reported.
        if (index >= folderIds.size()) {
            CalendarRefresher.getInstance().refresh();
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        final String folderId = folderIds.get(index);
        NewestCalendarQuery query = new NewestCalendarQuery();
        query.folderId = folderId;
        // 0 for a folder never synced or reset by clearLocalData.
        query.version = Preferences.getLong(PREF_FOLDER_VERSION + folderId, 0L);
        query.pageSize = PAGE_SIZE;
        IdlServiceFactory.get(IDLCalendarService.class).listCalendarNewestByNewestModel(query, new Rpc<NewestCalendarResult>(callback) {
            @Override
            public void onSuccess(final NewestCalendarResult result) {
                // Stores on the executor, whose same task then requests the next page, so one
                // folder's pages never overlap.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        store(folderId, result == null ? null : result.calendars);
                        // The version is saved only after its calendars are stored.
                        if (result != null && result.version != null) {
                            Preferences.putLong(PREF_FOLDER_VERSION + folderId, result.version);
                        }
                        boolean more = result != null && result.hasMore != null && result.hasMore;
                        // When hasMore is true the same folder is asked again, now with the
                        // version just saved; otherwise the next folder. A failure on any page
                        // goes to the callback and ends the sync.
                        syncFolders(folderIds, more ? index : index + 1, callback);
                    }
                });
            }
        });
    }

    void store(String folderId, List<String> calendarJsons) {
        // Nothing to parse or write for an empty page.
        if (calendarJsons == null || calendarJsons.isEmpty()) {
            return;
        }
        List<CalendarObject> changed = new ArrayList<CalendarObject>();
        List<CalendarDBQueryParam> deleted = new ArrayList<CalendarDBQueryParam>();
        for (String text : calendarJsons) {
            // Text that cannot be parsed is skipped without stopping the page.
            CalendarObject calendar = parseCalendar(text, folderId);
            if (calendar == null) {
                continue;
            }
            if (calendar.isDeleted) {
                // Deletion uses the calendar's own folder id, which falls back to the folder being
                // synced.
                deleted.add(new CalendarDBQueryParam(calendar.getCalendarId(), calendar.folderId));
            } else {
                changed.add(calendar);
            }
        }
        // Changed calendars are saved before deleted ones are removed.
        if (!changed.isEmpty()) {
            dataSource().saveCalendars(changed);
        }
        if (!deleted.isEmpty()) {
            dataSource().deleteCalendarByCalendarDBQueryParam(deleted);
        }
    }

    /** A calendar as the server lists it (JSON with its events), or null for bad text. */
    static CalendarObject parseCalendar(String text, String folderId) {
        try {
            JSONObject json = new JSONObject(text);
            CalendarObject calendar = new CalendarObject();
            // calendarId is required: if it is missing or not a number, JSONException makes the
            // whole calendar null.
            calendar.setCalendarId(json.getLong("calendarId"));
            // Falls back to the folder being synced when the JSON omits folderId.
            calendar.folderId = json.optString("folderId", folderId);
            calendar.ownerId = json.optLong("ownerId");
            // With no senderId, the owner counts as the sender.
            calendar.senderId = json.optLong("senderId", calendar.ownerId);
            calendar.version = json.optLong("version");
            calendar.isDeleted = json.optBoolean("isDeleted");
            calendar.source = json.optInt("source");
            calendar.bizType = json.optInt("bizType");
            calendar.status = json.optInt("status");
            JSONArray events = json.optJSONArray("events");
            // The null check in the loop condition covers a missing events array.
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                CalendarEventObject event = new CalendarEventObject();
                event.setCalendarId(calendar.getCalendarId());
                event.setEventId(e.optLong("eventId"));
                // Example: calendar 12 with event 3 gives "12_3".
                event.uniqueId = calendar.getCalendarId() + "_" + event.getEventId();
                // A null default gives null when the key is absent, rather than an empty string.
                event.subject = e.optString("subject", null);
                event.comment = e.optString("comment", null);
                event.setAllDay(e.optBoolean("allDay"));
                event.setDtStart(e.optLong("dtStart"));
                event.setDtEnd(e.optLong("dtEnd"));
                event.setRRule(e.optString("rRule", null));
                event.setExDate(e.optString("exDate", null));
                event.setLocation(e.optString("location", null));
                event.setMainEvent(true);
                JSONArray alarms = e.optJSONArray("alarmList");
                // Without an alarmList array the field is not assigned here, and earliest only
                // uses lists that are non-null and non-empty.
                if (alarms != null) {
                    event.alarmList = new ArrayList<Integer>();
                    for (int j = 0; j < alarms.length(); j++) {
                        // An entry that is not a number throws, so the whole calendar is dropped.
                        event.alarmList.add(alarms.getInt(j));
                    }
                }
                calendar.getEvents().add(event);
            }
            return calendar;
        } catch (JSONException e) {
            CalendarLogger.log("[CalendarDataProvider] bad calendar json");
            return null;
        }
    }

    public static CalendarDataProvider getInstance() {
        return INSTANCE;
    }

    public void createSchedule(ScheduleCreateParams params, final Callback<Long> callback) {
        // A missing schedule is reported through onException with code "-1".
        if (params == null || params.event == null) {
            fail(callback, "-1", "no schedule");
            return;
        }
        // The caller's request object is changed in place before it is sent.
        CalendarCreateRequest request = params.event;
        request.source = params.source;
        request.bizType = params.type;
        request.extension = params.extension;
        IdlServiceFactory.get(IDLCalendarService.class).create(request, new Rpc<CalendarCreateResult>(callback) {
            @Override
            public void onSuccess(CalendarCreateResult result) {
                CalendarRefresher.getInstance().refresh();
                if (callback != null) {
                    // Reports 0 when the reply or its calendar id is missing.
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
        // Builds a new request, so the source, type and extension of params.event are not sent.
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

    /**
     * Shared success path: refresh the calendar first, then report to the caller.
     */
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
        // A null callback drops the failure silently.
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
