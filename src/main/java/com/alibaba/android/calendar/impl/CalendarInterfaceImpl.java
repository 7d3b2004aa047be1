/*
 * Implements the calendar module's entry points for the host app: start-up set-up, lifecycle
 * hooks, navigation, and schedule create, update and delete calls. onApplicationCreate registers
 * the data source classes by name and decides whether the local calendar database must be cleared.
 * It then queues the clear and init tasks on the CalendarDataProvider executor, starts the system
 * calendar listener and schedules a delayed refresh. The other methods mostly forward to
 * CalendarNavigator, CalendarDataProvider or the singleton managers, turning ScheduleCreateModel
 * into provider parameter objects on the way. Foreground and background calls toggle a shared flag
 * in AppForegroundState, and logout empties the in-memory folder and calendar caches.
 */
package com.alibaba.android.calendar.impl;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.base.interfaces.CalendarFragment;
import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.calendar.db.DataSourceCalendarImpl;
import com.alibaba.android.calendar.fragment.CalendarNewTabFragmentImpl;
import com.alibaba.android.calendar.service.ListenSystemCalendarService;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.pnf.dex2jar7;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.AppForegroundState;
import unnamed.CalendarAlarmScheduler;
import unnamed.CalendarCache;
import unnamed.CalendarDataProvider;
import unnamed.CalendarLogger;
import unnamed.CalendarNavigator;
import unnamed.CalendarRefresher;
import unnamed.CalendarResetHelper;
import unnamed.CallbackProxy;
import unnamed.ClearCalendarDbTask;
import unnamed.DataSourceFolder;
import unnamed.DataSourceFolderExtra;
import unnamed.DataSourceFolderGroup;
import unnamed.DataSourceFolderGroupExtra;
import unnamed.DataSourceFolderSelectExtra;
import unnamed.DataSourceHolidayArrangement;
import unnamed.DataSourceManager;
import unnamed.DataSourceVerification;
import unnamed.FolderExtraManager;
import unnamed.FolderManager;
import unnamed.InitCalendarDataTask;
import unnamed.MainHandler;
import unnamed.MessageUtil;
import unnamed.Preferences;
import unnamed.R;
import unnamed.ScheduleCreateParams;
import unnamed.ScheduleModelConverter;
import unnamed.ScheduleUpdateParams;
import unnamed.ShareScheduleCallback;

public class CalendarInterfaceImpl extends CalendarInterface {
    @Override
    public void onApplicationCreate() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onApplicationCreate();
        // Every data source class is registered under its string key before the clear and init
        // tasks are queued further down.
        DataSourceManager.Holder.INSTANCE.register("DataSourceCalendarV2", DataSourceCalendarImpl.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceHolidayArrangement", DataSourceHolidayArrangement.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceVerification", DataSourceVerification.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceFolder", DataSourceFolder.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceFolderExtra", DataSourceFolderExtra.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceFolderSelectExtra", DataSourceFolderSelectExtra.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceFolderGroup", DataSourceFolderGroup.class);
        DataSourceManager.Holder.INSTANCE.register("DataSourceFolderGroupExtra", DataSourceFolderGroupExtra.class);
        CalendarDataProvider dataProvider = CalendarDataProvider.getInstance();
        CalendarLogger.log("[CalendarDataProvider]init");
        // With no logged-in user the whole clear decision is skipped, but the init task, the
        // listener and the delayed refresh below still run.
        if (!AuthService.getInstance().isLogin()) {
            CalendarLogger.log("[CalendarDataProvider]init isLogin=false");
        } else {
            // True while the flag stored under the clear-db key is not set, so this reason to
            // clear lasts until that flag is saved as true.
            boolean isClearCalendarDB = !Preferences.getBoolean(AppContext.getInstance().getContext(), CalendarDataProvider.getClearCalendarDbKey());
            // The cloud version is read from the calendar_function setting, with 0 passed as the
            // fallback.
            int version = MessageUtil.parseInt(CloudSettingMemCache.getInstance().getValue("calendar_function", "ding_calendar_clear_calendar_db_version_android"), 0);
            int oldVersion = Preferences.getInt("pref_key_current_db_version", 0);
            // Example: cloud version 3 and stored version 2 give true and store 3 at once, so the
            // next launch compares 3 with 3 and does not clear again for this reason.
            boolean isCloudSettingClearCalendarDB = version > oldVersion;
            if (isCloudSettingClearCalendarDB) {
                Preferences.setInt("pref_key_current_db_version", version);
                CalendarLogger.log("[CalendarCloudSettingUtil]isClearCalendarDB version=", String.valueOf(version), ", oldVersion=",
                        String.valueOf(oldVersion));
            }
            boolean isDingTabSwitchOpen = Preferences.getBoolean(AppContext.getInstance().getContext(), CalendarDataProvider.getDingTabSwitchKey());
            boolean isCurrentDingTabSwitchOpen = DingInterface.getInstance().isDingNewTabOpen();
            // The stored switch is updated to the current value here, but the check further down
            // still uses the older local value, so a change causes one clear on this launch and
            // none on the next.
            if (isDingTabSwitchOpen != isCurrentDingTabSwitchOpen) {
                Preferences.saveBoolean(AppContext.getInstance().getContext(), CalendarDataProvider.getDingTabSwitchKey(), isCurrentDingTabSwitchOpen);
            }
            CalendarLogger.log("[CalendarDataProvider]shouldClearCalendarDB isClearCalendarDB=", String.valueOf(isClearCalendarDB),
                    ", isCloudSettingClearCalendarDB=", String.valueOf(isCloudSettingClearCalendarDB), ", isDingTabSwitchOpen=", String.valueOf(isDingTabSwitchOpen),
                    ",isCurrentDingTabSwitchOpen=", String.valueOf(isCurrentDingTabSwitchOpen));
            // Clear the local db if it was never cleared, the cloud version was raised, or the Ding tab switch changed
            if (isClearCalendarDB || isCloudSettingClearCalendarDB || isDingTabSwitchOpen != isCurrentDingTabSwitchOpen) {
                // The clear task goes onto the same executor as the init task submitted below, and
                // is submitted ahead of it.
                dataProvider.executor.execute(new ClearCalendarDbTask(dataProvider));
            }
        }
        CalendarDataProvider initProvider = CalendarDataProvider.getInstance();
        initProvider.executor.execute(new InitCalendarDataTask(initProvider));
        ListenSystemCalendarService.startListening();
        // 30000 ms: a full refresh is posted to the main handler to run 30 seconds after start-up.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public final void run() {
                CalendarRefresher.getInstance().refresh();
            }
        }, 30000L);
    }

    /**
     * Left empty; all set-up happens in onApplicationCreate.
     */
    @Override
    public void init(Application application) {
    }

    @Override
    public final void resetCalendar() {
        // Resources are released before state is reset.
        CalendarResetHelper.releaseResources();
        CalendarResetHelper.resetState();
    }

    @Override
    public final int getRemindDescId(long minutes) {
        CalendarConst.EVENT_REMIND_MODE eventRemindMode = CalendarConst.EVENT_REMIND_MODE.fromValue(minutes);
        // Returns 0 when fromValue maps the minutes to NONE, otherwise that mode's description
        // resource id.
        return CalendarConst.EVENT_REMIND_MODE.NONE == eventRemindMode ? 0 : eventRemindMode.getDescId();
    }

    @Override
    public final CalendarFragment createCalendarFragment() {
        DingInterface.getInstance().isDingNewTabOpen();
        return new CalendarNewTabFragmentImpl();
    }

    @Override
    public final void openCalendar(Activity activity) {
        CalendarNavigator.openCalendar(activity);
    }

    @Override
    public final void onEnterForeground() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        CalendarLogger.log("[CalendarImpl] onEnterForeground");
        // Calling startListening again on each return to the foreground adds no second observer
        // while the service runs, because onStartCommand registers only when its observer is null.
        AppForegroundState.getInstance().foreground = true;
        ListenSystemCalendarService.startListening();
    }

    @Override
    public final void onEnterBackground() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        CalendarLogger.log("[CalendarImpl] onEnterBackground");
        // Only the flag changes; the system calendar listener keeps running in the background.
        AppForegroundState.getInstance().foreground = false;
    }

    @Override
    public final void refreshCalendar() {
        CalendarRefresher.getInstance().refresh();
    }

    @Override
    public final void stopAlarmSchedule() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // The pending alarm is cancelled, then the alarm returned by nextAlarm is scheduled in its
        // place.
        CalendarAlarmScheduler.cancel();
        CalendarAlarmScheduler.schedule(CalendarAlarmScheduler.nextAlarm());
        CalendarLogger.log("[CalendarAlarm] stopSchedule");
    }

    @Override
    public final void openCreateSchedule(Activity activity, ScheduleCreateModel preconfig) {
        CalendarNavigator.openCreateSchedule(activity, preconfig);
    }

    @Override
    public final void shareCalendar(Activity activity, long uid) {
        // Does nothing for a null activity or a uid of 0 or less.
        if (activity != null && uid > 0) {
            // When the Ding new tab is closed, sharing is refused with a toast and a log line
            // instead of opening the share flow.
            if (!DingInterface.getInstance().isDingNewTabOpen()) {
                ActivityUtils.showToast(R.string.dt_ding_calendar_share_not_support);
                CalendarLogger.log("[ShareScheduleActivity] isDingNewTab is close.");
            } else {
                // The share flow runs through CallbackProxy bound to the activity, with
                // ShareScheduleCallback carrying the uid.
                CallbackProxy.with(activity).to("https://qr.workchat.example/action/sharedcalendar_internal", new ShareScheduleCallback(uid));
            }
        }
    }

    @Override
    public final void createSchedule(ScheduleCreateModel schedule, Callback<Long> callback) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        CalendarDataProvider dataProvider = CalendarDataProvider.getInstance();
        ScheduleCreateParams params;
        // A null schedule reaches the provider as null params, together with the callback.
        if (schedule == null) {
            params = null;
        } else {
            params = new ScheduleCreateParams();
            // The event is converted from the model, while type, source and extension are copied
            // over as they are.
            params.event = ScheduleModelConverter.convert(schedule);
            params.type = schedule.getType();
            params.source = schedule.getSource();
            params.extension = schedule.getExtension();
        }
        dataProvider.createSchedule(params, callback);
    }

    @Override
    public final void updateSchedule(long calendarId, long eventId, ScheduleCreateModel schedule, Callback<Void> callback) {
        CalendarDataProvider dataProvider = CalendarDataProvider.getInstance();
        ScheduleUpdateParams params;
        // calendarId and eventId are set only when a schedule is given; with a null schedule the
        // provider receives null params and the ids are dropped.
        if (schedule == null) {
            params = null;
        } else {
            params = new ScheduleUpdateParams();
            params.calendarId = calendarId;
            params.eventId = eventId;
            params.event = ScheduleModelConverter.convert(schedule);
        }
        dataProvider.updateSchedule(params, callback);
    }

    @Override
    public final void openCalendarDay(Activity activity, long calendarId, long date) {
        // The day view also gets the current user id, passed as a string.
        CalendarNavigator.openDayView(activity, calendarId, String.valueOf(AccountManager.getInstance().getCurrentUserId()), date);
    }

    @Override
    public final void deleteSchedule(long calendarId, Callback<Void> callback) {
        CalendarDataProvider.getInstance().deleteSchedule(calendarId, callback);
    }

    @Override
    public final void onUserLogout() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        CalendarLogger.log("[CalendarInterface]onUserLogout.............");
        // Logout clears only in-memory state: folders, groups and folder extras, then
        // CalendarCache; the local database is not touched here.
        FolderManager folderManager = FolderManager.getInstance();
        CalendarLogger.log("[FolderManager]clearCache");
        folderManager.folders.clear();
        folderManager.groups.clear();
        folderManager.cacheDirty = true;
        FolderExtraManager folderExtraManager = FolderExtraManager.getInstance();
        CalendarLogger.log("[FolderExtraManager]clearCache");
        folderExtraManager.extras.clear();
        CalendarCache.getInstance().clear();
    }
}
