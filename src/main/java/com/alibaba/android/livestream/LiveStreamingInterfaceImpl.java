/*
 * Exposes the live-streaming entry points that other modules call, and forwards each one to shared
 * singletons that hold the real state: a data loader for the cached channel list, a sync center,
 * the stream engine with its current session, and the float-window manager. init prepares the
 * loader and sync center and routes the RTC library's logs into the app trace utility. Status
 * queries read the engine's current session, which is null when nothing is running. Stop and
 * logout paths destroy the float window, stop the session according to its role and send finish
 * code 0 for an anchor or 1 for a watcher.
 */
package com.alibaba.android.livestream;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.notification.LiveStreamNotificationHandler;
import com.alibaba.android.livestream.notification.LiveStreamXpnPushReceiver;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.ui.widget.floatwindow.LiveFloatWindowManager;
import com.alibaba.android.livestream.utils.ActivityUtils;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.PermissionCheckUtil;
import com.alibaba.android.livestream.utils.StartLiveUtil;
import com.alibaba.android.livestream.utils.StartWatchUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.calteno.open.foundation.Foundation;

import java.util.List;

/**
 * Contains no fields of its own, so every call reads or changes state held by the singletons it
 * forwards to.
 */
public class LiveStreamingInterfaceImpl extends LiveStreamingInterface {

    @Override
    public void init(Application application) {
        LiveInfoDataLoader.getInstance().init();

        // Both the loader and the sync center are set up here, and onLogout later clears their
        // data.
        LiveStreamSyncCenter.getInstance().init();

        // The RTC log utility follows the app's debug flag, so its debug output is on only in
        // debug builds.
        StRtcLiveLogUtil.setDebug(Foundation.isDebug());

        // The trace agent passes tag, message and the logcat text to TraceUtils and drops the
        // priority value, so every level is traced the same way.
        StRtcLiveLogUtil.setAgent(new StRtcLiveLogUtil.TraceAgent() {

            @Override
            public void trace(@NonNull String tag, int priority, @NonNull String msg
                    , String logcat) {
                TraceUtils.trace(tag, msg, logcat);
            }
        });
    }

    @Override
    public void getLiveInfo(String cid, long anchorId, ApiEventListener<LiveInfoRspObject> listener) {
        // Passes false for isMockPermission, so this overload never sets forcePermission on the
        // request.
        getLiveInfo(cid, anchorId, false, listener);
    }

    @Override
    public void getLiveInfo(String cid, long anchorId, boolean isMockPermission, ApiEventListener<LiveInfoRspObject> listener) {
        LiveInfoReqObject liveInfoReqObject = new LiveInfoReqObject();

        // The cid names the conversation, and the anchor id goes into the request's uid field.
        liveInfoReqObject.cid = cid;
        liveInfoReqObject.uid = anchorId;
        liveInfoReqObject.forcePermission = isMockPermission;

        // Adapts the observer to the listener: onPullSuccess becomes onDataReceived, and
        // onOpenFailed becomes onException with only the code and message, so the Throwable is not
        // passed on. The listener is called without a null check, so callers must supply one.
        LiveStreamingMgrAPIImpl.getLiveInfo(liveInfoReqObject, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {

            @Override
            public void onPullSuccess(LiveInfoRspObject respObj) {
                listener.onDataReceived(respObj);
            }

            @Override
            public void onOpenFailed(String code, String message, Throwable throwable) {
                listener.onException(code, message);
            }
        });
    }

    @Override
    public void startLiveStreamByCheck(Context context, LiveChannelInfoObject channelInfoObject) {
        // A null channel object does nothing and reports nothing back to the caller.
        if (channelInfoObject != null) {
            StartWatchUtil.nav2WatchActivityByStrictCheck(context, channelInfoObject.cid
                    , channelInfoObject.channelId);
        }
    }

    @Override
    public List<LiveChannelInfoObject> getLiveInfoFormCache() {
        return LiveInfoDataLoader.getInstance().getLiveInfoListFromCache();
    }

    @Override
    public void startLiveStreamByCheck(Context context, String cid) {
        // The current user's uid is passed as the anchor, so this call can only start a stream for
        // the signed-in user.
        StartLiveUtil.startLiveStreamByCheck(context, cid, UserEngine.getInstance().getCurrentUid());
    }

    @Override
    public void startWatchByCheck(Context context, LiveChannelInfoObject channelInfoObject) {
        // Same strict-check navigation as startLiveStreamByCheck with a channel object; a null
        // object returns quietly.
        if (channelInfoObject == null) {
            return;
        }

        StartWatchUtil.nav2WatchActivityByStrictCheck(context, channelInfoObject.cid
                , channelInfoObject.channelId);
    }

    @Override
    public void startWatchByCheck(Context context, Bundle data) {
        if (data == null) {
            return;
        }

        // Bundle.getString returns null for a missing key, so a bundle without "cid" or
        // "channelId" still calls the navigator, passing null for that value.
        String cid = data.getString("cid");
        String channelId = data.getString("channelId");

        StartWatchUtil.nav2WatchActivityByStrictCheck(context, cid, channelId);
    }

    @Override
    public void breakOffLive() {
        // The float window is destroyed first and in every case, even when no anchor session
        // exists.
        LiveFloatWindowManager.getInstance().destroyFloatWindow();

        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // Only an anchor session is force-stopped here; a watcher session keeps running, and
        // stopWatch handles that case.
        if (session != null && session.isAnchor()) {
            LogUtils.logE("live_stream", "LiveStreamingInterfaceImpl breakOffLive " + session.userId);

            LiveStreamEngine.getInstance().forceStopLive();
            // Code 0 marks the anchor side; stopWatch and onLogout send 1 for a watcher.
            ActivityUtils.sendFinish(0);
        }
    }

    @Override
    public void stopBreakOffLive(LiveChannelInfoObject liveChannelInfoObject) {
        LiveStreamEngine.getInstance().stopLiveWhitControl(liveChannelInfoObject);
    }

    @Override
    public void stopWatch() {
        LiveFloatWindowManager.getInstance().destroyFloatWindow();

        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        // Mirrors breakOffLive for the watcher role: it ends watching instead of force-stopping
        // and sends finish code 1.
        if (session != null && session.isWatcher()) {
            LogUtils.logE("live_stream", "LiveStreamingInterfaceImpl breakOffLive " + session.userId);

            LiveStreamEngine.getInstance().endWatch();
            ActivityUtils.sendFinish(1);
        }
    }

    @Override
    public boolean isWatchGoing() {
        // Returns false when no session exists; otherwise it reports whether the session is
        // playing.
        return LiveStreamEngine.getInstance().getLiveStreamSession() != null
                && LiveStreamEngine.getInstance().getLiveStreamSession().isLivePlaying();
    }

    @Override
    public boolean isLivePreview() {
        // Returns false without a session; otherwise it reports the session's preview state.
        return LiveStreamEngine.getInstance().getLiveStreamSession() != null
                && LiveStreamEngine.getInstance().getLiveStreamSession().isLivePreview();
    }

    @Override
    public boolean isLiveGoing() {
        // Returns false without a session; otherwise it reports whether the session is running.
        return LiveStreamEngine.getInstance().getLiveStreamSession() != null
                && LiveStreamEngine.getInstance().getLiveStreamSession().isLiveRunning();
    }

    @Override
    public void getLiveInfoList(ApiEventListener<List<LiveChannelInfoObject>> listener) {
        // Fetches the list for the current uid; the result is delivered through the listener.
        LiveInfoDataLoader.getInstance().getLiveInfoList(UserEngine.getInstance().getCurrentUid(), listener);
    }

    @Override
    public boolean handleLiveXPNPush(Context context, String pushData) {
        // Uses a new receiver for each push and returns its result to the caller.
        return new LiveStreamXpnPushReceiver().handlePush(context, pushData);
    }

    @Override
    public void isLiveVisible(String cid, ApiEventListener<Boolean> listener) {
        // Visibility for the conversation is decided by PermissionCheckUtil.checkGray, which
        // answers through the listener.
        PermissionCheckUtil.checkGray(cid, listener);
    }

    @Override
    public void nav2LiveStreamList(Context context) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context)
                .to("https://qr.app.example/page/group_live_streaming_list", new  IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The rewriter returns the intent unchanged, so the list page opens with
                        // the navigator's default intent.
                        return intent;
                    }
                });
    }

    @Override
    public void registerNotificationListeners() {
        // The handler is taken from the base singleton's Application, not from a caller context,
        // so register and unregister reach the same instance whenever getInstance returns one
        // shared object.
        LiveStreamNotificationHandler liveStreamNotificationHandler = LiveStreamNotificationHandler.getInstance(DingtalkBase
                .getInstance().getApplication());
        liveStreamNotificationHandler.registerListeners();
    }

    @Override
    public void unregisterNotificationListeners() {
        LiveStreamNotificationHandler liveStreamNotificationHandler = LiveStreamNotificationHandler.getInstance(DingtalkBase
                .getInstance().getApplication());
        liveStreamNotificationHandler.unregisterListeners();
    }

    @Override
    public void onLogout() {
        // The teardown runs later on the UI thread, so onLogout returns before the cache is
        // cleared or any session is stopped.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clear cache
                LiveInfoDataLoader.getInstance().clear();

                // clear info
                LiveStreamSyncCenter.getInstance().clearLastSyncInfo();

                // destroy float window
                LiveFloatWindowManager.getInstance().destroyFloatWindow();

                // stop live
                LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
                // A session that is neither anchor nor watcher is logged but left running.
                if (session != null) {
                    LogUtils.logE("live_stream", "LiveStreamingInterfaceImpl  onLogout, userId " + session.userId);
                    if (session.isAnchor()) {
                        LiveStreamEngine.getInstance().forceStopLive();
                        ActivityUtils.sendFinish(0);
                    } else if (session.isWatcher()) {
                        LiveStreamEngine.getInstance().endWatch();
                        ActivityUtils.sendFinish(1);
                    }
                }
            }
        });
    }
}
