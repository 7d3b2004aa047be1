/*
 * Moves the detail page's data between threads: load reads the store on the data provider's
 * executor and applies the result on the main thread, and every server reply goes through
 * MainCallback, which drops it once the view is no longer active. init must come first, since it
 * sets the ids every other call uses and registers the refresh listener and remind receiver that
 * destroy unregisters. The remind choice returns as a local broadcast tagged with this page's
 * seed.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.calendar.activity.EditScheduleActivity;
import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.calendar.data.idl.service.IDLCalendarService;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule detail page's presenter: the schedule named by the intent ({@link #EXTRA_CALENDAR_ID}
 * and {@link #EXTRA_FOLDER_ID}) is read from the local store, after a sync with the server when
 * it is not there yet, and again whenever the calendar is refreshed while the page shows. The
 * owner may edit it (EditScheduleActivity), change its reminder (IDLCalendarService.updateAlert)
 * and delete it: a repeating schedule asks whether only this occurrence
 * (IDLCalendarService.updateExceptionDate) or all of them go.
 */
public class SchedulePresenterImpl implements ScheduleDetailContract.ScheduleDetailPresenter {

    public static final String EXTRA_CALENDAR_ID = EditSchedulePresenter.EXTRA_CALENDAR_ID;
    public static final String EXTRA_FOLDER_ID = "intent_key_folder_id";
    /** The start of the occurrence shown, for a repeating schedule. */
    public static final String EXTRA_BEGIN_TIME = "intent_key_begin_time";

    private final Activity activity;
    private final ScheduleDetailContract.ScheduleDetailView view;
    /**
     * Unique per page; passed to the remind picker and checked on the broadcast, so picks made
     * from another page's picker are ignored.
     */
    private final long seed = ActivityUtils.nextSeed();
    private long calendarId;
    private String folderId;
    /**
     * 0 when the intent has none; deleteThisSchedule then uses the event's own start.
     */
    private long beginTime;
    /**
     * The loaded calendar and its first CalendarEventObject; both stay null until a load succeeds,
     * which keeps the page read-only and the actions inert.
     */
    private CalendarObject calendar;
    private CalendarEventObject event;
    /**
     * Allows one server sync per page, so a schedule still missing after the sync closes the page
     * instead of looping.
     */
    private boolean synced;

    private final CalendarRefresher.RefreshListener refreshListener = new CalendarRefresher.RefreshListener() {
        @Override
        public void onRefresh() {
            // Any calendar refresh reloads this page, whichever schedules it touched.
            load();
        }
    };

    private final BroadcastReceiver remindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the matching seed and a loaded event are required; the mode index is read
            // against the all-day or timed list, 0 when the extra is missing.
            if (intent != null && intent.getLongExtra("intent_key_menu_seed", 0L) == seed && event != null) {
                CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE mode = CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.getMode(
                        intent.getIntExtra("intent_key_remind_mode_index", 0), event.isAllDay());
                updateAlert(mode);
            }
        }
    };

    public SchedulePresenterImpl(Activity activity, ScheduleDetailContract.ScheduleDetailView view) {
        this.activity = activity;
        this.view = view;
        // Binds itself so the view can reach the presenter right after construction.
        view.setPresenter(this);
    }

    @Override
    public void init(Intent intent) {
        calendarId = intent == null ? 0L : intent.getLongExtra(EXTRA_CALENDAR_ID, 0L);
        folderId = intent == null ? null : intent.getStringExtra(EXTRA_FOLDER_ID);
        beginTime = intent == null ? 0L : intent.getLongExtra(EXTRA_BEGIN_TIME, 0L);
        // A missing or non-positive id closes the page before anything is registered.
        if (calendarId <= 0) {
            view.close();
            return;
        }
        CalendarRefresher.getInstance().addListener(refreshListener);
        LocalBroadcaster.getInstance(activity).registerReceiver(remindReceiver,
                new IntentFilter(CreateSchedulePresenter.ACTION_REMIND));
        view.showLoading();
        load();
    }

    /** Reads the schedule from the store; the first miss syncs with the server, a second closes the page. */
    void load() {
        // Store reads run off the main thread; the view is touched only in the posted runnable.
        CalendarDataProvider.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final CalendarObject found = CalendarDataProvider.getInstance().loadCalendar(calendarId, folderId);
                // First miss: sync, then call load again; a second miss falls through with null
                // and closes the page.
                if (found == null && !synced) {
                    synced = true;
                    CalendarDataProvider.getInstance().syncMyCalendars(new MainCallback<Void>() {
                        @Override
                        void done(Void result) {
                            load();
                        }
                    });
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A page closed during the read is left alone.
                        if (!view.isActive()) {
                            return;
                        }
                        view.hideLoading();
                        calendar = found;
                        // Cleared first so a calendar without a CalendarEventObject closes the
                        // page rather than showing an older event.
                        event = null;
                        if (found != null) {
                            for (BaseEvent e : found.getEvents()) {
                                if (e instanceof CalendarEventObject) {
                                    event = (CalendarEventObject) e;
                                    break;
                                }
                            }
                        }
                        if (event == null) {
                            view.close();
                            return;
                        }
                        view.showScheduleDetail(event);
                    }
                });
            }
        });
    }

    @Override
    public boolean isReadOnly() {
        // Read-only unless a calendar is loaded and its owner is the signed-in user.
        return calendar == null || calendar.ownerId != AccountManager.getInstance().getCurrentUid();
    }

    @Override
    public void selectRemindMode() {
        if (event == null || isReadOnly()) {
            return;
        }
        ArrayList<Integer> texts = new ArrayList<Integer>();
        // The picker's texts and the current selection both come from the all-day or timed list,
        // matching the event.
        List<CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE> modes = event.isAllDay()
                ? CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.ALL_DAY_VALUES : CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.NOT_ALL_DAY_VALUES;
        for (CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE mode : modes) {
            texts.add(mode.getDescId());
        }
        CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE current = event.getRemindTime() == null
                ? CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.NONE
                : CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.fromValue(event.getRemindTime().getTime());
        // A remind time not in the list gives indexOf -1, which becomes 0; the seed returns in the
        // broadcast that remindReceiver checks.
        DingNavigator.nav2RemindMode(activity, Math.max(0, modes.indexOf(current)),
                DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue(), false, texts, null, seed);
    }

    void updateAlert(final CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE mode) {
        List<AlarmModel> alarms = new ArrayList<AlarmModel>();
        // NONE sends an empty alarm list, clearing the reminder; any other mode sends one app
        // alarm with that mode's minutes.
        if (mode != CalendarConst.SCHEDULE_EVENT_DAY_REMIND_MODE.NONE) {
            AlarmModel alarm = new AlarmModel();
            alarm.time = mode.getMinutes();
            alarm.type = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
            alarms.add(alarm);
        }
        view.showLoading();
        // Uses the ids of the last load; on success the view shows the new mode and a background
        // sync follows, on failure MainCallback shows the error.
        IdlServiceFactory.get(IDLCalendarService.class).updateAlert(calendarId, event.getEventId(), alarms,
                new Rpc<Void>(new MainCallback<Void>() {
                    @Override
                    void done(Void result) {
                        view.hideLoading();
                        view.showRemindMode(mode, DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP);
                        CalendarDataProvider.getInstance().syncMyCalendars(null);
                    }
                }));
    }

    @Override
    public void editSchedule() {
        if (event == null || isReadOnly()) {
            return;
        }
        ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
        builder.content = event.subject;
        builder.allDay = event.isAllDay();
        builder.start = event.getStartTime();
        builder.end = event.getEndTime();
        // The remind time's value is cast to int for remindMinutes; no remind time leaves it null.
        builder.remindMinutes = event.getRemindTime() == null ? null : (int) event.getRemindTime().getTime();
        // The rule is turned back into a repeat value, "FREQ=WEEKLY;INTERVAL=2" giving 3.
        builder.repeat = ScheduleModelConverter.repeatOf(event.getRecurrence());
        builder.comment = event.comment;
        Intent intent = new Intent(activity, EditScheduleActivity.class);
        intent.putExtra(EditSchedulePresenter.EXTRA_CALENDAR_ID, calendarId);
        intent.putExtra(EditSchedulePresenter.EXTRA_EVENT_ID, event.getEventId());
        // The edit screen gets the calendar and event ids plus the model built above.
        intent.putExtra(CreateSchedulePresenter.EXTRA_SCHEDULE, builder.build());
        activity.startActivity(intent);
    }

    @Override
    public void deleteSchedule() {
        if (event == null || isReadOnly()) {
            return;
        }
        // A null or empty recurrence counts as a single schedule and is deleted without asking.
        if (event.getRecurrence() != null && event.getRecurrence().length() > 0) {
            view.showDeleteRepeatDialog();
        } else {
            deleteAllRelatedSchedules();
        }
    }

    @Override
    public void deleteThisSchedule() {
        // For a repeating schedule the shown occurrence is excluded; without a begin time the
        // event's own start is used.
        long occurrence = beginTime > 0 ? beginTime : event.getStartTime();
        view.showLoading();
        IdlServiceFactory.get(IDLCalendarService.class).updateExceptionDate(calendarId, occurrence, event.getStartTime(),
                new Rpc<Void>(closing()));
    }

    @Override
    public void deleteAllRelatedSchedules() {
        view.showLoading();
        // Both delete paths end in closing(), which syncs and closes the page on success.
        CalendarDataProvider.getInstance().deleteSchedule(calendarId, closing());
    }

    /** After a delete: the calendar is synced and the page closes. */
    private MainCallback<Void> closing() {
        // Built fresh for each delete; an error goes to MainCallback.onException and keeps the
        // page open.
        return new MainCallback<Void>() {
            @Override
            void done(Void result) {
                view.hideLoading();
                CalendarDataProvider.getInstance().syncMyCalendars(null);
                view.close();
            }
        };
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Reloads only after a load has succeeded, so a resume before the first load finishes
        // starts no extra load.
        if (calendar != null) {
            load();
        }
    }

    @Override
    public void destroy() {
        // Undoes both registrations made by init.
        CalendarRefresher.getInstance().removeListener(refreshListener);
        LocalBroadcaster.getInstance(activity).unregisterReceiver(remindReceiver);
    }

    /** Runs the outcome on the main thread while the page shows; failures show their reason. */
    abstract class MainCallback<T> implements Callback<T> {
        /**
         * Runs on the main thread, and only while the view is active.
         */
        abstract void done(T result);

        @Override
        public void onSuccess(final T result) {
            // Replies may arrive on any thread, so both paths post to the main handler before
            // touching the view.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        done(result);
                    }
                }
            });
        }

        @Override
        public void onException(final String code, final String reason) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isActive()) {
                        // Loading is hidden before the error shows, so a failed call does not
                        // leave the loading state on screen.
                        view.hideLoading();
                        view.showError(code, reason);
                    }
                }
            });
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }

    /** An IDL answer handed on to a callback. */
    static class Rpc<T> extends ResultCallback<T> implements Callback2<T> {
        /**
         * Rpc only forwards; the thread hop and the active check stay with the wrapped callback.
         */
        private final Callback<T> callback;

        Rpc(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T result) {
            callback.onSuccess(result);
        }

        @Override
        public void onException(String code, String reason) {
            callback.onException(code, reason);
        }
    }
}
