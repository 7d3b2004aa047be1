/*
 * Asks the mtop update service whether a newer build exists and reports the outcome through a
 * VersionCheckCallback. upgrade stores the callback and calls doUpgrade. doUpgrade builds a
 * request from the current version, group name, API level, the installed APK's MD5, the locale,
 * the network state and a hashed user id, sends it as a JSON POST and maps the response to a
 * failure code or to handleUpdateResponse. handleUpdateResponse validates the data, applies the
 * remind strategy and, in mode 1, a remind counter kept in preferences. It then passes a
 * CommonUpdateInfo to checkSuccess.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.selrovel.update.base.MD5Utils;
import com.selrovel.update.base.UpdateEnum;

import java.util.Locale;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 版本更新 mtop工作类
 */
public class MtopVersionCheckWorker implements VersionCheckWorker {
    /**
     * Value placed in mUpdateType for non-forced updates. MTOP_FORCE_UPGRADE is used when the
     * final priority is FORCE.
     */
    public static final String MTOP_UPGRADE = "MTOP_UPGRADE";
    public static final String MTOP_FORCE_UPGRADE = "MTOP_FORCE_UPGRADE";
    private Context mContext;
    /**
     * Mode 1 enables suppression under the NO strategy and the per-update remind counter.
     */
    private int mMode;
    /**
     * Every outcome of a check goes through this field, so it must be set before doUpgrade runs. A
     * later upgrade call replaces it.
     */
    private VersionCheckCallback mCallback;

    public MtopVersionCheckWorker(Context context, int mode) {
        this.mContext = context;
        this.mMode = mode;
    }

    @Override
    public void upgrade(final VersionCheckCallback callback) {
        this.mCallback = callback;
        doUpgrade();
    }

    private void doUpgrade() {
        MtopClientMudpUpdateRequest request = new MtopClientMudpUpdateRequest();
        request.appVersion = UpdateUtils.getCurrentVersion(mContext);
        request.identifier = UpdateUtils.getGroupName();
        request.apiLevel = Build.VERSION.SDK_INT;
        // MD5 of the installed APK file, sent so the server can identify the exact build.
        request.md5Sum = MD5Utils.getMD5(UpdateUtils.getApkPath(mContext));
        request.locale = Locale.getDefault().toString();
        // If getNetStates returns a non-numeric string, parseLong throws NumberFormatException
        // instead of the code reporting a callback failure.
        request.netStatus = Long.parseLong(UpdateUtils.getNetStates(mContext));
        String uid = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        // The user id is sent only as an MD5 hash.
        request.adhocUserId = MD5Utils.getStringMD5(uid);

        String ttid = UserTrackTools.getPackageTTID(mContext);
        // When the feature switch is on, the suffix is appended to ttid, and that same ttid
        // selects both the Mtop instance and the builder.
        if (FeatureSwitchManager.getInstance().isFeatureOpen("f_update_check_ttid_with_taobao")) {
            ttid = StringUtils.getAppendString(ttid, "@taobao_android_1.0.0");
        }

        Mtop instance = Mtop.instance(mContext, ttid);
        MtopBuilder builder = instance.build(request, ttid);
        builder.reqMethod(MethodEnum.POST);
        builder.setJsonType(JsonTypeEnum.JSON);

        // Failure codes used here: 2 for a null response or invalid session, 3 for system,
        // network, expiry, 41X, API-lock or SDK errors, and -10 for anything else.
        MtopResponse response = builder.syncRequest();
        if (response == null) {
            TraceUtils.trace("update", "response is null");
            mCallback.checkFailure(2);
        } else if (response.isApiSuccess()) {
            // The conversion result may be null, and handleUpdateResponse reports that case as
            // failure 2.
            MtopClientMudpUpdateResponse responseData = (MtopClientMudpUpdateResponse) MtopConvert.jsonToOutputDO(response.getBytedata(), MtopClientMudpUpdateResponse.class);
            handleUpdateResponse(responseData);
        } else if (response.isSessionInvalid()) {
            TraceUtils.trace("update", "session invalid");
            mCallback.checkFailure(2);
        } else if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest()
                || response.is41XResult() || response.isApiLockedResult() || response.isMtopSdkError()) {
            TraceUtils.trace("update", "response network fail");
            mCallback.checkFailure(3);
        } else {
            TraceUtils.trace("update", "response unknown");
            mCallback.checkFailure(-10);
        }
    }

    private void handleUpdateResponse(MtopClientMudpUpdateResponse responseData) {
        if (responseData == null || responseData.getData() == null) {
            TraceUtils.trace("update", "response data null");
            mCallback.checkFailure(2);
            return;
        }

        MtopClientMudpUpdateResponseData data = responseData.getData();

        // Code 4 means no update to show. The same code is used when the strategy or the remind
        // counter suppresses one.
        if (!data.isHasUpdate()) {
            mCallback.checkFailure(4);
            return;
        }

        MtopClientMudpUpdateResponseData.MainUpdateData mainUpdateData = data.getMain();
        if (mainUpdateData == null) {
            TraceUtils.trace("update", "mainUpdateData null");
            mCallback.checkFailure(2);
            return;
        }

        // Both the checksum and the download URL are required. Null or empty values fail with code
        // 2.
        if (TextUtils.isEmpty(mainUpdateData.getMd5()) || TextUtils.isEmpty(mainUpdateData.getPackageUrl())) {
            TraceUtils.trace("update", "update data verify fail");
            mCallback.checkFailure(2);
            return;
        }

        // The info starts at ORDINARY priority, and the strategy checks below can only raise it to
        // FORCE or abort.
        CommonUpdateInfo updateInfo = convert2UpdateInfo(mainUpdateData);

        // NO aborts only in mode 1. FORCE always forces. WIFI_FORCE_ELSE_REMIND forces on wifi and
        // otherwise stays ordinary. WIFI_REMIND_ELSE_NO aborts off wifi. Every other code keeps
        // ordinary priority.
        int remindStrategy = mainUpdateData.getRemindStrategy();

        //NO策略下，mode为1时不提示更新
        if (MtopClientMudpUpdateResponseData.RemindStrategy.NO.value() == remindStrategy) {
            if (mMode == 1) {
                mCallback.checkFailure(4);
                return;
            }
        } else if (MtopClientMudpUpdateResponseData.RemindStrategy.FORCE.value() == remindStrategy) {
            updateInfo.mPriority = UpdateEnum.FORCE.value();
        } else if (MtopClientMudpUpdateResponseData.RemindStrategy.WIFI_FORCE_ELSE_REMIND.value() == remindStrategy) {
            if (AndTools.isWifi(mContext)) {
                updateInfo.mPriority = UpdateEnum.FORCE.value();
            }
        } else if (MtopClientMudpUpdateResponseData.RemindStrategy.WIFI_REMIND_ELSE_NO.value() == remindStrategy) {
            if (!AndTools.isWifi(mContext)) {
                mCallback.checkFailure(4);
                return;
            }
        }

        // Example: with a server count of 3, stored values 0, 1 and 2 pass and are raised to 1, 2
        // and 3, and the fourth check reads 3, which is at least 3, so it is suppressed. Forced
        // updates skip this counter entirely.
        if (mMode == 1 && updateInfo.mPriority != UpdateEnum.FORCE.value()) {
            int remindCount = PreferenceUtils.getInt(mContext, UpdateUtils.getUpgradePreKey(updateInfo));
            if (remindCount >= mainUpdateData.getRemindCount()) {
                TraceUtils.trace("update", StringUtils.getAppendString("Hold update remind for remind count:", String.valueOf(mainUpdateData.getRemindCount())));
                mCallback.checkFailure(4);
                return;
            }
            // The pre-increment stores the count including this reminder.
            PreferenceUtils.setInt(mContext, UpdateUtils.getUpgradePreKey(updateInfo), ++remindCount);
        }

        if (updateInfo != null) {
            // The type tag follows the final priority chosen above.
            if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                updateInfo.mUpdateType = MTOP_FORCE_UPGRADE;
            } else {
                updateInfo.mUpdateType = MTOP_UPGRADE;
            }
        }
        mCallback.checkSuccess(updateInfo);
    }

    /**
     * Copies the package fields and always starts at ORDINARY priority. mRuleId joins "mtop/", the
     * current time in milliseconds, "_" and the MD5, so a time of 1000 and an MD5 of "ab" give
     * "mtop/1000_ab". Because of the timestamp, the id differs on each call.
     */
    public CommonUpdateInfo convert2UpdateInfo(MtopClientMudpUpdateResponseData.MainUpdateData mainUpdateData) {
        CommonUpdateInfo updateInfo = new CommonUpdateInfo();
        updateInfo.mApkDLUrl = mainUpdateData.getPackageUrl();
        updateInfo.mApkSize = mainUpdateData.getSize();
        updateInfo.mVersion = mainUpdateData.getVersion();
        updateInfo.mNotifyTip = mainUpdateData.getInfo();
        updateInfo.mNewApkMD5 = mainUpdateData.getMd5();
        updateInfo.mPriority = UpdateEnum.ORDINARY.value();
        updateInfo.mUpdateProgram = "mtop";
        updateInfo.mRuleId = StringUtils.getAppendString("mtop/", String.valueOf(System.currentTimeMillis()), "_", mainUpdateData.getMd5());

        return updateInfo;
    }

}
