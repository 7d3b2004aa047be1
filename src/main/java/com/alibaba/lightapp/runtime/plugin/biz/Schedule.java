/*
 * Light-app plugin with an asynchronous create action whose result arrives later by local
 * broadcast. create stores the request's callback id, parses the arguments into a JsScheduleModel
 * and hands it to createSchedule. It then returns a deferred response. The receiver is registered
 * in onCreate and removed in onDestroy. It listens for "action_schedule_create_result" and answers
 * the stored callback id with a scheduleCreateResult flag. Only the latest callback id is kept, so
 * each broadcast answers whichever create call ran last.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Schedule extends Plugin {

    /**
     * Null whenever no receiver is registered; registerReceiver and unregisterReceiver both rely
     * on this to avoid registering twice or removing nothing.
     */
    private BroadcastReceiver mScheduleReceiver;
    /**
     * Overwritten by every create call and read by the receiver and by the error paths.
     */
    private String mCallbackId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering at creation means the receiver is already listening before any create call
        // can trigger a result broadcast.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        if (mScheduleReceiver == null) {
            mScheduleReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "action_schedule_create_result".equals(intent.getAction())) {
                        // A broadcast without the extra reads as false and is reported as a failed
                        // creation.
                        boolean result = intent.getBooleanExtra("key_schedule_create_result", false);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("scheduleCreateResult", result);
                            callback(new ActionResponse(ActionResponse.Status.OK, object), mCallbackId);
                        } catch (JSONException e) {
                            // Error code 2 marks a failure to build the JSON reply, while code 3
                            // in create marks a failure to parse or create.
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "error json")), mCallbackId);
                            e.printStackTrace();
                        }

                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_schedule_create_result");
            // LocalBroadcastManager delivers only in-process broadcasts, so only senders in the
            // same app process reach this receiver.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScheduleReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (mScheduleReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScheduleReceiver);
            // Clearing the field lets a later onCreate register a fresh receiver.
            mScheduleReceiver = null;
        }
    }

    @PluginAction(async = true)
    public ActionResponse create(ActionRequest req) {
        JSONObject jsonObject = req.args;
        // Stored before parsing so that both the error callback below and the later broadcast
        // target this request.
        mCallbackId = req.callbackId;
        try {
            JsScheduleModel scheduleModel = JsonUtils.fromJson(jsonObject.toString(), JsScheduleModel.class);
            createSchedule(scheduleModel);
        } catch (Exception e) {
            // Any exception is reported as error code 3 with its message, including the one from a
            // null args object; that message may itself be null.
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mCallbackId);
        }


        // The real result reaches the caller only through callback, either the error above or the
        // receiver's reply.
        return ActionResponse.furtherResponse();
    }

    private void createSchedule(JsScheduleModel jsScheduleModel) {
        // Nothing happens unless the plugin's context is an Activity.
        if (getContext() instanceof Activity) {
            if (jsScheduleModel != null) {
                jsScheduleModel.toScheduleCreateModel();
            }

            CalendarInterface.getInstance();
            getContext();
        }
    }

    public static class JsScheduleModel{
        @JSONField(name = "text")
        public String scheduleContent;

        @JSONField(name = "allDay")
        public Boolean allDay;

        @JSONField(name = "startTime")
        public Long start;

        @JSONField(name = "endTime")
        public Long end;

        @JSONField(name = "remindMinutes")
        public Integer remindMinutes;

        @JSONField(name = "remindType")
        public Integer remindType;

        @JSONField(name = "repeat")
        public Integer repeat;

        @JSONField(name = "comment")
        public String comment;


        /**
         * Only supplied values reach the builder: empty text and null fields are skipped, so the
         * builder keeps its own values for them. For example, {"text":"","allDay":true} sets only
         * allDay.
         */
        public ScheduleCreateModel toScheduleCreateModel() {
            ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
            if (!TextUtils.isEmpty(scheduleContent)) {
                builder.content = scheduleContent;
            }
            if (allDay != null) {
                builder.allDay = allDay;
            }
            if (start != null) {
                builder.start = start;
            }
            if (end != null) {
                builder.end = end;
            }
            if (remindMinutes != null) {
                builder.remindMinutes = remindMinutes;
            }
            if (remindType != null) {
                builder.remindType = remindType;
            }
            if (repeat != null) {
                builder.repeat = repeat;
            }
            if (comment != null) {
                builder.comment = comment;
            }

            return builder.build();
        }
    }
}
