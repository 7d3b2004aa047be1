/*
 * Holds short-lived data that a light app page saves before a face-recognition step, and returns
 * it once that step reports in. save writes the record to RuntimeCacheDs with a five-minute expiry
 * and marks its domain_bizType_corpId key as started in RuntimeCacheManager. restore needs that
 * mark; it remembers the request and arms a 60-second timeout. A local ACTION_FACE_RECOGNITION
 * broadcast then calls doRestoreData, which reads and deletes the record and answers the restore
 * callback with the broadcast's extData. The mRunning flag lets only one of the broadcast and the
 * timeout finish each restore.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.cache.RuntimeCacheDs;
import com.alibaba.lightapp.runtime.cache.RuntimeCacheManager;
import com.alibaba.lightapp.runtime.cache.RuntimeCacheObject;
import com.alibaba.lightapp.runtime.util.LauncherUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现人脸等敏感动作后的半自动化数据回传
 */
public class RuntimeCache extends Plugin {

    /**
     * Each method, including those of the anonymous runnables and the receiver, first asks
     * AndroidInstantRuntime whether a replacement is registered for its id. If one is, the
     * arguments go to ipc$dispatch and the body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String TAG = "RuntimeCache";
    /**
     * 人脸识别事件广播
     */
    public static final String ACTION_FACE_RECOGNITION = "runtime_cache_action_face_recognition";

    /**
     * restore扩展数据
     */
    public static final String INTENT_EXTRA_EXT_DATA = "extData";
    /**
     * restore最长等待时间
     */
    private static final long RESTORE_TIMEOUT = 60000;
    /**
     * 缓存持续时间
     */
    private static final long DEFAULT_EXPIRE_TIME = 5 * 60 * 1000;

    /**
     * 缓存不存在
     */
    private static final int ERROR_CODE_NO_DATA = 12300;
    /**
     * 缓存已过期
     */
    private static final int ERROR_CODE_EXPIRE = 12301;

    /**
     * 队列执行中
     */
    private AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Identity (domain, bizType, corpId) of the latest restore request, with no data or expiry.
     * doRestoreData and the timeout task use it to query, delete and finish the matching entry,
     * and each restore call replaces it.
     */
    private RuntimeCacheObject mCacheObject;
    /**
     * Created once by registerReceiver. While it is non-null, later registrations do nothing, and
     * unregisterReceiver knows there is a receiver to remove.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Callback id of the latest restore, which receives every later answer of that restore,
     * success or error. Because each restore call overwrites it, only the most recent pending
     * restore gets a result.
     */
    private String mCallbackId;

    private static final String CONFIG_SWITCH_CLOSED = "runtime_cache_closed";

    /**
     * Joins the parts with underscores: host "h", bizType "face" and corpId "c1" give "h_face_c1".
     * save, restore and both finishing paths must build the same key, or RuntimeCacheManager's
     * start and finish state will not match up.
     */
    private static String buildKey(String domain, String bizType, String corpId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74119")) {
            return (String) ipChange.ipc$dispatch("74119", new Object[]{domain, bizType, corpId});
        }
        return StringUtils.getAppendString(domain, "_", bizType, "_", corpId);
    }

    private void doRestoreData(final String extData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74125")) {
            ipChange.ipc$dispatch("74125", new Object[]{this, extData});
            return;
        }
        // Clears the flag only if restore armed it and the timeout has not yet fired. Otherwise
        // the restore is already answered, or none is pending, and this broadcast is ignored.
        if (!mRunning.compareAndSet(true, false)) {
            return;
        }
        // Finishes the key before any check, so even an error answer releases it in
        // RuntimeCacheManager.
        if (mCacheObject != null) {
            String key = buildKey(mCacheObject.mDomain, mCacheObject.mBizType, mCacheObject.mCorpId);
            RuntimeCacheManager.getInstance().finish(key);
        }
        // Empty extData, or no stored callback id, ends the restore with ERROR_CODE_NO_DATA and
        // leaves the stored record untouched.
        if (TextUtils.isEmpty(mCallbackId) || TextUtils.isEmpty(extData)) {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache ext data empty, bizType:",
                    mCacheObject == null ? null : mCacheObject.mBizType, " ", mCallbackId));
            this.callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_NO_DATA,
                    "ext data empty")), mCallbackId);
            return;
        }
        AndTools.createThread("RuntimeCache").start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74105")) {
                    ipChange.ipc$dispatch("74105", new Object[]{this});
                    return;
                }
                RuntimeCacheObject object = RuntimeCacheDs.getInstance().query(mCacheObject);
                if (object == null) {
                    TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache restore data not exist, bizType:",
                            mCacheObject == null ? null : mCacheObject.mBizType, " ", mCallbackId));
                    RuntimeCache.this.callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_NO_DATA,
                            "restore data not exist")), mCallbackId);
                    return;
                }
                // 取过一次即删除
                RuntimeCacheDs.getInstance().delete(mCacheObject);
                // Worked example: a record saved at 1,000,000 ms has expiry 1,300,000. Read at
                // 1,120,000 it has 180,000 left and is accepted; read at 1,310,000 it gives
                // -10,000 and is rejected. A value above DEFAULT_EXPIRE_TIME means the expiry lies
                // more than five minutes past the current clock, and is also reported as expired.
                long restTime = object.mExpireTime - LauncherUtil.getCurrentTime();
                if (restTime < 0 || restTime > DEFAULT_EXPIRE_TIME) {
                    TraceUtils.trace("lightapp", TAG, "RuntimeCache restore data expire " + object.mExpireTime);
                    RuntimeCache.this.callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_EXPIRE,
                            "restore data expire")), mCallbackId);
                    return;
                }
                try {
                    // The success payload echoes bizType and corpId, passes the saved data string
                    // on unchanged, and parses extData into a nested object. extData that is not
                    // JSON object text lands in the catch below with code 3.
                    JSONObject data = new JSONObject();
                    data.put("bizType", object.mBizType);
                    data.put("corpId", object.mCorpId);
                    data.put("data", object.mData);
                    data.put("extData", new JSONObject(extData));
                    success(data, mCallbackId);
                } catch (JSONException e) {
                    TraceUtils.trace("lightapp", TAG, "RuntimeCache save data err " + CommonUtils.getStackMsg(e));
                    RuntimeCache.this.callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                            "restore data err")), mCallbackId);
                }
            }
        });
    }

    /**
     * Listens on the app-wide LocalBroadcastManager for ACTION_FACE_RECOGNITION only. The guard
     * keeps repeated calls from registering a second receiver.
     */
    private void registerReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74134")) {
            ipChange.ipc$dispatch("74134", new Object[]{this});
            return;
        }
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74111")) {
                    ipChange.ipc$dispatch("74111", new Object[]{this, context, intent});
                    return;
                }
                if (ACTION_FACE_RECOGNITION.equals(intent.getAction())) {
                    // If the extra is missing, null reaches doRestoreData and is answered as empty
                    // data.
                    String extData = intent.getStringExtra(INTENT_EXTRA_EXT_DATA);
                    doRestoreData(extData);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FACE_RECOGNITION);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74145")) {
            ipChange.ipc$dispatch("74145", new Object[]{this});
            return;
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74128")) {
            ipChange.ipc$dispatch("74128", new Object[]{this});
            return;
        }
        super.onCreate();
        // Registering at creation lets a broadcast complete a pending restore at any time until
        // onDestroy.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74132")) {
            ipChange.ipc$dispatch("74132", new Object[]{this});
            return;
        }
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Starts waiting for the face-recognition broadcast. It answers at once with code 2 for a
     * missing page URL or an empty bizType or corpId. It answers with ERROR_CODE_NO_DATA for a key
     * RuntimeCacheManager does not report as running. Otherwise it returns furtherResponse, and
     * the real answer arrives later through mCallbackId.
     */
    @PluginAction(async = true)
    public ActionResponse restore(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74139")) {
            return (ActionResponse) ipChange.ipc$dispatch("74139", new Object[]{this, request});
        }
        // Stored before validation, so even a request rejected below replaces the callback id of
        // an earlier pending restore.
        mCallbackId = request.callbackId;
        final String bizType = request.args.optString("bizType");
        final String corpId = request.args.optString("corpId");
        String url = getOriginalUrl(request.url);
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "url err"));
        }
        Uri uri = Uri.parse(url);
        // The page URL's host becomes the domain part of the key, so restore finds only data saved
        // from a page on the same host.
        final String domain = uri.getHost();
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(corpId)) {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache params empty, bizType:", bizType));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "params err"));
        }
        final String key = buildKey(domain, bizType, corpId);
        if (!RuntimeCacheManager.getInstance().isRunning(key)) {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache no cache put, bizType:", bizType));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_NO_DATA, "no cache put"));
        }
        RuntimeCacheObject object = new RuntimeCacheObject();
        object.mDomain = domain;
        object.mBizType = bizType;
        object.mCorpId = corpId;
        mCacheObject = object;
        mRunning.set(true);
        Runnable task = new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74102")) {
                    ipChange.ipc$dispatch("74102", new Object[]{this});
                    return;
                }
                // If doRestoreData already cleared the flag, this timeout does nothing. The posted
                // task stays queued, so this check alone is what stops a late timeout.
                if (!mRunning.compareAndSet(true, false)) {
                    return;
                }
                // Cleanup runs on a worker thread because it deletes the database row. It then
                // finishes the key and answers "restore timeout" with ERROR_CODE_NO_DATA.
                AndTools.createThread("RuntimeCache").start(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "74093")) {
                            ipChange.ipc$dispatch("74093", new Object[]{this});
                            return;
                        }
                        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache restore timeout, bizType:", bizType, " ", mCallbackId));
                        RuntimeCacheDs.getInstance().delete(mCacheObject);
                        RuntimeCacheManager.getInstance().finish(key);
                        RuntimeCache.this.callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_NO_DATA,
                                "restore timeout")), mCallbackId);
                    }
                });;
            }
        };
        // After RESTORE_TIMEOUT, 60 s, the task above runs on the main looper.
        MainLooperHandler.instance().postDelayed(task, RESTORE_TIMEOUT);
        return ActionResponse.furtherResponse();
    }

    /**
     * Stores page data for a later restore. The page URL, data, bizType and corpId must all be
     * present, otherwise the answer is code 2. The write happens on a worker thread, and the
     * result goes to this request's own callback id, not to mCallbackId.
     */
    @PluginAction(async = true)
    public ActionResponse save(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74142")) {
            return (ActionResponse) ipChange.ipc$dispatch("74142", new Object[]{this, request});
        }
        final String callbackId = request.callbackId;
        final String bizType = request.args.optString("bizType");
        final String corpId = request.args.optString("corpId");
        final String data = request.args.optString("data");
        String url = getOriginalUrl(request.url);
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "url err"));
        }
        Uri uri = Uri.parse(url);
        final String domain = uri.getHost();
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(corpId)) {
            TraceUtils.trace("lightapp", TAG,
                    StringUtils.getAppendString("RuntimeCache params empty, bizType:", bizType));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "params err"));
        }
        AndTools.createThread("RuntimeCache").start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74085")) {
                    ipChange.ipc$dispatch("74085", new Object[]{this});
                    return;
                }
                RuntimeCacheObject object = new RuntimeCacheObject();
                object.mDomain = domain;
                object.mBizType = bizType;
                object.mCorpId = corpId;
                object.mData = data;
                // The expiry is absolute: current time plus five minutes, the same window
                // doRestoreData checks against.
                object.mExpireTime = LauncherUtil.getCurrentTime() + DEFAULT_EXPIRE_TIME;
                // A positive return from replace counts as stored. Anything else answers with code
                // 3 and leaves the key unstarted, so a later restore for it is refused.
                long ret = RuntimeCacheDs.getInstance().replace(object);
                if (ret > 0) {
                    String key = buildKey(domain, bizType, corpId);
                    RuntimeCacheManager.getInstance().start(key);
                    success(callbackId);
                } else {
                    TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("RuntimeCache save data err, bizType:", bizType));
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                            "save data err")), callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }
}
