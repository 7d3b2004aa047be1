/*
 * Listens through LocalBroadcastManager for offline-task results and stores them. runTask
 * registers the receiver. Each action_offline_task broadcast that carries a result raises an alarm
 * if the task failed, traces the save, builds a JSON record and writes it on a background thread.
 * The write uses a key made from the task domain and storage key. An init message with command 22
 * unregisters the receiver.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskResult;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * offline receiver initial, get the response from the worker manger and save offline task into db
 * the receiver is unregistered on an init message
 */
@STInitDesc(name = "offline_receiver",
        stages = InitStage.MAIN_CREATE,
        depends = "wk_manger")
public class OfflineReceiverTask extends STInitTask {

    /**
     * Null until runTask registers a receiver. unregisterOfflineReceiver checks it, so an
     * unregister that comes before registration does nothing.
     */
    BroadcastReceiver receiver;

    public OfflineReceiverTask() {
        super("offline_receiver");
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        if (message.command() == 22) {
            unregisterOfflineReceiver();
        }
    }


    public void initOfflineTaskReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_offline_task".equals(intent.getAction())) {
                    final OfflineTaskResult result = intent.getParcelableExtra("intent_key_offline_task_result");
                    // A broadcast without a result extra is ignored, so nothing is alarmed, traced
                    // or stored for it.
                    if (result == null) {
                        return;
                    }

                    //离线开发提供失败告警
                    if (result.mStatus == OfflineTaskInfo.TaskStatus.FAIL.getStatus()) {
                        // Failure alarms carry type 9 with the task key, retry limit, URL and
                        // domain, and go to the light-app runtime's alarm interface.
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("type", "9");
                        paramsMap.put("hostTaskId", result.mTaskKey);
                        paramsMap.put("maxRetryTimes", String.valueOf(result.mMaxRetryTime));
                        paramsMap.put("requestUri", result.mUrl);
                        paramsMap.put("requestDomain", result.mTaskDomain);
                        LightAppRuntimeReverseInterface.getInterfaceImpl().getAlarmInterface().warn(paramsMap);
                    }
                    TraceUtils.trace("offline",TAG,StringUtils.getAppendString("task save ",result.mTaskKey));

                    // Rows are keyed by joining the task domain and storage key with
                    // getAppendString; insertOrReplaceJson below uses the same key.
                    final String appendString = StringUtils.getAppendString(result.mTaskDomain, result.mStorageKey);
                    JSONObject json = new JSONObject();
                    // If a put fails the exception is only printed, and the partly filled JSON is
                    // still stored.
                    try {
                        json.put("taskId", result.mTaskKey);
                        json.put("statusCode", result.mStatusCode);
                        json.put("responseText", result.mTaskResponseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final JSONObject finalJson = json;
                    // write to db off the main thread
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            ContactInterface.getInterfaceImpl().insertOrReplaceJson(appendString, finalJson.toString());
                        }
                    });
                }
            }
        };
        IntentFilter filter = new IntentFilter("action_offline_task");
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(receiver, filter);
    }

    @Override
    public void runTask() {
        initOfflineTaskReceiver();
    }

    public void unregisterOfflineReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(receiver);
        }
    }
}
