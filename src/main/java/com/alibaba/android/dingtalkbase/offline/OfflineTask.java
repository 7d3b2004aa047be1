/*
 * Sends one stored offline request over LWP and records its outcome. run() hands the work to the
 * executor from OfflineTaskContext. The request is built from the task's URL, JSON headers and
 * UTF-8 extras, and the reply leads to onSuccess, to onFail, or to a saved retry. Both outcome
 * methods write the new status and server time through OfflineTaskDB and send an OfflineTaskResult
 * as a local broadcast under "action_offline_task". Two static key sets, shared by every instance,
 * track requests in flight and tasks whose status row was not updated.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.offline.db.OfflineTaskDB;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskResult;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTask implements Runnable {
    private static final String TAG = OfflineTask.class.getSimpleName();
    /**
     * Mutated in place: the retry count, status and time are written here before being saved
     * through OfflineTaskDB.
     */
    public OfflineTaskInfo mInfo;

    /**
     * Holds keys whose status update in OfflineTaskDB changed no row. It is shared by all
     * instances and synchronized because tasks run on executor threads.
     */
    private static Set<String> skippedTasks = Collections.synchronizedSet(new HashSet<String>());
    /**
     * A key is added just before its request is sent and removed as soon as the reply arrives, so
     * isTaskRunning reports only requests in flight.
     */
    private static Set<String> runningTasks = Collections.synchronizedSet(new HashSet<String>());

    public OfflineTask(OfflineTaskInfo info) {
        // Only debug mode rejects a null info. Otherwise null is stored, and run() then just moves
        // the queue on to the next task.
        if (info == null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new IllegalArgumentException("OfflineTaskInfo can't be null");
        }
        mInfo = info;
    }

    public static long currentServerTime() {
        // When $ipChange is set and supports this id, the call is handed to it and the body below
        // is skipped; most methods here start with the same guard.
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39956")) {
            return ((Long)$ipChange.ipc$dispatch("39956", new Object[0])).longValue();
        } else {
            long cuttentTime = LWP.currentServerTime();
            // A non-positive LWP value, such as 0, falls back to the device clock.
            return cuttentTime > 0 ? cuttentTime : System.currentTimeMillis();
        }
    }

    /**
     * Wraps the text as {"reason": reason}. If building the JSON throws, the raw text is returned
     * instead.
     */
    private String toReasonJson(String reason) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39971")) {
            return (String)$ipChange.ipc$dispatch("39971", new Object[]{this, reason});
        }
        JSONObject reasonObj = new JSONObject();
        try {
            reasonObj.put("reason", reason);
            return reasonObj.toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return reason;
    }

    private static void addSkippedTask(String key) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40045")) {
            $ipChange.ipc$dispatch("40045", new Object[]{key});
            return;
        }
        // Null or empty keys are never stored, and isSkippedTasks returns false for them as well.
        if (!TextUtils.isEmpty(key)) {
            skippedTasks.add(key);
        }
    }

    public static boolean isSkippedTasks(String key) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39991")) {
            return ((Boolean)$ipChange.ipc$dispatch("39991", new Object[]{key})).booleanValue();
        }
        return !TextUtils.isEmpty(key) && skippedTasks.contains(key);
    }

    public static boolean isTaskRunning(String key) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40003")) {
            return ((Boolean)$ipChange.ipc$dispatch("40003", new Object[]{key})).booleanValue();
        }
        return !TextUtils.isEmpty(key) && runningTasks.contains(key);
    }

    /**
     * A limit of 0 means the default of 10. For example, with mMaxRetryTime 0, mRetry 10 is still
     * valid and 11 is invalid; with a limit of 3, the task becomes invalid at 4.
     */
    public boolean isInvalid() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39981")) {
            return ((Boolean)$ipChange.ipc$dispatch("39981", new Object[]{this})).booleanValue();
        }
        int max = mInfo.mMaxRetryTime;
        if (max == 0) {
            return mInfo.mRetry > 10;
        } else {
            return mInfo.mRetry > max;
        }
    }

    /**
     * Counts a failed rate and a fail event, marks the task FAIL with the current server time,
     * saves it, and broadcasts the result to local listeners.
     */
    protected void onFail(String responseText, String code) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40019")) {
            $ipChange.ipc$dispatch("40019", new Object[]{this, responseText, code});
            return;
        }
        Statistics statistics =
                        (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitRateFail("offline","lwpTask",mInfo.mUrl, code,responseText);
        HashMap<String, String> map = new HashMap<>();
        map.put("uri", mInfo.mUrl);
        map.put("sessionId", String.valueOf(System.currentTimeMillis()));
        map.put("status", code);
        com.alibaba.android.dingtalkbase.tools.DoraemonTools.getStatistics().ctrlClicked(null, "oa_host_cloud_lwp_fail", map);
        String tag = TAG;
        // The status is kept in a local as well as on mInfo, so the broadcast reports the same
        // value that was saved.
        OfflineTaskInfo.TaskStatus status = mInfo.mTaskStatus = OfflineTaskInfo.TaskStatus.FAIL;
        mInfo.mTime = currentServerTime();
        int effect = OfflineTaskDB.updateTaskStatus(mInfo);
        // An update that touches no row (effect 0 or less) puts the key in the skipped set, so
        // isSkippedTasks can report that the stored status did not change.
        if (effect <= 0) {
            addSkippedTask(mInfo.mKey);
        }
        TraceUtils.trace("offline", tag, StringUtils.getAppendString("task fail ", mInfo.mKey, " code ", code, "  ", String.valueOf(effect)));
        Intent intent = new Intent("action_offline_task");
        OfflineTaskResult result = new OfflineTaskResult();
        result.mStatusCode = code;
        result.mStatus = status.getStatus();
        result.mTaskKey = mInfo.mKey;
        result.mStorageKey = mInfo.mResultStorageId;
        result.mTaskDomain = mInfo.mDomain;
        result.mTaskResponseText = responseText;
        // A stored 0 is reported as 10, the same default limit that isInvalid applies.
        result.mMaxRetryTime = mInfo.mMaxRetryTime == 0 ? 10 : mInfo.mMaxRetryTime;
        result.mUrl = mInfo.mUrl;
        intent.putExtra("intent_key_offline_task_result", result);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Mirrors onFail with status SUCCESS, and also reports mRequestId. The reply's 500 branch also
     * ends up here, so SUCCESS means the task finished rather than that the server accepted it.
     */
    protected void onSuccess(String responseText, String code) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40035")) {
            $ipChange.ipc$dispatch("40035", new Object[]{this, responseText, code});
            return;
        }
        Statistics statistics =
                (Statistics) Doraemon.getArtifact("STATISTICS");
        // A code of "500" is counted as a failed rate even though the task is saved as SUCCESS.
        if ("500".equals(code)) {
            statistics.commitRateFail("offline","lwpTask",mInfo.mUrl, code,responseText);
        } else {
            statistics.commitRateSuccess("offline","lwpTask",mInfo.mUrl);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uri", mInfo.mUrl);
        map.put("sessionId", String.valueOf(System.currentTimeMillis()));
        map.put("status", code);
        com.alibaba.android.dingtalkbase.tools.DoraemonTools.getStatistics().ctrlClicked(null, "oa_host_cloud_lwp_response", map);
        String tag = TAG;
        OfflineTaskInfo.TaskStatus status = mInfo.mTaskStatus = OfflineTaskInfo.TaskStatus.SUCCESS;
        mInfo.mTime = currentServerTime();
        int effect = OfflineTaskDB.updateTaskStatus(mInfo);
        if (effect <= 0) {
            addSkippedTask(mInfo.mKey);
        }
        TraceUtils.trace("offline", tag, StringUtils.getAppendString("task success ", mInfo.mKey, " code ", code, "  ", String.valueOf(effect)));
        Intent intent = new Intent("action_offline_task");
        OfflineTaskResult result = new OfflineTaskResult();
        result.mStatusCode = code;
        result.mStatus = status.getStatus();
        result.mTaskKey = mInfo.mKey;
        result.mStorageKey = mInfo.mResultStorageId;
        result.mTaskDomain = mInfo.mDomain;
        result.mTaskResponseText = responseText;
        result.mMaxRetryTime = mInfo.mMaxRetryTime == 0 ? 10 : mInfo.mMaxRetryTime;
        result.mUrl = mInfo.mUrl;
        result.mRequestId = mInfo.mRequestId;
        intent.putExtra("intent_key_offline_task_result", result);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    @Override
    public void run() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40052")) {
            $ipChange.ipc$dispatch("40052", new Object[]{this});
            return;
        }
        // run() returns as soon as the work is queued; the request and its reply happen on the
        // context's executor.
        OfflineTaskContext.getInstance().getExecutor().execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39931")) {
                    $ipChange.ipc$dispatch("39931", new Object[]{this});
                    return;
                }
                // A task with no info still calls nextTask, so the queue keeps moving.
                if (mInfo == null) {
                    OfflineTaskExecutor.getInstance().nextTask();
                    return;
                }
                runningTasks.add(mInfo.mKey);
                TraceUtils.trace("offline", TAG, StringUtils.getAppendString("run task ", mInfo.mKey));
                String tag = TAG;
                Request.Builder builder = Request.request(mInfo.mUrl);
                // These fixed headers are set before the custom headers from mHeaders.
                builder.header("dt", "j");
                builder.header("f", "h5");
                if (!TextUtils.isEmpty(mInfo.mHeaders)) {
                    // Each top-level key of mHeaders becomes a header, with its value read as a
                    // string by optString. If mHeaders is not valid JSON, the constructor throws,
                    // no custom header is added, and the request is still sent.
                    try {
                        JSONObject headersObj = new JSONObject(mInfo.mHeaders);
                        Iterator<String> headerKeys = headersObj.keys();
                        while (headerKeys.hasNext()) {
                            String keyInner = headerKeys.next();
                            String valueInner = headersObj.optString(keyInner);
                            builder.header(keyInner, valueInner);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The extras string is the request body, encoded as UTF-8.
                    byte[] data = mInfo.mExtras.getBytes("utf-8");
                    builder.payload(data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Request request = builder.build();
                // While the context reports a connection, the request may take 30 s. Before the
                // first onConnected callback, or after a disconnect, it gets only 1 s.
                if (OfflineTaskContext.getInstance().isConnected()) {
                    request.setTimeout(30000L);
                } else {
                    request.setTimeout(1000L);
                }
                LWP.ask(request, new Reply<Response>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void on(Response response) {
                        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "39892")) {
                            $ipChange.ipc$dispatch("39892", new Object[]{this, response});
                            return;
                        }
                        String tag = TAG;
                        // The key is removed first, whatever the outcome below turns out to be.
                        runningTasks.remove(mInfo.mKey);
                        TraceUtils.trace("offline", TAG, StringUtils.getAppendString("task response from lwp:", mInfo.mKey));
                        // The decoder is picked from the reply's own "dt" header and is used for
                        // both the OK body and the error body.
                        Cast lwpCast = CastFactory.getCast(response.header("dt"));
                        try {
                            Constants.Status state = response.status();
                            byte[] bytes = response.payload();
                            if (Constants.Status.OK == state) {
                                String result = lwpCast.cast(bytes, String.class);
                                onSuccess(result, String.valueOf(state.code));
                            } else if (Constants.Status.INTERNAL_SERVER_ERROR == state) {
                                // a server error still finishes the task, carrying its reason
                                ResultError error = lwpCast.cast(bytes, ResultError.class);
                                if (error != null) {
                                    onSuccess(toReasonJson(error.reason), error.code);
                                } else {
                                    onSuccess(toReasonJson("unknown error"), String.valueOf(Constants.Status.UNKNOWN.code));
                                }
                            } else {
                                // Every status other than OK and 500 counts as one retry. For
                                // example, with the default limit, the eleventh such reply makes
                                // isInvalid true and fails the task with code "3".
                                mInfo.increaseRetryTime();
                                if (isInvalid()) {
                                    onFail("retry too many times", "3");
                                } else if (Constants.Status.REQUEST_TIMEOUT != state && Constants.Status.NETWORK_BROKEN != state) {
                                    onFail(bytes != null ? new String(bytes, "utf-8") : "", String.valueOf(state.code));
                                } else {
                                    // timeout or broken network: keep the task for a later retry
                                    TraceUtils.trace("offline", TAG, StringUtils.getAppendString("task retry ", mInfo.mKey, " time ", String.valueOf(mInfo.mRetry)));
                                    // Only the retry count and time are saved here; the status is
                                    // left unchanged, so the task stays stored for a later run.
                                    mInfo.mTime = currentServerTime();
                                    OfflineTaskDB.updateRetryTime(mInfo);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in decoding or in the outcome handlers ends the task
                            // as a failure with the UNKNOWN status code.
                            onFail("unknown error", "" + Constants.Status.UNKNOWN.code);
                        } finally {
                            // nextTask runs after every reply, including failed ones, so the
                            // executor can move on to the next task.
                            OfflineTaskExecutor.getInstance().nextTask();
                        }
                    }
                });
            }
        });
    }
    /**
     * This is the dispatch hook that the method guards above check.
     */
    private static transient IpChange $ipChange;
}
