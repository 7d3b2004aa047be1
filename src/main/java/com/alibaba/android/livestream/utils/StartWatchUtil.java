/*
 * Opens the watch page for a live stream after a chain of guards. nav2WatchActivityByStrictCheck
 * throttles repeated taps, checks cid, channelId, network and video-conference state, then fetches
 * the live info asynchronously. A usable result goes to navWatchActivityByExclusiveCheck, which
 * branches on the current LiveStreamSession role (anchor, watcher or none) and on whether the
 * current user created the live. Those branches navigate to the watch page, resume the user's own
 * broadcast through startLiveStreamingAfterPermissions (camera, then audio), or ask through
 * showContinueOrTerminateLiveDialog. The only shared state is lastNavigateTime, which only the
 * entry method reads and writes.
 */
package com.alibaba.android.livestream.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.LiveInfoDataLoader;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.operation.LiveUpdateManager;
import com.alibaba.android.livestream.ui.widget.floatwindow.LiveFloatWindowManager;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

/**
 * 观看页打开的工具类
 */

public class StartWatchUtil {

    /**
     * Holds the SystemClock.elapsedRealtime value of the last call that passed the throttle. It
     * starts at 0, so the first call passes once uptime exceeds one second.
     */
    private static long lastNavigateTime; //上次跳转的时间

    /**
     * 观看页打开的检查 会做一些业务互斥检查
     *
     * @param context
     */
    private static void navWatchActivityByExclusiveCheck(final Context context, LiveChannelInfoObject liveInfo) {
        // liveInfo is the first entry returned by getLiveInfo. Each branch ends in one of three
        // outcomes: a navigation, a dialog, or a toast with no navigation.
        LogUtils.logE("live_stream", "StartWatchUtil nav2WatchActivityByCheckExclusive 检测互斥 ");
        // A null session means nothing is being pushed or watched. Both the anchor branch and the
        // watcher branch require it to be non-null.
        LiveStreamSession liveSession = LiveStreamEngine.getInstance().getLiveStreamSession();

        if (liveSession != null && liveSession.isAnchor()) { //用户是主播

            if (!liveSession.isLiveRunning()) {//直播未在进行中 则强制停止推流后打开观看页
                LiveStreamEngine.getInstance().forceStopLive();
                ActivityUtils.sendFinish(0);
                LiveNavigator.nav2PlayVideoActivity(context, liveInfo);

            } else { //正在直播中
                if (UserEngine.getInstance().getCurrentUid() == liveInfo.creator) {
                    //点击的是自己正在进行的直播，从小窗回到直播大窗
                    LogUtils.logE("live_stream", "StartWatchUtil  检测互斥:用户正在直播A，点击了A，回到大窗 ");
                    // The float window is destroyed only when it is enabled. Resuming goes through
                    // the permission chain rather than straight to the activity.
                    if (LiveFloatWindowManager.getInstance().isFloatWindowEnable()) {
                        LiveFloatWindowManager.getInstance().destroyFloatWindow();
                    }
                    startLiveStreamingAfterPermissions(context, liveInfo);
                } else {
                    //正在直播时点击了其他直播，提示稍后重试
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_living_wait_retry));
                }
            }

        } else if (liveSession != null && liveSession.isWatcher()) { //用户在看视频的场景
            // This returns before any teardown, so the current watch session and its float window
            // are left untouched.
            if (liveSession.isOnWheat()) {//如果在连麦中 则不允许切换直播
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_please_end_evenwheat));
                return;
            }

            // Watching one's own live: the float window and the pull stream are ended before the
            // dialog appears. The user is therefore no longer watching, whichever button is
            // chosen.
            if (UserEngine.getInstance().getCurrentUid() == liveInfo.creator) {
                //正在观看时点击了自己创建的直播

                LiveFloatWindowManager.getInstance().destroyFloatWindow();//先销毁窗口
                LiveStreamEngine.getInstance().endWatch();//停止拉流
                showContinueOrTerminateLiveDialog(context, liveInfo); //弹窗选择是否继续

            } else if (TextUtils.equals(liveSession.getChannelId(), liveInfo.channelId) &&
                    TextUtils.equals(liveSession.getCid(), liveInfo.cid)) { //点击的是同一条视频
                // Unlike the next branch, endWatch is not called here; only the float window is
                // closed before reopening the page.
                LogUtils.logE("live_stream", "StartWatchUtil  检测互斥:用户在看A, 点击A打开大窗 ");
                LiveFloatWindowManager.getInstance().destroyFloatWindow();

                LiveNavigator.nav2PlayVideoActivity(context, liveInfo); //正常打开

            } else {//关掉当前观看，打开新的直播
                // The current watch is ended and its float window destroyed before the new live is
                // opened.
                LogUtils.logE("live_stream", "StartWatchUtil  检测互斥:用户在看A，点击B，则关掉A，打开B大窗 ");
                LiveStreamEngine.getInstance().endWatch();
                LiveFloatWindowManager.getInstance().destroyFloatWindow();
                LiveNavigator.nav2PlayVideoActivity(context, liveInfo);

            }
        } else { //用户啥都没干的时候，直接打开
            // This re-reads the same session as above, so null here matches liveSession being
            // null. The else case is a session that is neither anchor nor watcher; it opens the
            // page without the own-live dialog.
            if (LiveStreamEngine.getInstance().getLiveStreamSession() == null) {
                //先检测是否是自己创建的直播间，是的话弹窗处理
                if (UserEngine.getInstance().getCurrentUid() == liveInfo.creator) {
                    showContinueOrTerminateLiveDialog(context, liveInfo);
                } else {
                    LiveNavigator.nav2PlayVideoActivity(context, liveInfo); //正常打开
                }
            } else {
                LiveNavigator.nav2PlayVideoActivity(context, liveInfo); //正常打开
            }
        }
    }


    /**
     * 检查相机和录音权限后开始直播
     *
     * @param context
     */
    private static void startLiveStreamingAfterPermissions(final Context context, final LiveChannelInfoObject liveInfo) {

        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown. The audio check runs only inside the camera callback, and
        // a false isMost at either step stops the chain silently.
        PermissionCheckUtil.checkCameraPermission((Activity) context, true, new com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean isMost) {
                if (!isMost) {
                    return;
                }
                // 已经取得Camera权限，再检查录音权限
                PermissionCheckUtil.checkAudioRecordPermission((Activity) context, true, new com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean isMost) {
                        if (!isMost) {
                            return;
                        }

                        // 开始直播
                        Bundle bundle = new Bundle();
                        // Selected fields and the whole liveInfo are packed together;
                        // putSerializable requires LiveChannelInfoObject to be Serializable.
                        bundle.putLong("intent_key_live_begin_time", liveInfo.startTime);
                        bundle.putLong("intent_key_living_status", liveInfo.status);
                        bundle.putString("intent_key_group_cid", liveInfo.cid);
                        bundle.putSerializable("key_push_live_stream_object", liveInfo);
                        bundle.putSerializable("intent_key_gray_new_rtc", liveInfo.newRtcSwitch);
                        LiveNavigator.nav2LiveStreamingActivity(context, bundle);
                    }
                });
            }
        });
    }

    /**
     * 弹窗 可以选择继续直播，也可以选择关掉直播
     *
     * @param context
     */
    private static void showContinueOrTerminateLiveDialog(final Context context, final LiveChannelInfoObject liveInfo) {

        // Both buttons check the network at click time, not when the dialog is built. Without a
        // network they show a toast and do nothing else.
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_exception_please_continue_live))
                .setPositiveButton(TransformUtil.getChar(R.string.st_livestream_continue_live), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                            AndTools.showToast(R.string.st_common_network_exception);
                            return;
                        }
                        //检查权限后继续直播
                        startLiveStreamingAfterPermissions(context, liveInfo);

                    }
                }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_terminate_live), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                    AndTools.showToast(R.string.st_common_network_exception);
                    return;
                }
                // Terminating hands the stop to the engine together with liveInfo; no navigation
                // follows.
                LiveStreamEngine.getInstance().stopLiveWhitControl(liveInfo);
            }
        });
        builder.show();

    }

    /**
     * 打开观看界面，严格防止重复点击
     *
     * @param context
     * @param cid
     * @param channelId
     */
    public static void nav2WatchActivityByStrictCheck(final Context context, final String cid, final String channelId) {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the throttle. Example:
        // a call at 5000 ms then one at 5600 ms gives 600 < 1000, so the second is dropped and the
        // stored 5000 stays; a call at 6100 passes.
        long now = SystemClock.elapsedRealtime();
        //做严格的时间检测
        if ((now - lastNavigateTime) < 1000) {
            LogUtils.logE("live_stream", "StartWatchUtil nav2WatchActivityByStrictCheck call too frequently  ");
            return;
        }
        // The timestamp is stored before the remaining checks, so a call rejected below still
        // blocks the next second of calls.
        lastNavigateTime = now;

        //cid 或 channelId 为空
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(channelId)) {
            LogUtils.logE("live_stream", "StartWatchUtil nav2WatchActivityByStrictCheck failed, channelId or cid is null ");
            return;
        }
        //网络检测
        if (!AndTools.isNetworkAvailable(context.getApplicationContext())) {
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        //音视频互斥 watch scene
        if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {//视频会议
            LogUtils.logD("StartWatchUtil", "nav2WatchActivityByStrictCheck: isVideoConfOnGoing = true");
            TelConfInterface.getInterfaceImpl().showConfOnGoingToastTip();
            return;
        }
        if (TelConfInterface.getInterfaceImpl().isVideoConfCreating()) {//视频会议
            LogUtils.logD("StartWatchUtil", "nav2WatchActivityByStrictCheck: isVideoConfCreating = true");
            TelConfInterface.getInterfaceImpl().showConfCreatingToastTip();
            return;
        }
        //查看直播间详情,确保是直播状态
        LiveStreamingInterface.getInterfaceImpl().getLiveInfo(cid, UserEngine.getInstance().getCurrentUid(), true, new ApiEventListener<LiveInfoRspObject>() {
            @Override
            public void onDataReceived(LiveInfoRspObject liveInfoRspObject) {
                // A null response, a missing list and an empty list are all treated as an ended
                // live: a toast shows and the cached entry for cid is removed.
                if (liveInfoRspObject == null
                        || liveInfoRspObject.infoObjects == null
                        || liveInfoRspObject.infoObjects.size() == 0) {
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_been_end_live));
                    LiveInfoDataLoader.getInstance().removeLiveInfoByCid(cid);
                    return;
                }
                // Only the first entry is examined; any others are ignored.
                LiveChannelInfoObject info = liveInfoRspObject.infoObjects.get(0);
                // 状态 3 表示直播已结束
                if (TextUtils.equals(info.cid, cid)
                        && TextUtils.equals(info.channelId, channelId)
                        && info.status == 3) {
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_been_end_live));
                    LiveInfoDataLoader.getInstance().removeLiveInfoByCid(cid);
                    return;
                }

                //互斥检测
                navWatchActivityByExclusiveCheck(context, info);
            }

            @Override
            public void onException(String errCode, String errMsg) {
                LogUtils.logD("watch_live_stream", "nav2Watch: getLiveInfo error " + errMsg);
                // The top activity is looked up before branching, even on codes that never use it.
                Activity topActivity = findTopActivity();
                if (TextUtils.equals(errCode, "400169")) {
                    LiveUpdateManager.showUpdateTip(errMsg);
                } else if ("400167".equals(errCode) && topActivity != null && !topActivity.isFinishing()) {
                    showMessageDialog(topActivity, errMsg);
                } else {
                    AndTools.showToast(errMsg);
                }
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Returns null when the "LIFECYCLE" artifact is unavailable, so callers must null-check;
     * onException does.
     */
    public static Activity findTopActivity() {
        //get top activity
        LogUtils.logE("live_stream","StartWatchUtilfindTopActivity");
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            LogUtils.logE("live_stream","StartWatchUtilfindTopActivity : lifecycleMonitor is null");
            return null;
        }
        return lifecycleMonitor.getForegroundTopActivity();
    }

    /**
     * The confirm listener is empty, so the dialog only shows the message and relies on the
     * button's default handling.
     */
    private static void showMessageDialog(Activity activity, String message){
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }
}
