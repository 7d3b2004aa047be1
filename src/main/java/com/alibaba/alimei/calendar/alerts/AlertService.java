/*
 * Turns queued reminder requests into on-screen alerts. onCreate starts a background looper, and
 * onStartCommand posts each intent's extras and start id to it as a message. For the reminder
 * action, the handler checks login and the default account's calendars, capped at 500. It then
 * selects alerts still in state 0 whose alarm time falls in the last 60 seconds and marks them
 * state 1 in a transaction. Each trimmed alert is posted to the main thread as a float window or a
 * popup. Every message ends by reporting its start id to AlertReceiver.releaseWakeLock.
 */
package com.alibaba.alimei.calendar.alerts;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;

import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.sdk.api.CalendarApi;
import com.alibaba.alimei.sdk.db.calendar.entry.AlertViews;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarAlerts;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.floatwindow.FloatCommonView;
import com.alibaba.android.dingtalkbase.floatwindow.FloatDisplayAsyncObject;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowManager;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowShowObject;
import com.alibaba.android.dingtalkbase.tools.DDPopupWindowShowObject;
import com.alibaba.android.dingtalkbase.tools.DDPopupWindowUtil;
import com.alibaba.android.dingtalkbase.widgets.popup.AsyncLoadHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AccountProvider;
import unnamed.AppResources;
import unnamed.BodyFileReader;
import unnamed.FloatAlertAction;
import unnamed.LogFormatter;
import unnamed.MainHandler;
import unnamed.PopupCallback;
import unnamed.StringUtils2;

/**
 * Shows alerts for calendar events whose alarm time has come.
 */
public class AlertService extends Service {
    /**
     * Looper of the worker thread built in onCreate, quit in onDestroy.
     */
    private volatile Looper looper;
    /**
     * Volatile because it is written in onCreate and read in onStartCommand.
     */
    private volatile AlertHandler handler;

    /**
     * A description starting with this prefix is replaced by an empty string rather than shown.
     */
    private static String divTagPrefix = "<div ";
    /**
     * Descriptions longer than this many characters are cut to this length before ellipsizing.
     */
    private static int maxDescLength = 150;
    private static String ellipsis = "...";

    /**
     * Runs on the worker looper, so start requests are handled one at a time in arrival order.
     */
    static final class AlertHandler extends Handler {
        private Service service;

        public AlertHandler(Service service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Extras of the starting intent, which include the "action" entry copied in by
            // AlertReceiver.
            Bundle params = (Bundle) msg.obj;
            String action = params.getString("action");
            if ("alibaba.alimei.action.event.reminder".equals(action)) {
                remindAlerts();
            }
            // Reached for every message, including those that returned early inside remindAlerts,
            // so each start id is reported and the last one stops the service and drops the wake
            // lock.
            AlertReceiver.releaseWakeLock(service, msg.arg1);
        }

        private void remindAlerts() {
            AppLogger.log("[AlertService] start remind");

            // Without a login, nothing is queried or marked; the caller still reports the start id
            // afterwards.
            if (!AccountProvider.get().hasAccountLogin()) {
                AppLogger.log("[AlertService] not login");
                return;
            }

            String accountName = AccountProvider.get().getDefaultAccountName();
            CalendarApi calendarApi = AccountProvider.getCalendarApi(accountName);
            if (calendarApi == null) {
                AppLogger.log(StringUtils2.join(new String[] {"[AlertService] get CalendarApi null, account=", accountName}));
                return;
            }
            List<CalendarModel> calendarList = calendarApi.queryMainAccountWithShared(accountName, false);
            if (calendarList == null || calendarList.isEmpty()) {
                AppLogger.log(StringUtils2.join(new String[] {"[AlertService] calList is null"}));
                return;
            }
            // Bounds the number of ids placed in the IN clause below; for example, 620 calendars
            // become the first 500.
            if (calendarList.size() > 500) {
                calendarList = calendarList.subList(0, 500);
                AppLogger.log(StringUtils2.join(new String[] {"[AlertService] calList num > 500"}));
            }

            // Both ends of the alarm window come from this instant: from start minus 60000 ms up
            // to start.
            long start = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("state");
            sb.append("=? AND ");
            sb.append("alarmTime");
            sb.append(">=? AND ");
            sb.append("alarmTime");
            sb.append("<=? AND ");
            sb.append("calendar_id");
            // The list is non-empty here, so each id adds a trailing comma; for ids 4 and 7 this
            // yields "in(4,7," and the deleteCharAt below turns it into "in(4,7)".
            sb.append(" in(");
            for (CalendarModel cal : calendarList) {
                sb.append(cal.id);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");

            // Reads from the alert view rather than the CalendarAlerts table, so the event title,
            // times and description arrive in one row.
            Select select = Select.newViewSelect(AlertViews.class, "calendar.db");
            select.addColumns("_id", "event_id", "state", "title", "eventLocation", "selfAttendeeStatus", "allDay", "alarmTime", "minutes", "begin", "end", "description", "sync_data2", "organizer", "message_server_id");
            // alerts still in state 0 whose alarm time fell within the last minute
            select.where(sb.toString(), 0, start - 60000, start);
            List<AlertViews> alertViewsList = select.execute();

            if (alertViewsList != null) {
                IDatabase DB = AlimeiOrm.getDatabase("calendar.db");
                if (DB != null) {
                    // The state updates share one transaction; if any update throws,
                    // setTransactionSuccessful is skipped before endTransaction.
                    DB.beginTransaction();

                    try {
                        for (AlertViews view : alertViewsList) {
                            if (view != null) {
                                Update update = new Update(CalendarAlerts.class, "calendar.db", "CalendarAlerts");
                                update.columnWhere("_id", view._id);
                                // State 1 keeps this alert out of the state 0 filter, so a later
                                // run within the same minute does not show it again.
                                update.addUpdateColumn("state", 1);
                                update.execute();
                            }
                        }
                        DB.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DB.endTransaction();
                    }


                    // Display happens after the updates, once per non-null row from the query
                    // result.
                    for (final AlertViews alertView : alertViewsList) {
                        if (alertView != null) {
                            // When sync_data2 marks the body as stored in a file, the description
                            // is replaced by what BodyFileReader.read returns for it.
                            if (Events.isBodySaveFile(alertView.sync_data2)) {
                                alertView.description = BodyFileReader.read(alertView.description);
                            }
                            AppLogger.log(StringUtils2.join(new String[] {"[AlertService] showAlimeiCalendarNotification"}));
                            String desc = alertView.description;
                            // A description starting with the div prefix is blanked here, before
                            // the length check.
                            if (desc != null && desc.startsWith(divTagPrefix)) {
                                desc = "";
                            }
                            // For example, a 200-character description keeps its first 150
                            // characters, which are then passed to LogFormatter.ellipsize with
                            // "...".
                            if (desc != null && desc.length() > maxDescLength) {
                                desc = desc.substring(0, maxDescLength);
                                desc = LogFormatter.ellipsize(desc, ellipsis);
                            }
                            // Effectively final copy so the anonymous Runnable can capture the
                            // trimmed text.
                            final String finalDesc = desc;

                            // The float window or popup is built and shown on the main thread,
                            // while queries and updates stay on the worker thread.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public final void run() {
                                    String title = alertView.title;
                                    String desc = finalDesc;
                                    long eventId = alertView.event_id;
                                    long beginTime = alertView.begin;
                                    long endTime = alertView.end;
                                    boolean isFloated = false;
                                    // The float window is used only when this config switch is on
                                    // and the float manager reports it enabled; otherwise the
                                    // popup branch runs.
                                    if (ContactInterface.getInstance().getConfigBoolean("config_switch_ding_show_float_window", false)) {
                                        isFloated = FloatWindowManager.getInstance().isFloatEnable();
                                    }
                                    if (isFloated) {
                                        FloatDisplayAsyncObject floatWindowObject = new FloatDisplayAsyncObject();
                                        FloatDisplayAsyncObject.Header iconInfo = new FloatDisplayAsyncObject.Header();
                                        floatWindowObject.setHeaderLoadHolder(new AsyncLoadHolder<FloatDisplayAsyncObject.Header>(iconInfo));
                                        iconInfo.setLeftIconResId(AppResources.StringRes2.icon_cmail);
                                        iconInfo.setLeftIconColor(AppContextHolder.get().getContext().getResources().getColor(AppResources.ColorRes.ui_common_warming_text_color));
                                        iconInfo.setLeftTitle(new SpannableString(AppContextHolder.get().getContext().getString(AppResources.StringRes2.dt_alimei_alert_title)));
                                        iconInfo.setLeftTitleColor(AppContextHolder.get().getContext().getResources().getColor(AppResources.ColorRes.ui_common_warming_text_color));
                                        FloatDisplayAsyncObject.Content textInfo = new FloatDisplayAsyncObject.Content();
                                        floatWindowObject.setContentLoadHolder(new AsyncLoadHolder<FloatDisplayAsyncObject.Content>(textInfo));
                                        // A null title is shown as an empty string, while a null
                                        // description leaves content1 unset.
                                        textInfo.setTitleLoadHolder(new AsyncLoadHolder<SpannableString>(new SpannableString(title == null ? "" : title)));
                                        if (desc != null) {
                                            textInfo.setContent1(new SpannableString(desc));
                                        }
                                        // The content click and the single "view detail" action
                                        // both get a FloatAlertAction with the same event id and
                                        // times.
                                        textInfo.setContentClickListener(new FloatAlertAction(eventId, beginTime, endTime));

                                        FloatDisplayAsyncObject.Footer listInfo = new FloatDisplayAsyncObject.Footer();
                                        floatWindowObject.setFooterLoadHolder(new AsyncLoadHolder<FloatDisplayAsyncObject.Footer>(listInfo));

                                        List<FloatDisplayAsyncObject.Action> list = new ArrayList<FloatDisplayAsyncObject.Action>();
                                        listInfo.setActionList(list);
                                        Resources res = AppContextHolder.get().getContext().getResources();

                                        FloatDisplayAsyncObject.Action itemInfo = new FloatDisplayAsyncObject.Action();
                                        list.add(itemInfo);
                                        itemInfo.setActionText(new SpannableString(res.getString(AppResources.StringRes2.dt_calendar_alert_view_detail)));
                                        itemInfo.setOnClickListener(new FloatAlertAction(eventId, beginTime, endTime));

                                        //show
                                        FloatCommonView floatView = new FloatCommonView(AppContextHolder.get().getContext());
                                        // The show request is keyed by the event id string.
                                        FloatWindowManager.getInstance().show(new FloatWindowShowObject(9,
                                                String.valueOf(eventId), floatView, floatWindowObject, null));
                                    } else {
                                        DDPopupWindowShowObject popupObj = new DDPopupWindowShowObject();
                                        popupObj.setShowType(DDPopupWindowShowObject.SHOW_TYPE.CALENDAR_ALERT);
                                        // The popup is tagged with the event id string, and
                                        // PopupCallback receives the same title, description and
                                        // times.
                                        popupObj.setTag(String.valueOf(eventId));

                                        popupObj.setShowDelegate(new PopupCallback(title, desc, eventId, beginTime, endTime));
                                        DDPopupWindowUtil.getDingPopupWindowManager().showPopupWindow(popupObj);
                                    }
                                    AppLogger.log(StringUtils2.join("[alarm] show alert, title:", title,
                                            ", desc:", desc, ", eventId:", String.valueOf(eventId),
                                            ", begin:", String.valueOf(beginTime), ", end:", String.valueOf(endTime)));
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND.
        HandlerThread thread = new HandlerThread("AlertService", 10);
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new AlertHandler(this, this.looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent queues no message, so releaseWakeLock is not called for this startId.
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent.getExtras();
            handler.sendMessage(msg);
        }
        // If the process is killed before stopSelf, the system redelivers the last intent to this
        // method.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Stops the worker looper; messages still queued are not handled.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started through intents; binding returns no interface.
        return null;
    }
}
