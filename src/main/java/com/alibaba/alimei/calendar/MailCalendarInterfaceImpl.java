/*
 * Connects the mail calendar to the host app: it syncs calendars for logged-in accounts and starts
 * or stops schedule alarms as the app moves between foreground and background. initialize, refresh
 * and close each return early unless checkPrecondition passes. That check requires mail to be
 * initialized, the config calendar switch and the local calendar setting to be on, and at least
 * one login account. release marks the foreground state and, after five seconds, calls refresh to
 * schedule alarms if still in the foreground. reset clears that state and calls close to cancel
 * alarms.
 */
package com.alibaba.alimei.calendar;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.api.CalendarApi;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.pnf.dex2jar5;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AccountManager;
import unnamed.AccountProvider;
import unnamed.AccountManager2;
import unnamed.AccountUtils2;
import unnamed.AppLogger;
import unnamed.CalendarNotifier;
import unnamed.CalendarTracker;
import unnamed.ConfigManager;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import unnamed.MainHandler;
import unnamed.SettingManager;
import unnamed.StringUtils2;

public class MailCalendarInterfaceImpl extends MailCalendarInterface {

    private static final String TAG = MailCalendarInterfaceImpl.class.getSimpleName();

    private ConcurrentHashMap<Object, EventListener> taskMap;

    /**
     * 是否处于前台
     */
    private boolean isForeground;

    /*
    * 初始化
    * */
    @Override
    public void init(Application application) {
        taskMap = new ConcurrentHashMap<>();
    }

    /**
     * 初始化, 触发一次拉取日历事件操作
     */
    @Override
    public final void initialize() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (!checkPrecondition(null, true)) {
            return;
        }

        // Fetched on the calling thread and captured by the runnable; accounts that are null, or
        // for which isCommonAccount is true, get no calendar sync.
        final List<String> loginMailAccounts = AccountManager2.getInstance().getLoginAccounts();

        if (loginMailAccounts.isEmpty()) {
            AppLogger.log("[startSyncCalendar] has no login mail account");
            return;
        }

        DisplayUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                for (String account : loginMailAccounts) {
                    if (account == null || AccountUtils2.getInstance().isCommonAccount(account)) {
                        continue;
                    }
                    CalendarApi calendarApi = AccountProvider.getCalendarApi(account);
                    if (calendarApi == null) {
                        continue;
                    }

                    // Creation comes before the sync for each account; a null CalendarApi skips
                    // that account without stopping the loop.
                    calendarApi.createCalendarIfNotExist(account);
                    calendarApi.startSyncCalendar(false);
                }
            }
        });
    }

    /**
     * 查看事件详情
     */
    @Override
    public final void viewEvent(Context context, long eventId, long startTime, long endTime) {
        CalendarNotifier.viewEvent(context, eventId, startTime, endTime);
    }

    /**
     * 进入前台, 延迟开启日程提醒
     */
    @Override
    public final void release() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.release();
        isForeground = true;
        AppLogger.log("[mailCalendar]onEntryForeground");

        // 5 * 1000 is 5000 milliseconds; the check inside means a reset() in that window turns the
        // later refresh into a no-op, though the posted runnable still runs.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isForeground) {
                    refresh();
                }
            }
        }, 5 * 1000);
    }

    /**
     * 进入后台, 停止日程提醒
     */
    @Override
    public final void reset() {
        super.reset();
        isForeground = false;
        AppLogger.log("[mailCalendar]onEntryBackground");
        // Cancels alarms at once, unlike release, which schedules them only after the delay.
        close();
    }

    /**
     * 开启日程提醒
     */
    @Override
    public final void refresh() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (!checkPrecondition(null, true)) {
            return;
        }

        final String mailNoticeToggleValue = SettingManager.getInstance().
                getString("calendar_function",
                        "c_setting_alimei_notice");
        // TextUtils.equals accepts null, so any value other than exactly "0", null included,
        // leaves notices on.
        final boolean mailNoticeToggle = !TextUtils.equals(mailNoticeToggleValue, "0");

        AppLogger.log(StringUtils2.join(new String[]{"[startScheduleAlarm]mailNoticeToggle:",
                String.valueOf(mailNoticeToggle)}));

        if (!mailNoticeToggle) {
            return;
        }
        AppLogger.log("[mailCalendar]start schedule alarm");
        // Alarms are scheduled through the API returned for a null account; if there is none, the
        // method logs and stops.
        CalendarApi calendarApi = AccountProvider.getCalendarApi(null);
        if (calendarApi == null) {
            AppLogger.log("[startScheduleAlarm]calendar api is null");
            return;
        }
        calendarApi.scheduleAlarm();
    }

    /**
     * 停止日程提醒
     */
    @Override
    public final void close() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Logged before the precondition check, so it appears even when nothing is cancelled.
        AppLogger.log("[mailCalendar]stop schedule alarm");
        if (!checkPrecondition(null, true)) {
            return;
        }

        CalendarApi calendarApi = AccountProvider.getCalendarApi(null);
        if (calendarApi == null) {
            AppLogger.log("[stopScheduleAlarm]calendar api is null");
            return;
        }
        calendarApi.cancelAlarm();
    }

    /**
     * 检查前提条件
     */
    private boolean checkPrecondition(DataCallback listener,
                                      boolean withTrace) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Stays false unless all four checks pass; the first failing check is tracked with code
        // "-1" and logged, and the later checks are skipped.
        boolean result = false;
        if (!AccountManager.isInitialized()) {
            CalendarTracker.track(null, "-1",
                    "mail has not initialized");
            AppLogger.log("[checkPrecondition]has not initialized");
        } else if (!ConfigManager.getInstance().getBoolean(
                "f_calendar_show_mail", true)) {
            CalendarTracker.track(null, "-1",
                    "mail_calendar switch off");
            AppLogger.log("[checkPrecondition]mail_calendar switch off");
        } else {
            final String mMailCalendarToggleValue = SettingManager.getInstance().
                    getString("calendar_function",
                            "c_setting_alimei");
            // As with the notice toggle in refresh, only an exact "0" disables it, but this reads
            // the separate "c_setting_alimei" key.
            boolean calendarEnable = !TextUtils.equals(mMailCalendarToggleValue, "0");
            if (!calendarEnable) {
                CalendarTracker.track(null, "-1",
                        "mail_calendar is not enable");
                AppLogger.log("[checkPrecondition]mail_calendar is not enable");
            } else {
                final List<String> loginAccountNames = AccountManager2
                        .getInstance().getLoginAccounts();
                // An empty login list fails here, so initialize reaches its own empty check only
                // if the list changes between the two reads.
                if (loginAccountNames.isEmpty()) {
                    CalendarTracker.track(null, "-1",
                            "have no login loginAccountAddress");
                    AppLogger.log("[checkPrecondition]have no loginAccountAddress");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
}
