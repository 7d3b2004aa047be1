/*
 * Keeps the cloud setting user_settings/timezone_offset equal to the device's raw time-zone
 * offset, and starts the security SDKs. initSyncTimezoneToCloudSetting runs one sync and then
 * registers three triggers, a cloud-setting change listener, a time-zone-change broadcast receiver
 * and a network-recovery callback, each of which calls syncTimezoneOffset again.
 * syncTimezoneOffset reads the stored value and uploads the current offset when they differ; a
 * failed read or upload sets syncPending so the next network recovery retries. Sync and
 * registration are skipped while isCurrentUserReady is false.
 */
package com.alibaba.android.rimet.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.receiver.ConnectionChangeReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingListener;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.util.List;
import java.util.TimeZone;

/**
 * 启动时放在异步线程中执行的任务
 */
public class AsyncTaskLauncher {

    private static transient IpChange $ipChange;

    private static final String TAG = AsyncTaskLauncher.class.getSimpleName();

    /**
     * Created lazily by the synchronized getInstance; not volatile, so access goes through that
     * method.
     */
    private static AsyncTaskLauncher instance;
    /**
     * Set when the read or upload of the offset fails, and cleared at the start of every sync
     * attempt. onNetworkOK reads it to decide whether to retry.
     */
    private boolean syncPending = false;
    /**
     * Set only after all three registrations have been made, so listeners are added at most once
     * per instance; while the user is not ready it stays false and a later call can still
     * register.
     */
    private boolean receiversRegistered = false;

    private AsyncTaskLauncher() {
    }

    private boolean isCurrentUserReady() {
        // When AndroidInstantRuntime.support accepts the id, the call is handed to
        // $ipChange.ipc$dispatch and the body is skipped; every method here starts this way.
        if (AndroidInstantRuntime.support($ipChange, "32010")) return (boolean) $ipChange.ipc$dispatch("32010", new Object[] { this });
        // Ready means a positive current uid that equals the auth service's openId and a loaded
        // profile extension object; a uid of 0 or less, or a mismatch, means not ready.
        long openId = UserEngine.getInstance().getCurrentUid();
        if (openId > 0 && openId == AuthService.getInstance().getOpenId() && UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null) {
            return true;
        }
        return false;
    }

    private void registerListeners(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "32017")) {$ipChange.ipc$dispatch("32017", new Object[]{this,context});return;}
        if(receiversRegistered) return;
        if (!isCurrentUserReady()) {
            return;
        }
        // Listener is attached only when the user is ready, because registration is abandoned
        // above otherwise.
        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        cloudSettingService.addCloudSettingListener(new CloudSettingListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onChanged(List<CloudSetting> settingList) {
                if (AndroidInstantRuntime.support($ipChange, "32574")) {$ipChange.ipc$dispatch("32574", new Object[]{this,settingList});return;}
                // Each entry whose key is timezone_offset triggers a sync, so a list holding that
                // key twice syncs twice.
                for (CloudSetting setting : settingList) {
                    if (setting.getKey() != null && setting.getKey().equals("timezone_offset")) {
                        syncTimezoneOffset();
                    }
                }
            }
        });

        context.registerReceiver(new BroadcastReceiver() {
            private static transient IpChange $ipChange;
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "32041")) {$ipChange.ipc$dispatch("32041", new Object[]{this,context,intent});return;}
                // The action check also guards against a null intent.
                if (intent != null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                    syncTimezoneOffset();
                }
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));

        ConnectionChangeReceiver.registerChangeReceiver(new ConnectionChangeReceiver.INetworkStatusChanged() {

            private static transient IpChange $ipChange;


            @Override
            public void onNetworkOK() {
                if (AndroidInstantRuntime.support($ipChange, "32490")) {$ipChange.ipc$dispatch("32490", new Object[]{this});return;}
                // 上次同步失败时，网络恢复后重试
                if (syncPending) {
                    // Retries only after a failure; a recovery with nothing pending does no
                    // network work.
                    syncTimezoneOffset();
                }
            }

            @Override
            public void onNetworkException() {
                // Nothing happens on a network failure; a retry waits for the next onNetworkOK.
                if (AndroidInstantRuntime.support($ipChange, "32485")) {$ipChange.ipc$dispatch("32485", new Object[]{this});return;}
            }
        });
        receiversRegistered = true;
    }

    /**
     * Both requests are asynchronous, so this returns before either callback runs, and syncPending
     * is decided only inside those callbacks.
     */
    private void syncTimezoneOffset() {
        if (AndroidInstantRuntime.support($ipChange, "32035")) {$ipChange.ipc$dispatch("32035", new Object[]{this});return;}
        if (!isCurrentUserReady()) {
            return;
        }

        // Cleared before the request. A failed read (onException below) or a failed upload sets
        // it again, so a network retry follows.
        syncPending = false;

        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        cloudSettingService.getString("user_settings", "timezone_offset", new Callback<String>() {

            private static transient IpChange $ipChange;


            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "32504")) {$ipChange.ipc$dispatch("32504", new Object[]{this,code,reason});return;}
                syncPending = true;
            }

            @Override
            public void onProgress(String s, int i) {
                if (AndroidInstantRuntime.support($ipChange, "32512")) {$ipChange.ipc$dispatch("32512", new Object[]{this,s,i});return;}
            }

            @Override
            public void onSuccess(String data) {
                if (AndroidInstantRuntime.support($ipChange, "32521")) {$ipChange.ipc$dispatch("32521", new Object[]{this,data});return;}
                // The raw offset is in milliseconds and excludes daylight saving; at UTC+8 it is
                // 28800000, so a stored "28800000" means no upload, while "" or "-18000000" leads
                // to "28800000" being sent.
                int currentOffset = TimeZone.getDefault().getRawOffset();
                if (TextUtils.isEmpty(data) || !data.equals(String.valueOf(currentOffset))) {
                    CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
                    // Written with scope ALL; the upload's success callback does nothing, only its
                    // failure marks the sync pending.
                    cloudSettingService.updateString("user_settings", "timezone_offset", Integer.toString(TimeZone.getDefault().getRawOffset()), CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {

                        private static transient IpChange $ipChange;

                        @Override
                        public void onException(String code, String reason) {
                            if (AndroidInstantRuntime.support($ipChange, "32053")) {$ipChange.ipc$dispatch("32053", new Object[]{this,code,reason});return;}
                            syncPending = true;
                        }

                        @Override
                        public void onProgress(CloudSetting data, int progress) {
                            if (AndroidInstantRuntime.support($ipChange, "32126")) {$ipChange.ipc$dispatch("32126", new Object[]{this,data,progress});return;}
                        }

                        @Override
                        public void onSuccess(CloudSetting data) {
                            if (AndroidInstantRuntime.support($ipChange, "32144")) {$ipChange.ipc$dispatch("32144", new Object[]{this,data});return;}
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static AsyncTaskLauncher getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "31990")) return (AsyncTaskLauncher) $ipChange.ipc$dispatch("31990", new Object[] {  });
        if (instance == null) {
            instance = new AsyncTaskLauncher();
        }
        return instance;
    }

    /**
     * 初始化安全加密框架
     */
    public void initSecurityGuardManager(final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "32000")) {$ipChange.ipc$dispatch("32000", new Object[]{this,context});return;}
        // The finish listener is registered before initializeAsync starts. On success the device
        // security SDK is started with the app key; a failed security-guard init, or any result
        // code other than 200 from the device SDK, is reported through DDAssert.fail.
        IInitializeComponent iInitializeComponent = SecurityGuardManager.getInitializer();
        iInitializeComponent.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {

            private static transient IpChange $ipChange;


            @Override
            public void onSuccess() {
                if (AndroidInstantRuntime.support($ipChange, "32309")) {$ipChange.ipc$dispatch("32309", new Object[]{this});return;}
                DeviceSecuritySDK securitySDK = DeviceSecuritySDK.getInstance(context);
                securitySDK.initAsync(UserTrackTools.getAppkey(context), 0, null, new IInitResultListener() {

                    private static transient IpChange $ipChange;


                    @Override
                    public void onInitFinished(String s, int i) {
                        if (AndroidInstantRuntime.support($ipChange, "32538")) {$ipChange.ipc$dispatch("32538", new Object[]{this,s,i});return;}
                        // The result code is logged on every outcome before the failure check.
                        RimetLog.d(TAG, "umid init result code : " + i);
                        if (i != 200) {
                            DDAssert.fail(new IllegalStateException("umid init error: " + i));
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (AndroidInstantRuntime.support($ipChange, "32286")) {$ipChange.ipc$dispatch("32286", new Object[]{this});return;}
                DDAssert.fail(new IllegalStateException("umid init error"));
            }
        });

        iInitializeComponent.initializeAsync(context);
    }

    public void initSyncTimezoneToCloudSetting(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "32007")) {$ipChange.ipc$dispatch("32007", new Object[]{this,context});return;}
        // Returns before login, so neither the first sync nor the listeners happen until a later
        // call finds the user ready.
        if (!isCurrentUserReady()) {
            return;
        }
        // Sync runs before registration, so the first check does not wait for a change, broadcast
        // or network event.
        syncTimezoneOffset();
        registerListeners(context);
    }

}
