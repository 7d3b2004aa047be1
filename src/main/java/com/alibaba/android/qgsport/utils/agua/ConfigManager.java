/*
 * Keeps the sport module's remote configuration from Agua in one SportConfig object and serves it
 * through typed getters. On the first getInstance call, the constructor copies the cached value of
 * each namespace into that object through notifyCurrentCache. It then registers mCallback, which
 * repeats the same copy whenever Agua delivers data for a namespace. Getters read the shared
 * object on every call, so they reflect the latest copy; several substitute defaults for null
 * values or clamp ranges.
 */
package com.alibaba.android.qgsport.utils.agua;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Agua 配置管理类
 **/
public class ConfigManager {
    private static transient IpChange $ipChange;
    /**
     * This is the only namespace listed, so it is both the one loaded at construction and the one
     * registered for updates.
     */
    private static final String NAMESPACE_SPORT_CONFIGS = "sport_configs";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConfigManager sInstance;
    private static String[] mNameSpaces = {NAMESPACE_SPORT_CONFIGS};
    /**
     * Kept in a field so that this same callback object is what registerListener receives.
     */
    private IDataCallback mCallback = new IDataCallback<AguaInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37621")) {
                ipChange.ipc$dispatch("37621", new Object[]{this, aguaInfo});
            } else if (aguaInfo != null) {
                // A null info is ignored. Otherwise only the delivered namespace is reread from
                // Agua, rather than its values being taken from the info itself.
                ConfigManager.this.notifyCurrentCache(aguaInfo.getNamespace());
            }
        }
    };
    /**
     * Field initializers run before the constructor body, which is why notifyCurrentCache can
     * write into this object during construction. The reference is never replaced, only updated
     * field by field.
     */
    private SportConfig mSportConfig = new SportConfig();

    private ConfigManager() {
        String[] namespaces = mNameSpaces;
        // The cache is read before the listener is registered, so getters have values even if no
        // update ever arrives.
        for (String namespace : namespaces) {
            notifyCurrentCache(namespace);
        }
        initRegister();
    }

    private String findToast(List<SportConfig.ToastContent> toastContents, String code) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37667")) {
            return (String) ipChange.ipc$dispatch("37667", new Object[]{this, toastContents, code});
        } else if (CollectionUtil.isEmpty(toastContents)) {
            return "";
        } else {
            for (SportConfig.ToastContent toastContent : toastContents) {
                if (toastContent == null) {
                    return "";
                }
                if (TextUtils.equals(toastContent.code, code) && !TextUtils.isEmpty(toastContent.content)) {
                    return toastContent.content;
                }
            }
            return "";
        }
    }

    public static ConfigManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37702")) {
            return (ConfigManager) ipChange.ipc$dispatch("37702", new Object[0]);
        }
        // Double-checked locking: the unsynchronized check avoids taking the lock once the
        // instance exists, and the second check inside the lock stops two threads from both
        // constructing it.
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    private void initRegister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37795")) {
            ipChange.ipc$dispatch("37795", new Object[]{this});
            return;
        }
        // A single call registers the callback for every name in mNameSpaces.
        AguaEntry.getInstance().registerListener(this.mCallback, mNameSpaces);
    }

    private void notifyCurrentCache(String namespace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37832")) {
            ipChange.ipc$dispatch("37832", new Object[]{this, namespace});
            return;
        }
        SportConfig sportConfig = AguaEntry.getInstance().getValue(namespace, SportConfig.class);
        // A null value from Agua leaves the current config untouched.
        if (sportConfig != null && this.mSportConfig != null) {
            // Namespaces other than sport_configs copy nothing, although the log line below still
            // runs for them.
            switch (namespace) {
                case NAMESPACE_SPORT_CONFIGS:
                    // Fields are copied onto the existing object instead of swapping the
                    // reference, so every getter keeps reading the same SportConfig.
                    SportConfig currentConfig = this.mSportConfig;
                    currentConfig.logOpen = sportConfig.logOpen;
                    currentConfig.uploadInterval = sportConfig.uploadInterval;
                    currentConfig.bgUploadInterval = sportConfig.bgUploadInterval;
                    currentConfig.uploadIntervalMax = sportConfig.uploadIntervalMax;
                    currentConfig.uploadMinStepInterval = sportConfig.uploadMinStepInterval;
                    currentConfig.sportEnable = sportConfig.sportEnable;
                    currentConfig.sportServiceStartWhenBoot = sportConfig.sportServiceStartWhenBoot;
                    currentConfig.sportScoreEable = sportConfig.sportScoreEable;
                    currentConfig.unavailableSdkList = sportConfig.unavailableSdkList;
                    currentConfig.stepBackgroundEnable = sportConfig.stepBackgroundEnable;
                    currentConfig.traceAlipaySeerEnable = sportConfig.traceAlipaySeerEnable;
                    currentConfig.permissionExtraToastEnable = sportConfig.permissionExtraToastEnable;
                    currentConfig.open_without_sensor = sportConfig.open_without_sensor;
                    currentConfig.mUserTips = sportConfig.mUserTips;
                    currentConfig.mMarqueeConfig = sportConfig.mMarqueeConfig;
                    currentConfig.show_permission_gap_hour = sportConfig.show_permission_gap_hour;
                    currentConfig.mLessStepWarn = sportConfig.mLessStepWarn;
                    currentConfig.enable_async_check_permission = sportConfig.enable_async_check_permission;
                    String dictValue = AguaEntry.getInstance().getDictValue(NAMESPACE_SPORT_CONFIGS, "broadcasts", "");
                    // Broadcasts and toasts are stored as JSON strings under dictionary keys and
                    // parsed separately. An empty string keeps the previously parsed list.
                    if (!TextUtils.isEmpty(dictValue)) {
                        this.mSportConfig.mBroadcastList = (List) GsonUtil.parse(dictValue, new TypeToken<ArrayList<BroadcastBean>>() {
                        }.getType());
                    }
                    String toastDictValue = AguaEntry.getInstance().getDictValue(NAMESPACE_SPORT_CONFIGS, "toast", "");
                    if (!TextUtils.isEmpty(toastDictValue)) {
                        this.mSportConfig.mToastContentList = (List) GsonUtil.parse(toastDictValue, new TypeToken<ArrayList<SportConfig.ToastContent>>() {
                        }.getType());
                    }
                    this.mSportConfig.guideUrl = sportConfig.guideUrl;
                    break;
                default:
                    break;
            }
            // Logs the incoming config as received, not the merged object, so the separately
            // parsed lists may not match what is shown.
            LogDebugUtils.logFlow("All current configuration of sport module：" + sportConfig.toString());
        }
    }

    public boolean enableAsyncCheckPermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37658")) {
            return ((Boolean) ipChange.ipc$dispatch("37658", new Object[]{this})).booleanValue();
        }
        return this.mSportConfig.enable_async_check_permission;
    }

    public String getAlipayConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37679")) {
            return (String) ipChange.ipc$dispatch("37679", new Object[]{this});
        }
        return this.mSportConfig.alipayConfig;
    }

    public long getBgUploadInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37683")) {
            return ((Long) ipChange.ipc$dispatch("37683", new Object[]{this})).longValue();
        }
        return this.mSportConfig.bgUploadInterval;
    }

    public List<BroadcastBean> getBroadcasts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37691")) {
            return (List) ipChange.ipc$dispatch("37691", new Object[]{this});
        }
        return this.mSportConfig.mBroadcastList;
    }

    public String getGuideUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37696")) {
            return (String) ipChange.ipc$dispatch("37696", new Object[]{this});
        }
        return this.mSportConfig.guideUrl;
    }

    public SportConfig.LessStepWarn getLessStepWarn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37709")) {
            return (SportConfig.LessStepWarn) ipChange.ipc$dispatch("37709", new Object[]{this});
        }
        SportConfig sportConfig = this.mSportConfig;
        // The default is returned without being stored, so every call made while the value is
        // unset yields a new object.
        if (sportConfig == null || sportConfig.mLessStepWarn == null) {
            return new SportConfig.LessStepWarn();
        }
        return this.mSportConfig.mLessStepWarn;
    }

    @NonNull
    public SportConfig.MarqueeConfig getMarqueeConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37718")) {
            return (SportConfig.MarqueeConfig) ipChange.ipc$dispatch("37718", new Object[]{this});
        }
        SportConfig sportConfig = this.mSportConfig;
        // Never returns null: a missing marquee config yields a fresh default that is not kept.
        return (sportConfig == null || sportConfig.mMarqueeConfig == null) ? new SportConfig.MarqueeConfig() : this.mSportConfig.mMarqueeConfig;
    }

    public int getPermissionExtraToastEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37727")) {
            return ((Integer) ipChange.ipc$dispatch("37727", new Object[]{this})).intValue();
        }
        return this.mSportConfig.permissionExtraToastEnable;
    }

    public double getPermissionGapHour() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37737")) {
            return ((Double) ipChange.ipc$dispatch("37737", new Object[]{this})).doubleValue();
        }
        return this.mSportConfig.show_permission_gap_hour;
    }

    public String getToast(String code) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37745")) {
            return (String) ipChange.ipc$dispatch("37745", new Object[]{this, code});
        } else if (!CollectionUtil.isEmpty(this.mSportConfig.mToastContentList)) {
            return findToast(this.mSportConfig.mToastContentList, code);
        } else {
            return "";
        }
    }

    public int getTraceAlipaySeerEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37754")) {
            return ((Integer) ipChange.ipc$dispatch("37754", new Object[]{this})).intValue();
        }
        return this.mSportConfig.traceAlipaySeerEnable;
    }

    public String getUnableSdkList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37761")) {
            return (String) ipChange.ipc$dispatch("37761", new Object[]{this});
        }
        String unavailableSdkList = this.mSportConfig.unavailableSdkList;
        // Null becomes "", so the result is never null.
        return unavailableSdkList == null ? "" : unavailableSdkList;
    }

    public long getUploadInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37767")) {
            return ((Long) ipChange.ipc$dispatch("37767", new Object[]{this})).longValue();
        }
        return this.mSportConfig.uploadInterval;
    }

    public long getUploadIntervalMax() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37773")) {
            return ((Long) ipChange.ipc$dispatch("37773", new Object[]{this})).longValue();
        }
        return this.mSportConfig.uploadIntervalMax;
    }

    public long getUploadMinStepInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37779")) {
            return ((Long) ipChange.ipc$dispatch("37779", new Object[]{this})).longValue();
        }
        // clamp to [0, 200]
        long minStepInterval = this.mSportConfig.uploadMinStepInterval;
        // For example, a configured 350 returns 200 and -5 returns 0.
        if (minStepInterval < 0) {
            return 0;
        }
        if (minStepInterval > 200) {
            return 200;
        }
        return minStepInterval;
    }

    @NonNull
    public SportConfig.UserTips getUserTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37787")) {
            return (SportConfig.UserTips) ipChange.ipc$dispatch("37787", new Object[]{this});
        }
        // Unlike the other defaults, an empty UserTips is created once and kept in the config, so
        // later calls return that same object until an update replaces it.
        if (this.mSportConfig.mUserTips == null) {
            this.mSportConfig.mUserTips = new SportConfig.UserTips();
        }
        return this.mSportConfig.mUserTips;
    }

    public boolean isBackgroundStep() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37802")) {
            return ((Boolean) ipChange.ipc$dispatch("37802", new Object[]{this})).booleanValue();
        } else if (1 == this.mSportConfig.stepBackgroundEnable) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOpenLog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37810")) {
            return ((Boolean) ipChange.ipc$dispatch("37810", new Object[]{this})).booleanValue();
        } else if (1 == this.mSportConfig.logOpen) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isScoreEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37821")) {
            return ((Boolean) ipChange.ipc$dispatch("37821", new Object[]{this})).booleanValue();
        } else if (this.mSportConfig.sportScoreEable == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSportEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37825")) {
            return ((Boolean) ipChange.ipc$dispatch("37825", new Object[]{this})).booleanValue();
        } else if (this.mSportConfig.sportEnable == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean openWithoutSensor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37846")) {
            return ((Boolean) ipChange.ipc$dispatch("37846", new Object[]{this})).booleanValue();
        }
        return this.mSportConfig.open_without_sensor;
    }

    public boolean shouldStartSportServiceWhenBoot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37853")) {
            return ((Boolean) ipChange.ipc$dispatch("37853", new Object[]{this})).booleanValue();
        } else if (this.mSportConfig.sportServiceStartWhenBoot == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean showLessStepWarn(int stepCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37860")) {
            return ((Boolean) ipChange.ipc$dispatch("37860", new Object[]{this, Integer.valueOf(stepCount)})).booleanValue();
        } else if (getLessStepWarn() == null || !getLessStepWarn().enable || stepCount > getLessStepWarn().less_step_show) {
            return false;
        } else {
            // The time is read before the StepManager check but saved only when the method returns
            // true.
            long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
            // The warning also requires StepManager's showWarnOnGap flag to be set; without it
            // nothing is recorded.
            if (!StepManager.getInstance().showWarnOnGap) {
                return false;
            }
            // Each true result records the current time under KEY_LAST_SHOW_WARN_TIME, so calling
            // this method counts as showing the warning.
            SportLocalCache.getInstance().setLong(SportLocalCache.KEY_LAST_SHOW_WARN_TIME, lwpOrSystemTime);
            return true;
        }
    }
}
