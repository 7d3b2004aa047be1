/*
 * Asks LwpUpdateService whether a newer app build is offered and turns the answer into a
 * VersionCheckCallback call. upgrade stores the callback and starts doUpgrade. The service
 * listener passes the AppGrayModel to handleUpdateResponse, which checks it, converts it with
 * convert2UpdateInfo and reports success or a numeric failure code. When the model reports no
 * match, a MtopVersionCheckWorker takes over on a background thread with the same mode and
 * callback, and this worker reports nothing itself. In mode 1 a per-update counter in preferences
 * limits how often an ordinary update is reported.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.idl.service.LwpUpdateService;
import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.update.idl.models.AppGrayModel;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.update.base.UpdateEnum;
import com.selrovel.update.base.UpdateInfo;

public class LwpVersionCheckWorker implements VersionCheckWorker {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "LwpVersionCheckWorker";

    public static final String APP_FORCE_UPGRADE = "APP_FORCE_UPGRADE";
    public static final String APP_GRAY = "APP_GRAY";
    public static final String APP_UPGRADE = "APP_UPGRADE";

    /**
     * If null, upgrade does nothing and the callback is never called.
     */
    private Context mContext;
    /**
     * Mode 1 turns on the remind-count limit for non-forced updates; the value is also passed to
     * the MTOP fallback.
     */
    private int mMode;
    private VersionCheckCallback mCallback;
    private String mUpdateTitle;
    /**
     * Created at most once per worker, the first time the service reports no match.
     */
    private MtopVersionCheckWorker mMtopVersionCheckWorker;

    public LwpVersionCheckWorker(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    @Override
    public void upgrade(VersionCheckCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Stored before the request starts, because the service listener and
            // handleUpdateResponse report through it.
            mCallback = callback;

            if (mContext != null) {
                doUpgrade();
            }
        } else {
            ipChange.ipc$dispatch("upgrade.(Lcom/alibaba/android/rimet/biz/update/VersionCheckWorker$VersionCheckCallback;)V", new Object[]{this, callback});
        }
    }

    private void doUpgrade() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            LwpUpdateService.getInstance().checkLwpUpdate(new ApiEventListener<AppGrayModel>() {
                public static transient volatile IpChange $ipChange;
                // Progress updates are ignored.
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                    } else {
                        ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this, o, new Integer(i)});
                    }
                }
                @Override
                public void onDataReceived(AppGrayModel response) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Log.v(TAG, "enter onDataReceived sucessed!!!");
                        handleUpdateResponse(response);
                    } else {
                        ipChange.ipc$dispatch("onDataReceived.(Lcom/alibaba/android/user/idl/models/AppGrayModel;)V", new Object[]{this, response});
                    }
                }
                @Override
                public void onException(String errorCode, String reason) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Any service exception is reported as code 2, the same code used for
                        // malformed data; the service's errorCode and reason are not passed on.
                        if (mCallback != null) {
                            mCallback.checkFailure(2);
                        }
                    } else {
                        ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, errorCode, reason});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("doUpgrade.()V", new Object[]{this});
        }
    }

    private void handleUpdateResponse(AppGrayModel appGrayModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Neither a null model nor a null match flag can be read, so both end as failure code
            // 2.
            if (appGrayModel == null) {
                TraceUtils.trace("update", "response data null");
                mCallback.checkFailure(2);
                return;
            }

            if (appGrayModel.match == null) {
                mCallback.checkFailure(2);
                return;
            }

            Log.v(TAG, "appGrayModel.match=" + String.valueOf(appGrayModel.match));
            // A false match means this channel has no update. The fallback worker reports instead;
            // nothing is reported if the fallback already exists or there is no context.
            if (!appGrayModel.match) {
                if (mMtopVersionCheckWorker == null && mContext != null) {
                    mMtopVersionCheckWorker = new MtopVersionCheckWorker(mContext, mMode);
                    // The fallback runs through the THREAD artifact instead of on the thread that
                    // delivered this response.
                    com.alibaba.doraemon.threadpool.Thread queryThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                    queryThread.start(new Runnable() {
                        public static transient volatile IpChange $ipChange;
                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                mMtopVersionCheckWorker.upgrade(mCallback);
                            } else {
                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            }
                        }
                    });
                }
            } else {
                // A matching answer must carry both a download URL and a status; if either is
                // missing, the code is 2.
                if (TextUtils.isEmpty(appGrayModel.url) || appGrayModel.status == null) {
                    TraceUtils.trace("update", "update data verify fail url is null");
                    mCallback.checkFailure(2);
                    return;
                }
                UpdateInfo info;
                try {
                    // Conversion and status parsing share one try, so an exception from either
                    // becomes code 2, such as status "abc" failing Integer.parseInt.
                    info = convert2UpdateInfo(appGrayModel);
                    int status = Integer.parseInt(appGrayModel.status);
                    // A non-zero status is itself the failure code: status "5" is reported as
                    // checkFailure(5).
                    if (status != 0) {
                        TraceUtils.trace("update", "update data verify fail");
                        mCallback.checkFailure(status);
                        return;
                    }
                } catch (Exception e) {
                    TraceUtils.trace("update", "update data is err!");
                    mCallback.checkFailure(2);
                    return;
                }

                // Reminders are limited only in mode 1 and only for updates whose priority is not
                // FORCE; forced updates and other modes go straight to checkSuccess.
                if (mMode == 1 && info.mPriority != UpdateEnum.FORCE.value()) {
                    // The key comes from UpdateUtils for this update, so each update keeps its own
                    // count.
                    String key = UpdateUtils.getUpgradePreKey(info);
                    int remindCount = PreferenceUtils.getInt(mContext, key);
                    Log.d(TAG, "remindCount = " + remindCount + ",appGrayModel.notifyCount = " + String.valueOf(appGrayModel.notifyCount));
                    // With notifyCount 3 and a stored count starting at 0, the first three checks
                    // store 1, 2 and 3 and succeed. The fourth finds 3 >= 3 and reports code 4
                    // without incrementing. A null notifyCount means no limit.
                    if (appGrayModel.notifyCount != null && remindCount >= appGrayModel.notifyCount.intValue()) {
                        TraceUtils.trace("update", StringUtils.getAppendString(new String[]{"Hold update remind for remind count:", String.valueOf(appGrayModel.notifyCount)}));
                        mCallback.checkFailure(4);
                        return;
                    }
                    // The count rises only when the update is about to be reported, so held
                    // reminders do not add to it.
                    PreferenceUtils.setInt(mContext, key, ++remindCount);
                }
                mCallback.checkSuccess(info);
            }
        } else {
            ipChange.ipc$dispatch("handleUpdateResponse.(Lcom/alibaba/android/user/idl/models/AppGrayModel;)V", new Object[]{this, appGrayModel});
        }
    }

    /**
     * Copies the model's URL, size, version, tip, MD5, title, type and confirm text into a new
     * CommonUpdateInfo tagged LWP, with mRuleId built from matchRule, "/" and matchRuleVersion.
     * The priority is FORCE for APP_FORCE_UPGRADE and ORDINARY for APP_GRAY or APP_UPGRADE. For
     * any other type, or a null one, it keeps its inherited default. appGrayModel must be
     * non-null.
     */
    public CommonUpdateInfo convert2UpdateInfo(AppGrayModel appGrayModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CommonUpdateInfo info = new CommonUpdateInfo();
            info.mApkDLUrl = appGrayModel.url;
            info.mApkSize = appGrayModel.fileSize;
            info.mVersion = appGrayModel.version;
            info.mNotifyTip = appGrayModel.content;
            info.mNewApkMD5 = appGrayModel.md5;
            info.mTitle = appGrayModel.title;
            info.mUpdateProgram = CommonUpdateInfo.LWP;
            info.mUpdateType = appGrayModel.upgradeType;
            info.mConfirmText = appGrayModel.confirmText;
            info.mRuleId = StringUtils.getAppendString(new String[]{appGrayModel.matchRule, "/", String.valueOf(appGrayModel.matchRuleVersion)});
            if (appGrayModel.upgradeType != null) {
                if (appGrayModel.upgradeType.equals(APP_FORCE_UPGRADE)) {
                    info.mPriority = UpdateEnum.FORCE.value();
                } else if (appGrayModel.upgradeType.equals(APP_GRAY) || appGrayModel.upgradeType.equals(APP_UPGRADE)) {
                    info.mPriority = UpdateEnum.ORDINARY.value();
                }
            }

            return info;
        }
        return  (CommonUpdateInfo) ipChange.ipc$dispatch("convert2UpdateInfo.(Lcom/alibaba/android/user/idl/models/AppGrayModel;)Lcom/alibaba/android/rimet/biz/update/CommonUpdateInfo;", new Object[]{this, appGrayModel});
    }
}
