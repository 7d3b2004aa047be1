/*
 * Builds the list of broadcast (marquee) entries to show right now. create() runs three checks,
 * each giving one STATUS code or null: the health app and its SDK status, a user-id change today,
 * and a step-upload gap. It then adds the always-present STATIC_BROAD code. buildRuler keeps the
 * configured broadcasts whose state is one of those codes. mSdkStatus is read only by
 * handlerPermission, so updateSdkStatus must run before create() for the init and permission codes
 * to appear. Every method first hands off to $ipChange when AndroidInstantRuntime.support reports
 * its key, returning that result instead of running the body below.
 */
package com.alibaba.android.qgsport.manager;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BroadcastContentFactory {
    private transient static IpChange $ipChange;
    private SdkStatus mSdkStatus;

    @NonNull
    private List<BroadcastBean> buildRuler(@NonNull List<String> valid) {
        if (AndroidInstantRuntime.support($ipChange, "25997")) {
            return (List<BroadcastBean>) $ipChange.ipc$dispatch("25997", new Object[]{this, valid});
        }
        List<BroadcastBean> ruler = new ArrayList<>();
        // The candidate entries come from ConfigManager; an empty or missing list yields an empty
        // result rather than null.
        List<BroadcastBean> allRulers = ConfigManager.getInstance().getBroadcasts();
        //从拉去的跑马灯文案中，筛选出当前可以展示的
        if (!CollectionUtil.isEmpty(allRulers)) {
            for (BroadcastBean broadcastBean : allRulers) {
                // An entry is kept when its state matches any code in valid, so one code can
                // select several configured entries.
                if (valid.contains(broadcastBean.state)) {
                    try {
                        // A clone is added rather than the config's own object; an entry whose
                        // clone throws is skipped after its stack trace is printed.
                        ruler.add(broadcastBean.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ruler;
    }

    /**
     * Returns at most one code, and the first failing check wins: not installed, then not
     * initialised, then not granted. For example, a Huawei device without the health app gives
     * "6001" whatever mSdkStatus holds.
     */
    private String handlerPermission() {
        if (AndroidInstantRuntime.support($ipChange, "26136")) {
            return (String) $ipChange.ipc$dispatch("26136", new Object[]{this});
        }
        boolean hasHealth;
        if (DeviceBrandUtils.isHuawei()) {
            hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.huawei.health"));
        } else if (DeviceBrandUtils.isOppo()) {
            hasHealth = !TextUtils.isEmpty(HealthVersionChecker.getVersion("com.heytap.health"));
        } else {
            // Brands other than Huawei and Oppo count as having the health app, so only the SDK
            // status checks apply to them.
            hasHealth = true;
        }

        if (!hasHealth) {
            return STATUS.NOT_INSTALL_HEALTH;
        }

        // A null mSdkStatus skips both SDK checks, so before updateSdkStatus is called this method
        // returns null unless the app is missing.
        if (mSdkStatus != null && mSdkStatus.code == 202) {
            return STATUS.NOT_INIT_HEALTH;
        }

        if (mSdkStatus != null && !mSdkStatus.isPermission) {
            return STATUS.NOT_GRANT_HEALTH_PERMISSION;
        }

        return null;
    }

    private String handlerState() {
        if (AndroidInstantRuntime.support($ipChange, "26147")) {
            return (String) $ipChange.ipc$dispatch("26147", new Object[]{this});
        }
        //today
        if (DateUtils.isToday(SportLocalCache.getInstance().getLong(SportLocalCache.KEY_LAST_CHANGE_UID_TIME, 0))) {
            return STATUS.CHANGE_UID;
        }
        return null;
    }

    private String handlerUpload() {
        if (AndroidInstantRuntime.support($ipChange, "26152")) {
            return (String) $ipChange.ipc$dispatch("26152", new Object[]{this});
        }
        if (StepManager.getInstance().showTipOnGap) {
            return STATUS.LONG_TIME_NOT_UPLOAD;
        }
        return null;
    }

    public List<BroadcastBean> create() {
        if (AndroidInstantRuntime.support($ipChange, "26025")) {
            return (List<BroadcastBean>) $ipChange.ipc$dispatch("26025", new Object[]{this});
        }
        // Null results stay in the list; the fixed STATIC_BROAD code means configured static
        // entries are always eligible.
        List<String> valid = new ArrayList<>();
        valid.add(handlerPermission());
        valid.add(handlerState());
        valid.add(handlerUpload());
        valid.add(STATUS.STATIC_BROAD);
        return new ArrayList<>(buildRuler(valid));
    }

    public void updateSdkStatus(SdkStatus sdkStatus) {
        if (AndroidInstantRuntime.support($ipChange, "26159")) {
            $ipChange.ipc$dispatch("26159", new Object[]{this, sdkStatus});
            return;
        }
        this.mSdkStatus = sdkStatus;
    }

    /**
     * Source-retention constants, so only their string values exist at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACTION {
        String GO_APP_MARKET = "go_market";
        String OPEN_HEALTH_APP = "open_health_app";
        String GRANT_HEALTH = "grant_health";
        String OPEN_LINK = "open_link";
    }

    private String getStaticRuler() {
        if (AndroidInstantRuntime.support($ipChange, "26092")) {
            return (String) $ipChange.ipc$dispatch("26092", new Object[]{this});
        }
        return null;
    }

    /**
     * Code values a BroadcastBean's state must equal for create() to select it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
        //未安装健康app
        String NOT_INSTALL_HEALTH = "6001";
        //未初始化健康app
        String NOT_INIT_HEALTH = "6002";
        //为赋予权限
        String NOT_GRANT_HEALTH_PERMISSION = "6003";
        //修改过uid
        String CHANGE_UID = "6004";
        //超过指定时间没有上传步数
        String LONG_TIME_NOT_UPLOAD = "6005";
        //配置的静态文案
        String STATIC_BROAD = "6006";
    }
}
