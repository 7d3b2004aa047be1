/*
 * Keeps one floating window per process for a live stream, as either a host window or a viewer
 * window, and handles its close and open clicks. showFloatWindow builds the window once, adds it
 * to the window manager, fills it from the current LiveStreamEngine session and installs a
 * listener; while a window exists, later calls only update the enabled flag and the type. The open
 * click fetches live info for the session's cid and, after removing the window, navigates to the
 * full-screen streaming or playback activity. destroyFloatWindow clears the flag and drops the
 * window; stopLive and stopWatch both end in it, so a different window type can be shown only
 * after a teardown.
 */
package com.alibaba.android.livestream.ui.widget.floatwindow;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.seer.LiveStreamPlayUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 直播浮窗管理类
 **/
public class LiveFloatWindowManager {
    /**
     * Read at the start of every method. When AndroidInstantRuntime.support reports a handler for
     * that method's key, the call is forwarded through ipc$dispatch with this and the boxed
     * arguments, and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 浮窗展示类型
     */
    public enum FLOAT_WINDOW_TYPE {
        /**
         * Built as AnchorFloatWindow and filled with the session's RTC info; its open click goes
         * through openLive, and this listener ignores its close click.
         */
        ANCHOR_FLOAT,

        /**
         * Built as WatchLiveFloatWindow and filled with the whole session; its close click ends
         * watching and its open click goes through openWatch.
         */
        WATCH_FLOAT
    }

    /**
     * Set true by every showFloatWindow call, even when a window already exists, and set false by
     * destroyFloatWindow before its null check. It therefore tracks the last request, not whether
     * a view is attached.
     */
    public boolean mIsFloatWindowEnable = false;

    /**
     * The last type passed to showFloatWindow. The listener does not read it and uses its own
     * captured windowType, and destroyFloatWindow does not reset it.
     */
    private FLOAT_WINDOW_TYPE floatWindowType;

    /**
     * Returns the holder's instance. The JVM initializes the nested holder class lazily on first
     * access, so the single instance is created once without explicit locking.
     */
    public static LiveFloatWindowManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47098")) {
            return (LiveFloatWindowManager) ipChange.ipc$dispatch("47098", new Object[0]);
        } else {
            return SingletonHolder.INSTANCE;
        }
    }

    private static class SingletonHolder {
        static final LiveFloatWindowManager INSTANCE = new LiveFloatWindowManager();
    }

    /**
     * The current window, or null. While it is non-null, showFloatWindow builds nothing new, so
     * switching the window type needs destroyFloatWindow first.
     */
    private BaseFloatWindow floatWindow;

    /**
     * 对外接口：销毁浮窗
     */
    public void destroyFloatWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47095")) {
            ipChange.ipc$dispatch("47095", new Object[]{this});
            return;
        }
        LogUtils.logD("live_stream", "LiveFloatWindowManager destroyFloatWindow");
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null && liveStreamSession.getRtcSessionInfo() != null) {
            // With the config switch on (default true), the surface check runs only for a host
            // window whose container still holds the local surface view, and a warning is logged
            // otherwise. With the switch off, it runs whenever the session has RTC info.
            if (AguaEntry.getInstance().getDictValue("st_group_live", "fix_surface_view_remove_repeatedly", Boolean.TRUE)) {
                if (floatWindow instanceof AnchorFloatWindow && liveStreamSession.getRtcSessionInfo().mLocalSurfaceView != null) {
                    //防止surface重复移除
                    if (((AnchorFloatWindow) floatWindow).isInContainer(liveStreamSession.getRtcSessionInfo().mLocalSurfaceView)) {
                        SessionUtils.isSurfaceViewValid(liveStreamSession.getRtcSessionInfo().mLocalSurfaceView);
                    } else {
                        LogUtils.logW("live_stream", "LiveFloatWindowManager destroyFloatWindow remove repeatedly！");
                    }
                }

            } else {
                SessionUtils.isSurfaceViewValid(liveStreamSession.getRtcSessionInfo().mLocalSurfaceView);
            }

        }
        // The flag is cleared even when no window exists, so a second call is harmless and simply
        // returns at the null check below.
        mIsFloatWindowEnable = false;
        if (floatWindow == null) {
            return;
        }
        // The view leaves the window manager before the reference is dropped, so the next
        // showFloatWindow builds a fresh window.
        floatWindow.removeFromWindowManager();
        floatWindow = null;
    }

    /**
     * 获取浮窗View
     *
     * @return 浮窗View
     */
    public BaseFloatWindow getLiveFloatWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47100")) {
            return (BaseFloatWindow) ipChange.ipc$dispatch("47100", new Object[]{this});
        }
        return floatWindow;
    }

    public boolean isFloatWindowEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47102")) {
            return (Boolean) ipChange.ipc$dispatch("47102", new Object[]{this});
        }
        return mIsFloatWindowEnable;
    }

    /**
     * 打开直播
     */
    public void openLive() {
        // Returns early when there is no session. Otherwise it requests live info for the
        // session's cid and the current uid, and both callbacks remove the window before doing
        // anything else.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47104")) {
            ipChange.ipc$dispatch("47104", new Object[]{this});
        } else {
            LogUtils.logE("live_stream", "LiveFloatWindowManager openLive ");
            // Held in a final local so the callback, which runs after this method returns, can
            // start the activity.
            final Context context = DingtalkBase.getInstance().getApplication();
            LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
            if (liveStreamSession == null) {
                return;
            }
            LiveStreamingInterface.getInterfaceImpl().getLiveInfo(liveStreamSession.getCid(), UserEngine.getInstance().getCurrentUid(), new ApiEventListener<LiveInfoRspObject>() {
                private static transient IpChange $ipChange;

                public void onDataReceived(final LiveInfoRspObject liveInfoObject) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "47035")) {
                        ipChange2.ipc$dispatch("47035", new Object[]{this, liveInfoObject});
                        return;
                    }
                    // The window is removed before the reply is checked. A null reply or an empty
                    // channel list still removes it and is only logged.
                    destroyFloatWindow();
                    if (liveInfoObject == null || CollectionUtil.isEmpty(liveInfoObject.infoObjects)) {
                        LogUtils.logD("live_stream", "LiveFloatWindowManager \u6062\u590d\u7a97\u53e3\u95ee\u9898");
                        return;
                    }
                    // Only the first channel is used. Navigation needs a non-null create result,
                    // and without one nothing follows the teardown.
                    final LiveChannelInfoObject liveChannelInfoObject = liveInfoObject.infoObjects.get(0);
                    if (liveChannelInfoObject != null && liveChannelInfoObject.liveChannelCreateResultObject != null) {
                        LogUtils.logD("live_stream", "LiveFloatWindowManager getLiveInfo \u6062\u590dsuccess");
                        // The streaming activity receives the start time, the cid, the whole
                        // channel object and the new-RTC switch under these keys.
                        Bundle bundle = new Bundle();
                        bundle.putLong("intent_key_live_begin_time", liveChannelInfoObject.startTime);
                        bundle.putString("intent_key_group_cid", liveChannelInfoObject.cid);
                        bundle.putSerializable("key_push_live_stream_object", liveChannelInfoObject);
                        bundle.putSerializable("intent_key_gray_new_rtc", liveChannelInfoObject.newRtcSwitch);
                        LiveNavigator.nav2LiveStreamingActivity(context, bundle);
                    }
                }

                public void onProgress(Object data, int extra) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "47045")) {
                    } else {
                        ipChange2.ipc$dispatch("47045", new Object[]{this, data, Integer.valueOf(extra)});
                    }
                }

                public void onException(String s, String reason) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "47041")) {
                        ipChange2.ipc$dispatch("47041", new Object[]{this, s, reason});
                        return;
                    }
                    // On failure the window is also removed, and only a log is written; unlike
                    // openWatch, no toast is shown.
                    destroyFloatWindow();
                    LogUtils.logD("live_stream", "LiveFloatWindowManager getLiveInfo \u6062\u590dexception");
                }
            });
        }
    }

    /**
     * 打开观看直播
     */
    public void openWatch() {
        // Follows the same pattern as openLive: nothing happens without a session, and both
        // callbacks remove the window first.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47107")) {
            ipChange.ipc$dispatch("47107", new Object[]{this});
            return;
        }
        LogUtils.logE("live_stream", "LiveFloatWindowManager openWatch ");
        final Context context = DingtalkBase.getInstance().getApplication();
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            LiveStreamingInterface.getInterfaceImpl().getLiveInfo(liveStreamSession.getCid(), UserEngine.getInstance().getCurrentUid(), new ApiEventListener<LiveInfoRspObject>() {
                private static transient IpChange $ipChange;

                public void onDataReceived(final LiveInfoRspObject liveInfoObject) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "47064")) {
                        ipChange2.ipc$dispatch("47064", new Object[]{this, liveInfoObject});
                        return;
                    }
                    destroyFloatWindow();
                    LogUtils.logE("live_stream", "LiveFloatWindowManager getLiveInfo  onDataReceived ");
                    if (liveInfoObject == null || CollectionUtil.isEmpty(liveInfoObject.infoObjects)) {
                        LogUtils.logD("live_stream", " \u6062\u590d\u7a97\u53e3\u95ee\u9898");
                        return;
                    }
                    // Runs only when the reply has at least one channel. It passes false, opposite
                    // to the true passed when a viewer window is shown.
                    LiveStreamPlayUtil.enterFormChanged(false);
                    LiveChannelInfoObject liveChannelInfoObject = liveInfoObject.infoObjects.get(0);
                    if (liveChannelInfoObject != null) {
                        // The playback activity receives the channel object directly, not a
                        // bundle.
                        LiveNavigator.nav2PlayVideoActivity(context, liveChannelInfoObject);
                    }
                }

                public void onProgress(Object data, int extra) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "47075")) {
                    } else {
                        ipChange2.ipc$dispatch("47075", new Object[]{this, data, Integer.valueOf(extra)});
                    }
                }

                public void onException(String s, String reason) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "47067")) {
                        ipChange2.ipc$dispatch("47067", new Object[]{this, s, reason});
                        return;
                    }
                    // The window is removed and the server's reason is shown as a toast.
                    destroyFloatWindow();
                    LogUtils.logD("live_stream", "LiveFloatWindowManager getLiveInfo \u6062\u590dexception");
                    AndTools.showToast(reason);
                }
            });
        }
    }

    /**
     * 展示悬浮窗
     *
     * @param windowType 浮窗类型
     */
    public void showFloatWindow(final FLOAT_WINDOW_TYPE windowType) {
        // Sets the flag and type even on a repeated call. If a window already exists, the call
        // returns before building anything, so the old window and its listener, which captured the
        // first windowType, stay in place.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47111")) {
            ipChange.ipc$dispatch("47111", new Object[]{this, windowType});
            return;
        }
        mIsFloatWindowEnable = true;
        floatWindowType = windowType;
        LogUtils.logD("live_stream", "LiveFloatWindowManager showFloatWindow ");
        if (floatWindow != null) {
            return;
        }
        Application application = DingtalkBase.getInstance().getApplication();
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        // In each branch the window is created and added to the window manager before it is
        // filled. The fill step is skipped when there is no session, which leaves an unfilled
        // window on screen.
        if (windowType == FLOAT_WINDOW_TYPE.ANCHOR_FLOAT) {
            floatWindow = new AnchorFloatWindow(application);
            floatWindow.addToWindowManager();
            if (liveStreamSession != null) {
                //主播更新 Surface 等View
                floatWindow.updateFloatingView(application, liveStreamSession.getRtcSessionInfo());
            }

        } else if (windowType == FLOAT_WINDOW_TYPE.WATCH_FLOAT) {
            // enterFormChanged(true) runs even without a session, and openWatch later passes false
            // to it.
            floatWindow = new WatchLiveFloatWindow(application);
            floatWindow.addToWindowManager();
            if (liveStreamSession != null) {
                floatWindow.updateFloatingView(application, liveStreamSession);
            }
            LiveStreamPlayUtil.enterFormChanged(true);
        }
        // Installed after the window is already added, so any click before this point reaches a
        // null listener, which the window ignores.
        floatWindow.setFloatWindowListener(new BaseFloatWindow.FloatWindowListener() {
            private static transient IpChange $ipChange;

            // Only a viewer window reacts here: it removes the window and ends the watch. A close
            // click on a host window is ignored.
            public void close(BaseFloatWindow floatWindow) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "47028")) {
                    ipChange2.ipc$dispatch("47028", new Object[]{this, floatWindow});
                } else if (windowType == FLOAT_WINDOW_TYPE.WATCH_FLOAT) {
                    destroyFloatWindow();
                    LiveStreamEngine.getInstance().endWatch();
                }
            }

            // Both types first check the network. Without a connection a toast is shown and the
            // window stays. Otherwise the keyboard tied to the window is hidden and openLive or
            // openWatch runs, and that method removes the window once the reply arrives.
            public void open(BaseFloatWindow floatWindow) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "47030")) {
                    ipChange2.ipc$dispatch("47030", new Object[]{this, floatWindow});
                    return;
                }
                if (windowType == FLOAT_WINDOW_TYPE.ANCHOR_FLOAT) {
                    if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                    } else {
                        AndTools.hideKeyboard(DingtalkBase.getInstance().getApplication(), floatWindow);
                        LiveFloatWindowManager.this.openLive();
                    }
                } else if (windowType == FLOAT_WINDOW_TYPE.WATCH_FLOAT) {
                    if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                    } else {
                        AndTools.hideKeyboard(DingtalkBase.getInstance().getApplication(), floatWindow);
                        LiveFloatWindowManager.this.openWatch();
                    }
                }
            }
        });

    }

    /**
     * 关闭直播
     */
    public void stopLive() {
        // Asks the engine to stop the stream. The window is removed only on success; on failure
        // the reason is shown as a toast and the window stays.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47112")) {
            ipChange.ipc$dispatch("47112", new Object[]{this});
            return;
        }
        LiveStreamEngine.getInstance().stopLive(new LiveStreamEngine.LiveEngineCallback<Boolean>() {
            private static transient IpChange $ipChange;

            public void onSuccess(Boolean aBoolean) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "47058")) {
                    ipChange2.ipc$dispatch("47058", new Object[]{this, aBoolean});
                    return;
                }
                destroyFloatWindow();
            }

            public void onFail(String errorCode, String reason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "47054")) {
                    ipChange2.ipc$dispatch("47054", new Object[]{this, errorCode, reason});
                    return;
                }
                AndTools.showToast(reason);
            }
        });

    }

    /**
     * 停止观看，或者直播 结束
     */
    public void stopWatch() {
        // Removes the window first, then ends the watch synchronously. WatchLiveFloatWindow calls
        // this on quit, disband or kickout, and when the live status becomes 3.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47114")) {
            ipChange.ipc$dispatch("47114", new Object[]{this});
            return;
        }
        destroyFloatWindow();
        LiveStreamEngine.getInstance().endWatch();
    }
}
