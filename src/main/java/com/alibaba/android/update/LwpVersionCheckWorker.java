/*
 * Runs one update check against LwpUpdateService and reports the outcome through a
 * VersionCheckCallback. upgrade stores the callback and starts an asynchronous checkLwpUpdate
 * request. The listener passes the received AppGrayModel to handleGrayModel, or reports failure 2
 * if the service raises an exception. handleGrayModel validates the model, converts it with
 * convert2UpdateInfo and ends in at most one checkSuccess or checkFailure call. In mode 1,
 * non-forced updates are limited by a per-version remind count kept through PreferenceUtils.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.update.idl.models.AppGrayModel;
import com.alibaba.android.update.idl.service.LwpUpdateService;
import com.selrovel.update.base.UpdateEnum;
import com.selrovel.update.base.UpdateInfo;
import com.calteno.open.foundation.utils.log.Logger;

public class LwpVersionCheckWorker implements VersionCheckWorker {
    /**
     * These are the accepted values of AppGrayModel.upgradeType. convert2UpdateInfo maps the first
     * to the forced priority and the other two to the ordinary one, using case-sensitive equals.
     */
    public static final String APP_FORCE_UPGRADE = "APP_FORCE_UPGRADE";
    public static final String APP_GRAY = "APP_GRAY";
    public static final String APP_UPGRADE = "APP_UPGRADE";
    /**
     * Set by upgrade but read only when the response arrives, so calling upgrade again before the
     * first response makes that earlier response report to the newer callback.
     */
    private VersionCheckCallback callback;
    private Context context;
    /**
     * Only the value 1 is tested: it turns on the remind-count limit for non-forced updates, while
     * any other value reports every valid match straight to checkSuccess.
     */
    private int mode;

    public LwpVersionCheckWorker(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    private void requestLwpUpdate() {
        LwpUpdateService.getInstance().checkLwpUpdate(new ApiEventListener<AppGrayModel>() {
            @Override
            public void onDataReceived(AppGrayModel appGrayModel) {
                Logger.v("LwpVersionCheckWorker", "enter onDataReceived sucessed!!!");
                LwpVersionCheckWorker.this.handleGrayModel(appGrayModel);
            }

            @Override
            public void onProgress(Object object, int progress) {
            }

            @Override
            public void onException(String key, String msg) {
                // Any service error, whatever its key or message, becomes failure 2; nothing is
                // reported if no callback is set.
                if (LwpVersionCheckWorker.this.callback != null) {
                    LwpVersionCheckWorker.this.callback.checkFailure(2);
                }
            }
        });
    }

    /**
     * Outcomes: null model or null match gives failure 2, match false gives 4, a missing url or
     * status gives 2, and a nonzero status is passed on as the failure code. A conversion or parse
     * exception gives failure 2.
     */
    private void handleGrayModel(AppGrayModel appGrayModel) {
        if (appGrayModel == null) {
            TraceUtils.trace("update", "response data null");
            this.callback.checkFailure(2);
        } else if (appGrayModel.match == null) {
            this.callback.checkFailure(2);
        } else {
            Logger.v("LwpVersionCheckWorker", "appGrayModel.match=" + appGrayModel.match);
            VersionCheckCallback versionCheckCallback;
            if (appGrayModel.match.booleanValue()) {
                UpdateInfo updateInfo;
                int rspStatus;
                // Checked before the try so that a null status reports failure 2 instead of
                // Integer.parseInt(null) throwing into the catch.
                if (TextUtils.isEmpty(appGrayModel.url) || appGrayModel.status == null) {
                    TraceUtils.trace("update", "update data verify fail url is null");
                    if (this.callback != null) {
                        this.callback.checkFailure(2);
                    }
                    return;
                }
                try {
                    // This runs before the status is parsed, so a null fileSize (its longValue
                    // throws) lands in the catch and gives failure 2, the same as a bad status.
                    updateInfo = convert2UpdateInfo(appGrayModel);
                    // For example, status "0" continues, "5" is passed on as failure 5, and "abc"
                    // throws and gives failure 2.
                    rspStatus = Integer.parseInt(appGrayModel.status);
                    if (rspStatus != 0) {
                        TraceUtils.trace("update", "update data verify fail");
                        if (this.callback != null) {
                            this.callback.checkFailure(rspStatus);
                        }
                        return;
                    }
                } catch (Exception e) {
                    TraceUtils.trace("update", "update data is err!");
                    if (this.callback != null) {
                        this.callback.checkFailure(2);
                    }
                    return;
                }
                // Forced updates skip the counter even in mode 1, so they are reported on every
                // check; with mode 2, an ordinary update is also reported every time.
                if (this.mode != 1 || updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    this.callback.checkSuccess(updateInfo);
                } else {
                    // rspStatus is reused here to hold how many times this version has already
                    // been reminded, read under the per-version key from UpdateUtils.
                    rspStatus = PreferenceUtils.getInt(this.context, UpdateUtils.getUpgradePreKey(updateInfo));
                    Logger.d("LwpVersionCheckWorker", "remindCount = " + rspStatus + ",appGrayModel.notifyCount = " + appGrayModel.notifyCount);
                    // A missing notifyCount sets no limit. With notifyCount 3, reminders go out
                    // at counts 0, 1 and 2, and every later check gets failure 4.
                    if (appGrayModel.notifyCount != null && rspStatus >= appGrayModel.notifyCount.intValue()) {
                        TraceUtils.trace("update", StringUtils.getAppendString("Hold update remind for remind count:", String.valueOf(appGrayModel.notifyCount)));
                        versionCheckCallback = this.callback;
                        if (versionCheckCallback != null) {
                            versionCheckCallback.checkFailure(4);
                            return;
                        }
                        return;
                    }
                    // The count is raised before checkSuccess, so a stored 0 becomes 1 as this
                    // reminder goes out, and the next check reads the same key.
                    PreferenceUtils.setInt(this.context, UpdateUtils.getUpgradePreKey(updateInfo), rspStatus + 1);
                    this.callback.checkSuccess(updateInfo);
                }
            } else {
                versionCheckCallback = this.callback;
                if (versionCheckCallback != null) {
                    versionCheckCallback.checkFailure(4);
                }
            }
        }
    }

    /**
     * Copies the model's fields into a CommonUpdateInfo tagged with the program "lwp". fileSize
     * must be non-null, since longValue is called on it. mRuleId joins matchRule and
     * matchRuleVersion around "/". mPriority is set only for the three known upgradeType values
     * and otherwise keeps CommonUpdateInfo's default.
     */
    public CommonUpdateInfo convert2UpdateInfo(AppGrayModel appGrayModel) {
        CommonUpdateInfo commonUpdateInfo = new CommonUpdateInfo();
        commonUpdateInfo.mApkDLUrl = appGrayModel.url;
        commonUpdateInfo.mApkSize = appGrayModel.fileSize.longValue();
        commonUpdateInfo.mVersion = appGrayModel.version;
        commonUpdateInfo.mNotifyTip = appGrayModel.content;
        commonUpdateInfo.mNewApkMD5 = appGrayModel.md5;
        commonUpdateInfo.mTitle = appGrayModel.title;
        commonUpdateInfo.mUpdateProgram = "lwp";
        commonUpdateInfo.mUpdateType = appGrayModel.upgradeType;
        commonUpdateInfo.mConfirmText = appGrayModel.confirmText;
        commonUpdateInfo.mRuleId = StringUtils.getAppendString(appGrayModel.matchRule, "/", String.valueOf(appGrayModel.matchRuleVersion));
        if (appGrayModel.upgradeType != null) {
            if (appGrayModel.upgradeType.equals(APP_FORCE_UPGRADE)) {
                commonUpdateInfo.mPriority = UpdateEnum.FORCE.value();
            } else if (appGrayModel.upgradeType.equals(APP_GRAY) || appGrayModel.upgradeType.equals(APP_UPGRADE)) {
                commonUpdateInfo.mPriority = UpdateEnum.ORDINARY.value();
            }
        }
        return commonUpdateInfo;
    }

    @Override
    public void upgrade(VersionCheckCallback callback) {
        // The callback is stored before the request starts so the listener sees it; with a null
        // context no request is made and the callback is never called.
        this.callback = callback;
        if (this.context != null) {
            requestLwpUpdate();
        }
    }
}
