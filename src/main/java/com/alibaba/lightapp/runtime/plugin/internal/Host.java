/*
 * Turns page "lwp" requests into queued offline tasks and answers each request once: with the
 * task's result, or after a capped wait with locally stored data. lwp enqueues the task, records
 * its key against the request's callbackId, and posts a delayed fallback on a main-looper Handler.
 * The receiver registered in onCreate stores every result that arrives and answers with it if the
 * callback is still pending; otherwise it dispatches a "hostTaskEvent". Whichever side removes the
 * key from mTaskCallbackMap first sends the reply. query reports the current status of a list of
 * task ids from a background thread.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.offline.OfflineTask;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskEngine;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskExecutor;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskResult;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Host extends Plugin {
    /**
     * Upper bound, in milliseconds, on the wait before the fallback reply is sent.
     */
    private static final long MAX_INTERVAL = 10000;
    /**
     * Upper bound on the retry count handed to the offline task.
     */
    private static final int MAX_RETRY_TIME = 100;
    private static final String TAG = "Host";
    public static final String KEY_REQUEST_ID = "requestId";
    private BroadcastReceiver mReceiver;
    /**
     * Maps each task key to the callbackId of a request that has not been answered yet. Removing
     * the entry claims the right to reply.
     */
    private HashMap<String, String> mTaskCallbackMap;
    /**
     * Holds every result received by broadcast, by task key, until onDestroy, so the delayed
     * fallback can still answer with a result that arrived before it ran.
     */
    private HashMap<String, OfflineTaskResult> mTaskResultMap;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Host() {
        this.mTaskCallbackMap = new HashMap<>();
        this.mTaskResultMap = new HashMap<>();
        this.mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("action_offline_task".equals(intent.getAction())) {
                    // Broadcasts without a result extra are ignored.
                    OfflineTaskResult result = (OfflineTaskResult) intent.getParcelableExtra("intent_key_offline_task_result");
                    if (result != null) {
                        // The result is stored whether or not a request is waiting, because the
                        // delayed runnable checks this map when it runs.
                        Host.this.mTaskResultMap.put(result.mTaskKey, result);
                        if (Host.this.mTaskCallbackMap.containsKey(result.mTaskKey)) {
                            TraceUtils.trace("offline", Host.TAG, "broadcast result callback, task " + result.mTaskKey);
                            // Removing the id here makes the pending delayed runnable return
                            // without replying.
                            String callbackId = Host.this.mTaskCallbackMap.remove(result.mTaskKey);
                            JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("taskId", result.mTaskKey);
                                resultObj.put("status", result.mStatus);
                                resultObj.put("statusCode", result.mStatusCode);
                                resultObj.put("responseText", result.mTaskResponseText);
                                resultObj.put("requestId", result.mRequestId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Host.this.success(resultObj, callbackId);
                            return;
                        }
                        // No request is waiting for this task, for example because the fallback
                        // already replied. The result is therefore sent as an event with fewer
                        // fields: it has no statusCode and no responseText.
                        TraceUtils.trace("offline", Host.TAG, "broadcast result dispatch, task " + result.mTaskKey);
                        JSONObject resultDisObj = new JSONObject();
                        try {
                            resultDisObj.put("taskId", result.mTaskKey);
                            resultDisObj.put("status", result.mStatus);
                            resultDisObj.put("requestId", result.mRequestId);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        Host.this.dispatchEvent("hostTaskEvent", resultDisObj);
                    }
                }
            }
        };
    }

    @PluginAction(async = true)
    public ActionResponse lwp(ActionRequest req) {
        // The page URL's host becomes the task domain and the first part of the local-storage key
        // that the fallback reads.
        String domain = Uri.parse(getOriginalUrl(req.url)).getHost();
        String uri = req.args.optString("uri");
        String data = req.args.optString("body");
        String itemName = req.args.optString("itemName");
        String requestId = req.args.optString("requestId");
        long interval = req.args.optLong("interval", 500);
        // For example, an interval of 30000 waits 10000 ms, and a missing interval waits 500 ms.
        // There is no lower bound, so negative values pass through.
        long maxInterval = interval > MAX_INTERVAL ? MAX_INTERVAL : interval;
        int optInt = req.args.optInt("retryTime", 0);
        // For example, a retryTime of 250 becomes 100, and a missing value gives 0.
        int retryTime = optInt > MAX_RETRY_TIME ? MAX_RETRY_TIME : optInt;
        long time = System.currentTimeMillis();
        Map<String, String> trackArgs = new HashMap();
        trackArgs.put("uri", uri);
        // The same timestamp serves as the tracking sessionId, the task time and part of the
        // hashed key.
        trackArgs.put("sessionId", String.valueOf(time));
        DoraemonTools.getStatistics().ctrlClicked("oa_host_cloud_lwp_request", trackArgs);
        final OfflineTaskInfo info = new OfflineTaskInfo();
        // The key is the MD5 of uri, body and timestamp wrapped in "X" on both sides, so two
        // identical requests in the same millisecond share a key.
        info.mKey = StringUtils.getAppendString("X", Md5Utils.getMD5(StringUtils.getAppendString(uri, data, String.valueOf(time))), "X");
        info.mDomain = domain;
        info.mTime = time;
        info.mUrl = uri;
        info.mResultStorageId = itemName;
        info.mExtras = data;
        info.mMaxRetryTime = retryTime;
        info.mRequestId = requestId;
        // If enqueueTask refuses the task, the request fails at once with code 3, and no callback
        // or fallback is registered.
        if (OfflineTaskExecutor.getInstance().enqueueTask(new OfflineTask(info))) {
            OfflineTaskExecutor.getInstance().start();
            final ActionRequest actionRequest = req;
            // The callback is registered before the fallback is posted, so that whichever of the
            // receiver and the runnable removes it first is the one that replies.
            this.mTaskCallbackMap.put(info.mKey, req.callbackId);
            // After the interval, answer with the result if it arrived, otherwise with the locally stored data.
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    // Null means the broadcast already replied or onDestroy cleared the map, so
                    // nothing more is sent.
                    if (Host.this.mTaskCallbackMap.remove(info.mKey) == null) {
                        return;
                    }
                    JSONObject resultObj = null;
                    if (Host.this.mTaskResultMap.containsKey(info.mKey)) {
                        TraceUtils.trace("offline", Host.TAG, "jsapi result callback, task " + info.mKey);
                        OfflineTaskResult result = Host.this.mTaskResultMap.get(info.mKey);
                        resultObj = new JSONObject();
                        try {
                            resultObj.put("taskId", result.mTaskKey);
                            resultObj.put("status", result.mStatus);
                            resultObj.put("statusCode", result.mStatusCode);
                            resultObj.put("responseText", result.mTaskResponseText);
                            resultObj.put("requestId", result.mRequestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Host.this.success(resultObj, actionRequest.callbackId);
                        return;
                    }
                    // As a fallback, this reads stored JSON under domain plus itemName, or uses
                    // {"responseText":""} when nothing is stored. It then marks the task RUNNING
                    // and adds its key and requestId.
                    TraceUtils.trace("offline", Host.TAG, "jsapi no result callback, task " + info.mKey);
                    try {
                        ContactInterface instance = ContactInterface.getInterfaceImpl();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(info.mDomain);
                        stringBuilder.append(info.mResultStorageId);
                        String localData = instance.getJsonContentByKey(stringBuilder.toString());
                        if (TextUtils.isEmpty(localData)) {
                            resultObj = new JSONObject();
                            resultObj.put("responseText", "");
                        } else {
                            // If the stored text is not a JSON object, the exception leaves
                            // resultObj null and the reply below is sent with null.
                            resultObj = new JSONObject(localData);
                        }
                        resultObj.put("taskId", info.mKey);
                        resultObj.put("status", OfflineTaskInfo.TaskStatus.RUNNING.getStatus());
                        resultObj.put("requestId", info.mRequestId);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    Host.this.success(resultObj, actionRequest.callbackId);
                }
            }, maxInterval);
        } else {
            fail(buildErrorResult(3, "unknown error"), req.callbackId);
        }
        // The real answer is delivered later through callbackId, by fail, by the receiver or by
        // the fallback.
        return ActionResponse.furtherResponse();
    }

    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_offline_task");
        // This registration pairs with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mReceiver, intentFilter);
    }

    public void onDestroy() {
        if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mReceiver);
        }
        // The maps are cleared before super, so any fallback still posted on mHandler finds no
        // callback and returns silently.
        this.mTaskCallbackMap.clear();
        this.mTaskResultMap.clear();
        super.onDestroy();
    }

    @PluginAction(async = true)
    public ActionResponse query(final ActionRequest req) {
        JSONArray taskArray = req.args.optJSONArray("taskIds");
        final ArrayList<String> taskIdList = new ArrayList<>();
        if (taskArray != null) {
            try {
                if (taskArray.length() > 0) {
                    for (int i2 = 0; i2 < taskArray.length(); i2++) {
                        // Each element is cast to String before it is added to the list.
                        taskIdList.add((String) taskArray.get(i2));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing or empty taskIds list returns an ERROR response synchronously, and no callback
        // follows.
        if (taskIdList.isEmpty()) {
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
        Aether.getThreadPool().start(TAG, new Runnable() {
            public void run() {
                // This runs on Aether's thread pool. A null map yields an empty array, and the
                // array follows the map's iteration order, not the order of taskIds.
                HashMap<String, OfflineTaskInfo.TaskStatus> statusMap = OfflineTaskEngine.queryTaskStatus(taskIdList);
                JSONArray arr = new JSONArray();
                if (statusMap != null) {
                    for (String key : statusMap.keySet()) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("taskId", key);
                            resultObj.put("status", statusMap.get(key).getStatus());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        arr.put(resultObj);
                    }
                }
                Host.this.success(arr, req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }
}
