/*
 * Keeps one process-wide LWPSignConfig. It reads the AguaEntry key "st_lwp_jsapi_control" when the
 * singleton is first created, and replaces the config whenever a listener on that key receives
 * data. resolveConfig turns a missing value into LWPSignConfig.getDefault, so config is never
 * null, and because the field is volatile each getter sees one whole object. When the remote
 * config leaves a list out, the list getters fall back to two static built-in lists, while
 * getWhiteList returns the built-in whitelist in every case.
 */
package com.alibaba.lightapp.runtime.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class LWPSignConfigHelper {
    private static transient IpChange $ipChange;
    /**
     * Built-in blacklist, used when blacklist_config is null. It is returned itself, not a copy,
     * so any change a caller makes is seen by every later caller.
     */
    private static final List<String> defaultBlackList = new ArrayList<>();
    /**
     * Built-in whitelist: getWhiteList always returns it, and getWhiteListV2 returns it when
     * whitelist_config is null. It is also shared and not copied.
     */
    private static final List<String> defaultWhiteList = new ArrayList<>();
    /**
     * Volatile because the listener callback replaces this reference while getters may read it on
     * other threads.
     */
    private volatile LWPSignConfig config;

    /**
     * The holder is initialised on first access to INSTANCE, so the constructor, with its config
     * read and listener registration, runs once and only when first needed, under the JVM's
     * class-initialisation lock.
     */
    private interface InstanceHolder {
        public static final LWPSignConfigHelper INSTANCE = new LWPSignConfigHelper();
    }

    private LWPSignConfigHelper() {
        // A missing value at start-up still leaves a usable config, because resolveConfig turns
        // null into the defaults.
        this.config = resolveConfig(AguaEntry.getInstance().getValue("st_lwp_jsapi_control", LWPSignConfig.class));
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "63325")) {
                    ipChange.ipc$dispatch("63325", new Object[]{this, aguaInfo});
                    return;
                }
                // A null AguaInfo or missing data resets the config to the defaults instead of
                // keeping the previous one.
                LWPSignConfigHelper.this.config = LWPSignConfigHelper.this.resolveConfig(aguaInfo == null ? null : aguaInfo.getData(LWPSignConfig.class));
            }
        }, "st_lwp_jsapi_control");
    }

    /**
     * Turns null into a new default instance and returns any other config unchanged, without
     * filling in its null lists.
     */
    private LWPSignConfig resolveConfig(LWPSignConfig config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63358")) {
            return (LWPSignConfig) ipChange.ipc$dispatch("63358", new Object[]{this, config});
        } else if (config == null) {
            return LWPSignConfig.getDefault();
        } else {
            return config;
        }
    }

    public static LWPSignConfigHelper instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63355")) {
            return (LWPSignConfigHelper) ipChange.ipc$dispatch("63355", new Object[0]);
        }
        // Every call returns the same object, and the first call triggers the initial config read.
        return InstanceHolder.INSTANCE;
    }

    public boolean enableEscapeBlock() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63337")) {
            return ((Boolean) ipChange.ipc$dispatch("63337", new Object[]{this})).booleanValue();
        }
        // Each flag getter reads the field once per call, so two calls in a row can reflect
        // different configs if an update arrives between them.
        return this.config.enable_escape_control;
    }

    public boolean enableLwpSignV2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63342")) {
            return ((Boolean) ipChange.ipc$dispatch("63342", new Object[]{this})).booleanValue();
        }
        return this.config.enable_sign_v2;
    }

    public boolean enableWhiteListBlock() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63346")) {
            return ((Boolean) ipChange.ipc$dispatch("63346", new Object[]{this})).booleanValue();
        }
        return this.config.enable_whitelist_control;
    }

    @NonNull
    public List<String> getBlackListV2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63348")) {
            return (List) ipChange.ipc$dispatch("63348", new Object[]{this});
        } else if (this.config.blacklist_config == null) {
            return defaultBlackList;
        } else {
            return this.config.blacklist_config;
        }
    }

    @Nullable
    public List<String> getControlWhiteList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63349")) {
            return (List) ipChange.ipc$dispatch("63349", new Object[]{this});
        }
        // Unlike the other list getters there is no fallback here, so callers must handle null.
        return this.config.control_whitelist_config;
    }

    @NonNull
    public List<String> getWhiteList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63352")) {
            return (List) ipChange.ipc$dispatch("63352", new Object[]{this});
        }
        // Ignores the config and always returns the built-in list.
        return defaultWhiteList;
    }

    @NonNull
    public List<String> getWhiteListV2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63353")) {
            return (List) ipChange.ipc$dispatch("63353", new Object[]{this});
        } else if (this.config.whitelist_config == null) {
            return defaultWhiteList;
        } else {
            return this.config.whitelist_config;
        }
    }

    static {
        // Runs once when the class is initialised, which happens before instance() can run, so
        // both lists hold their 38 whitelist and 14 blacklist entries before any getter returns
        // them.
        defaultWhiteList.add("/r/Adaptor/LwpExamRpc/");
        defaultWhiteList.add("/r/Adaptor/ScoreOuterLwp/");
        defaultWhiteList.add("/r/Adaptor/XxqgReportCommonRpc");
        defaultWhiteList.add("/r/Adaptor/WinningLwp/");
        defaultWhiteList.add("/r/Adaptor/IActivityLwpApi/");
        defaultWhiteList.add("/r/Adaptor/ILotteryLwpApi/");
        defaultWhiteList.add("/r/Adaptor/LBS/");
        defaultWhiteList.add("/r/Adaptor/Feed");
        defaultWhiteList.add("/r/Adaptor/LongVideo");
        defaultWhiteList.add("/r/Adaptor/SportUser");
        defaultWhiteList.add("/r/Adaptor/OpenAuthLogin");
        defaultWhiteList.add("/r/Adaptor/YPSAuthLwp");
        defaultWhiteList.add("/r/Adaptor/University");
        defaultWhiteList.add("/r/Adaptor/AppSearch");
        defaultWhiteList.add("/r/Adaptor/OpenAuth/");
        defaultWhiteList.add("/r/Adaptor/MiniProgramFeedback/");
        defaultWhiteList.add("/r/Adaptor/MinProgramSquare/");
        defaultWhiteList.add("/r/Adaptor/StudyRoom/");
        defaultWhiteList.add("/r/Adaptor/CertifyI/");
        defaultWhiteList.add("/r/Adaptor/OpenMini/");
        defaultWhiteList.add("/r/Adaptor/CheckMiniProgram/");
        defaultWhiteList.add("/r/Adaptor/MiniFormId/");
        defaultWhiteList.add("/r/Adaptor/FeedCircles");
        defaultWhiteList.add("/r/Adaptor/FeedCircleSettings");
        defaultWhiteList.add("/r/Adaptor/LwpSchoolCircle");
        defaultWhiteList.add("/r/Adaptor/StudySearch/");
        defaultWhiteList.add("/r/Adaptor/FeedUGCArticle");
        defaultWhiteList.add("/r/Adaptor/ADistUserCenter/getUserCenter");
        defaultWhiteList.add("/r/Adaptor/OpenMini/getPage");
        defaultWhiteList.add("/r/Adaptor/IncentiveExtend1");
        defaultWhiteList.add("/r/Adaptor/IncentiveExtend2");
        defaultWhiteList.add("/r/Adaptor/IncentiveExtend3");
        defaultWhiteList.add("/r/Adaptor/PointOuterLwp");
        defaultWhiteList.add("/r/Adaptor/XxqgStudyReportRpc");
        defaultWhiteList.add("/r/Adaptor/LwpGamifyAnswerServer");
        defaultWhiteList.add("/r/Adaptor/H5Gray/h5Gray");
        defaultWhiteList.add("/r/Adaptor/UserProgress");
        defaultWhiteList.add("/r/Adaptor/ThemisResource/getConfig");
        defaultBlackList.add("/r/Adaptor/MeetingConfMgrI");
        defaultBlackList.add("/r/Adaptor/CSpace");
        defaultBlackList.add("/r/Adaptor/UserI");
        defaultBlackList.add("/r/Adaptor/LoginI");
        defaultBlackList.add("/r/Adaptor/QrcodeI");
        defaultBlackList.add("/r/Adaptor/CalendarI");
        defaultBlackList.add("/r/Adaptor/VideoConfMgrI");
        defaultBlackList.add("/r/Adaptor/PartyContactI");
        defaultBlackList.add("/r/Adaptor/BmpUserProblemI");
        defaultBlackList.add("/r/Adaptor/MokeyResetApplyI");
        defaultBlackList.add("/r/Adaptor/EmergencyContactI");
        defaultBlackList.add("/r/Adaptor/PartyAlipayCertifyI");
        defaultBlackList.add("/r/Adaptor/CloudCustomerEncryptionI");
        defaultBlackList.add("/r/Adaptor/DataPlatform/processLogData");
    }
}
