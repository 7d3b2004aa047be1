/*
 * Bridges a web page's permission request to Android runtime permissions: requestPermission stores
 * the web callback, checks the host blacklist, asks the subclass to map the request to Android
 * permission names, and then starts a system request through PermissionCompat. Every outcome ends
 * in callGrant or callDeny. Here those only log; subclasses override them to answer the stored web
 * callback. The mRequesting flag is shared between requestPermission and the asynchronous result
 * callbacks, so a request that arrives while another is outstanding is dropped and its callback
 * gets no answer.
 */
package com.alibaba.lightapp.runtime.permission.sys;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.util.RTLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

/**
 * web权限申请适配器 android原生
 */
public abstract class AbsPermissionAdapter<T> {
    /**
     * Hook checked at the top of every method: when AndroidInstantRuntime reports support for a
     * method's key, the call is forwarded through this field and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Callback of the request being handled. It is replaced on each request that is not ignored
     * and is read by getOrigin, callGrant and callDeny, so it must be set before any of those run.
     */
    @Nullable
    protected T mPermissionCallback;
    /**
     * True from the moment the system request is sent until one of its four result callbacks runs;
     * the early denials in requestPermission never set it.
     */
    protected boolean mRequesting = false;
    @NonNull
    private final Activity activity;
    protected static String TAG = "PermissionAdapter";

    public AbsPermissionAdapter(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * The base version only logs; subclasses call super and then refuse the web callback.
     */
    protected void callDeny() {
        if (AndroidInstantRuntime.support($ipChange, "64213")) {
            $ipChange.ipc$dispatch("64213", new Object[]{this});
            return;
        }
        RTLog.d(TAG, "deny for " + getOrigin());
    }

    protected void callGrant() {
        if (AndroidInstantRuntime.support($ipChange, "64218")) {
            $ipChange.ipc$dispatch("64218", new Object[]{this});
            return;
        }
        RTLog.d(TAG, "grant " + getOrigin());
    }

    /**
     * Blocks the request when the origin's host is on the configured blacklist; a null or empty
     * origin is allowed.
     */
    protected boolean enableRequestPermission() {
        if (AndroidInstantRuntime.support($ipChange, "64221")) {
            return (boolean) $ipChange.ipc$dispatch("64221", new Object[]{this});
        }

        return PermissionConfig.enableRequestPermission(getOrigin());
    }

    /**
     * 权限申请
     */
    public void requestPermission(@NonNull final T callback) {
        if (AndroidInstantRuntime.support($ipChange, "64226")) {
            $ipChange.ipc$dispatch("64226", new Object[]{this, callback});
            return;
        }

        RTLog.d(TAG, "requestPermission " + mRequesting);
        // An ignored request does not overwrite mPermissionCallback, so the outstanding request
        // keeps its callback.
        if (mRequesting) {
            return;
        }
        // Stored before the checks below because getOrigin and callDeny read it.
        mPermissionCallback = callback;

        // 配置禁止
        if (!enableRequestPermission()) {
            callDeny();
            RTLog.d(TAG, "requestPermission disable" + getOrigin());
            return;
        }

        // The subclass maps the web request to Android permission names; a null or empty result is
        // denied at once.
        List<String> permissionList = parseWeb2SysPermissions(callback);

        if (CollectionUtil.isEmpty(permissionList)) {
            callDeny();
            RTLog.d(TAG, "requestPermission permissionList empty");
            return;
        }

        // Denies when the activity can no longer show a dialog, since the system prompt needs one.
        if (!AndTools.isActivitySafeForDialog(activity)) {
            callDeny();
            RTLog.d(TAG, "requestPermission activity finished");
            return;
        }

        String[] permissionToRequests = permissionList.toArray(new String[0]);
        // Set only after every check has passed, just before the asynchronous request starts.
        mRequesting = true;
        // Each of the four outcomes clears mRequesting before answering, so a later request can
        // start; only grant() leads to callGrant.
        PermissionCompat.checkRequestPermissions(activity, 1, permissionToRequests, new PermissionCallbackAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void grant() {
                if (AndroidInstantRuntime.support($ipChange, "64197")) {
                    $ipChange.ipc$dispatch("64197", new Object[]{this});
                    return;
                }

                RTLog.d(TAG, "grant");
                mRequesting = false;
                callGrant();
            }

            @Override
            public void onDenied() {
                if (AndroidInstantRuntime.support($ipChange, "64201")) {
                    $ipChange.ipc$dispatch("64201", new Object[]{this});
                    return;
                }

                super.onDenied();
                RTLog.d(TAG, "onDenied");
                mRequesting = false;
                callDeny();
            }

            @Override
            public void onNeverAsk() {
                if (AndroidInstantRuntime.support($ipChange, "64203")) {
                    $ipChange.ipc$dispatch("64203", new Object[]{this});
                    return;
                }

                super.onNeverAsk();
                RTLog.d(TAG, "onNeverAsk");
                mRequesting = false;
                callDeny();
            }

            @Override
            public void showRation() {
                if (AndroidInstantRuntime.support($ipChange, "64206")) {
                    $ipChange.ipc$dispatch("64206", new Object[]{this});
                    return;
                }

                super.showRation();
                RTLog.d(TAG, "showRation");
                mRequesting = false;
                callDeny();
            }
        });
    }

    @Nullable
    protected abstract String getOrigin();

    /**
     * web权限申请转换为原生权限
     *
     * @return 原生权限列表
     */
    protected abstract List<String> parseWeb2SysPermissions(@NonNull final T callback);
}
