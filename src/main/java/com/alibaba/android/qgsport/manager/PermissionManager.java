/*
 * Process-wide singleton over one AbstractSportPermission, a SportPermissionImpl built from
 * StepManager's local cache and step sources. Most public methods forward to that object, and the
 * null-guarded ones fall back to a fixed default. Permission updates from the object pass through
 * one internal listener that drops repeats. That listener then forwards each new PermissionBean to
 * every callback added with registCallback. destoryPermissionManager unregisters that listener,
 * empties the callbacks and drops the singleton, so the next getInstance builds a fresh manager.
 * hasStepOrSdkPermission combines the ACTIVITY_RECOGNITION runtime permission with the SDK
 * permission according to a configured API level.
 */
package com.alibaba.android.qgsport.manager;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.permission.AbstractSportPermission;
import com.alibaba.android.qgsport.step.permission.PermissionBean;
import com.alibaba.android.qgsport.step.permission.SportPermissionImpl;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionManager {
    private transient static IpChange $ipChange;
    /**
     * Public, so callers can reach the permission object directly instead of going through the
     * forwarding methods.
     */
    public AbstractSportPermission mPermission;
    /**
     * A copy-on-write list lets notifyListeners iterate over a snapshot while callbacks register
     * or unregister, without a ConcurrentModificationException.
     */
    private List<ApiListenenr<PermissionBean>> mListeners;
    /**
     * Holds the last bean forwarded and is compared against each new update to drop repeats.
     */
    private PermissionBean mPermissionBean;
    private volatile static PermissionManager sInstance;

    /**
     * Construction calls StepManager.getInstance(), so creating this manager also creates
     * StepManager if it does not exist yet.
     */
    private PermissionManager() {
        initPermission();
    }

    public static synchronized PermissionManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "26260")) {
            return (PermissionManager) $ipChange.ipc$dispatch("26260", new Object[0]);
        }
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Lets callers check for the singleton without creating it as a side effect of getInstance.
     */
    public static synchronized boolean isInstanceNotNull() {
        if (AndroidInstantRuntime.support($ipChange, "26286")) {
            return (Boolean) $ipChange.ipc$dispatch("26286", new Object[0]);
        }
        return sInstance != null;
    }

    /**
     * 判断权限状态是否为授权状态
     */
    private boolean isPermissionAllow() {
        if (AndroidInstantRuntime.support($ipChange, "26294")) {
            return (Boolean) $ipChange.ipc$dispatch("26294", new Object[]{this});
        }
        // Only current states 0 and 5 count as allowed; a null permission object gives false.
        return mPermission != null && (mPermission.getCurrentState() == 0 ||
                mPermission.getCurrentState() == 5);
    }

    private void notifyListeners(PermissionBean permissionState) {
        if (AndroidInstantRuntime.support($ipChange, "26324")) {
            $ipChange.ipc$dispatch("26324", new Object[]{this, permissionState});
            return;
        }
        if (!CollectionUtil.isEmpty(mListeners)) {
            for (ApiListenenr<PermissionBean> listener : mListeners) {
                // Runs synchronously on the thread that delivered the update, in registration
                // order.
                listener.onSuccess(permissionState);
            }
        }
    }

    public void askPermiss(AppCompatActivity activity) {
        if (AndroidInstantRuntime.support($ipChange, "26237")) {
            $ipChange.ipc$dispatch("26237", new Object[]{this, activity});
            return;
        }
        // A null activity or permission object makes this call do nothing.
        if (mPermission != null && activity != null) {
            mPermission.askPermiss(activity);
        }
    }

    public void checkPermission(IStepSources.sdkStatusCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "26246")) {
            $ipChange.ipc$dispatch("26246", new Object[]{this, callback});
            return;
        }
        if (mPermission != null) {
            mPermission.checkPermission(callback);
        }
    }

    public void clearCache() {
        if (AndroidInstantRuntime.support($ipChange, "26249")) {
            $ipChange.ipc$dispatch("26249", new Object[]{this});
            return;
        }
        // No null check here; this relies on initPermission having set mPermission in the
        // constructor.
        mPermission.clearCache();
    }

    public void destoryPermissionManager() {
        if (AndroidInstantRuntime.support($ipChange, "26256")) {
            $ipChange.ipc$dispatch("26256", new Object[]{this});
            return;
        }
        // Nulling sInstance makes the next getInstance build a new manager, a new permission
        // object and a new listener list.
        mPermission.unRegistListener();
        mListeners.clear();
        sInstance = null;
    }


    public boolean hasStepOrSdkPermission(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "26269")) {
            return (boolean) $ipChange.ipc$dispatch("26269", new Object[]{this, context});
        }
        if (context == null) {
            // Reports through AssertUtil; if that returns, the answer is false.
            AssertUtil.fail("context is null");
            return false;
        }
        //配置的高于这个sdk，优先走运动权限
        boolean hasStep = PermissionCompat.hasSelfPermissions(context, "android.permission.ACTIVITY_RECOGNITION");

        // The threshold comes from FlutterSportConfig. For example, with a configured level of 29,
        // a device on API 30 needs ACTIVITY_RECOGNITION itself. A device on API 28 passes with
        // either that permission or the SDK permission.
        if (Build.VERSION.SDK_INT >= FlutterSportConfig.getRequireStepPermissionSDKApi()) {
            return hasStep;
        } else {
            // isSdkPermissed reports true when there is no permission object, so on older devices
            // a missing object counts as permitted.
            return hasStep || isSdkPermissed();
        }
    }

    public boolean hasUserPermission() {
        if (AndroidInstantRuntime.support($ipChange, "26275")) {
            return (Boolean) $ipChange.ipc$dispatch("26275", new Object[]{this});
        }
        // The user-level queries default to false without a permission object, unlike
        // isSdkPermissed, which defaults to true.
        return mPermission != null ? mPermission.hasUserPermission() : false;
    }

    public void initPermission() {
        if (AndroidInstantRuntime.support($ipChange, "26281")) {
            $ipChange.ipc$dispatch("26281", new Object[]{this});
            return;
        }
        // Each call replaces the list, so calling initPermission again drops every callback
        // registered so far. It also creates a second permission object with its own listener.
        mListeners = new CopyOnWriteArrayList<>();
        mPermission = new SportPermissionImpl(StepManager.getInstance().getLocalCache(), StepManager.getInstance().getStepSources());
        mPermission.registListener(new ApiResultListener<PermissionBean>() {
            private transient static IpChange $ipChange;

            @Override
            public void onDataReceived(PermissionBean data) {
                if (AndroidInstantRuntime.support($ipChange, "26225")) {
                    $ipChange.ipc$dispatch("26225", new Object[]{this, data});
                    return;
                }
                // Only an update equal to the last one is ignored; a null update is always stored
                // and forwarded. For example, two equal beans in a row reach the callbacks once.
                if (data != null && data.equals(mPermissionBean)) {
                    return;
                }
                mPermissionBean = data;
                notifyListeners(mPermissionBean);
            }
        });
    }

    public boolean isPermissioned() {
        if (AndroidInstantRuntime.support($ipChange, "26301")) {
            return (Boolean) $ipChange.ipc$dispatch("26301", new Object[]{this});
        }
        return mPermission != null ? mPermission.isPermissed() : false;
    }

    public boolean isSdkPermissed() {
        if (AndroidInstantRuntime.support($ipChange, "26305")) {
            return (Boolean) $ipChange.ipc$dispatch("26305", new Object[]{this});
        }
        return mPermission != null ? mPermission.isSdkPermissed() : true;
    }

    public boolean isUserPermissioned() {
        if (AndroidInstantRuntime.support($ipChange, "26310")) {
            return (Boolean) $ipChange.ipc$dispatch("26310", new Object[]{this});
        }
        return mPermission != null ? mPermission.isUserPermissed() : false;
    }

    public boolean isUserRefused() {
        if (AndroidInstantRuntime.support($ipChange, "26314")) {
            return (Boolean) $ipChange.ipc$dispatch("26314", new Object[]{this});
        }
        return mPermission != null ? mPermission.isUserRefused() : false;
    }

    public void jumpSdkPermissedPage() {
        if (AndroidInstantRuntime.support($ipChange, "26320")) {
            $ipChange.ipc$dispatch("26320", new Object[]{this});
            return;
        }
        if (mPermission != null) {
            mPermission.jumpSdkPermissedPage();
        }
    }

    public void reCheck() {
        if (AndroidInstantRuntime.support($ipChange, "26356")) {
            $ipChange.ipc$dispatch("26356", new Object[]{this});
            return;
        }
        if (mPermission != null) {
            mPermission.reCheck();
        }
    }

    public void registCallback(ApiListenenr<PermissionBean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "26361")) {
            $ipChange.ipc$dispatch("26361", new Object[]{this, listener});
            return;
        }
        // No duplicate check, so a listener added twice is notified twice per update.
        mListeners.add(listener);
    }

    @NonNull
    public SdkStatus sdkStatus() {
        if (AndroidInstantRuntime.support($ipChange, "26369")) {
            return (SdkStatus) $ipChange.ipc$dispatch("26369", new Object[]{this});
        }
        // Falls back to SdkStatus.DEFAULT, so the method never returns null, as @NonNull promises.
        return mPermission != null ? mPermission.sdkStatus() : SdkStatus.DEFAULT;
    }

    public void startPermissed(AppCompatActivity activity) {
        if (AndroidInstantRuntime.support($ipChange, "26458")) {
            $ipChange.ipc$dispatch("26458", new Object[]{this, activity});
            return;
        }
        if (mPermission != null && activity != null) {
            mPermission.startPermissed(activity);
        }
    }

    public void unRegistCallback(ApiListenenr<PermissionBean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "26507")) {
            $ipChange.ipc$dispatch("26507", new Object[]{this, listener});
            return;
        }
        // Removes one occurrence only; a listener added twice needs two calls to stop all
        // notifications.
        mListeners.remove(listener);
    }
}
