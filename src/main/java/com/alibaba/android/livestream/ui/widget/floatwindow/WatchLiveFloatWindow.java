/*
 * Floating viewer window that shows the session's watch view, a live-status indicator, a mute
 * marker, a close control and a cover that can be tapped. The constructor sizes the window to its
 * content, places it near the top right, and binds views from the layout named by getLayoutId.
 * Close and cover clicks are forwarded to the listener that LiveFloatWindowManager installs.
 * updateFloatingView attaches the watch view and follows anchor mic changes, while conversation
 * exits and a live status of 3 send the manager to stopWatch, which removes this window.
 */
package com.alibaba.android.livestream.ui.widget.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.player.LivePlayerManager;
import com.alibaba.android.livestream.ui.widget.LiveStatusBlinkWidget;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class WatchLiveFloatWindow extends BaseFloatWindow {
    private static transient IpChange $ipChange;
    /**
     * Public. A click on it reaches the listener's open callback, which returns the user to the
     * full playback activity.
     */
    public View mCoverView;

    private View rootView;
    private FrameLayout watchContainer;


    private LiveStatusBlinkWidget liveStatusWidget;
    private FrameLayout muteContainer;
    private View closeView;

    /**
     * x is the screen width minus 88dp and y is 60dp. For example, on a 1080px-wide screen at a
     * density of 3, x = 1080 − 264 = 816 and y = 180. The params are written back before the views
     * are bound.
     */
    public WatchLiveFloatWindow(Context context) {
        super(context);
        WindowManager.LayoutParams windowManagerParams = getWindowManagerParam();

        windowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        windowManagerParams.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 88.0F);
        windowManagerParams.y = AndTools.dp2px(context, 60.0F);

        setWindowManagerParam(windowManagerParams);

        initViews();
    }

    /**
     * Both clickable views use ThrottleClickListener and act in onSafeClick. Each checks for a
     * null listener because the manager sets the listener only after the window is built and
     * added, and clicks before that are dropped.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47153")) {
            rootView = findViewById(R.id.layout_root);
            watchContainer = (FrameLayout) findViewById(R.id.fl_watch_container);
            liveStatusWidget = (LiveStatusBlinkWidget) findViewById(R.id.fl_live_status);
            closeView = findViewById(R.id.view_close);
            mCoverView = findViewById(R.id.cover_root);
            muteContainer = (FrameLayout) findViewById(R.id.fl_live_mute);
            closeView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "47121")) {
                        if (mFloatWindowListener != null) {
                            mFloatWindowListener.close(WatchLiveFloatWindow.this);
                        }
                    } else {
                        ipChange.ipc$dispatch("47121", new Object[]{this, v});
                    }
                }
            });

            mCoverView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "47124")) {
                        if (mFloatWindowListener != null) {
                            mFloatWindowListener.open(WatchLiveFloatWindow.this);
                        }
                    } else {
                        ipChange.ipc$dispatch("47124", new Object[]{this, v});
                    }
                }
            });

            return;
        }
        ipChange.ipc$dispatch("47153", new Object[]{this});
    }

    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47143")) {
            return R.layout.layout_watch_live_float_window;
        }
        return ((Integer) ipChange.ipc$dispatch("47143", new Object[]{this})).intValue();
    }

    /**
     * QUIT and DISBAND share the end-of-watch toast, and KICKOUT shows a kicked-from-group
     * message. All three stop watching through the manager singleton, which destroys this window;
     * any other status is ignored.
     */
    protected void handleConversationStatusChange(Conversation.ConversationStatus status) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47148")) {
            switch (status) {
                case QUIT:
                case DISBAND:
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_end_watch_live));
                    LiveFloatWindowManager.getInstance().stopWatch();
                    return;
                case KICKOUT:
                    AndTools.showToast(R.string.st_livestream_kickoff_group_end_watch_live);
                    LiveFloatWindowManager.getInstance().stopWatch();
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("47148", new Object[]{this, status});
        }
    }

    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47157")) {
            super.onDetachedFromWindow();
        } else {
            ipChange.ipc$dispatch("47157", new Object[]{this});
        }
    }

    /**
     * The mute marker is visible while muted and gone otherwise. The null check covers calls that
     * arrive before initViews has bound the container.
     */
    protected void setLiveMute(boolean isMute) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47161")) {
            if (muteContainer != null) {
                muteContainer.setVisibility(isMute ? View.VISIBLE : View.GONE);
            }
        } else {
            ipChange.ipc$dispatch("47161", new Object[]{this, Boolean.valueOf(isMute)});
        }
    }

    /**
     * Acts only when the object is a LiveStreamSession; anything else is ignored, and the context
     * argument is unused. It sets the status widget from the session, registers a mic listener
     * that re-reads the session's current anchor-mic state instead of using the callback argument,
     * and applies the mute state once right away.
     */
    public void updateFloatingView(Context context, Object session) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47165")) {
            if (session instanceof LiveStreamSession) {
                final LiveStreamSession liveSession = (LiveStreamSession) session;
                liveStatusWidget.setLiveStatus(liveSession.getLiveStatus());
                liveSession.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
                    private static transient IpChange $ipChange;

                    public void onAnchorMicChanged(boolean enable) {
                        IpChange ipChange = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange, "47129")) {
                            setLiveMute(!liveSession.isEnableAnchorMic());
                        } else {
                            ipChange.ipc$dispatch("47129", new Object[]{this, Boolean.valueOf(enable)});
                        }
                    }
                });

                setLiveMute(!liveSession.isEnableAnchorMic());

                // The watch view is added at full size only when SessionUtils.isWatchViewValid
                // accepts it.
                View watchView = liveSession.getWatchView();
                if (SessionUtils.isWatchViewValid(watchView)) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    watchContainer.addView(watchView, layoutParams);
                }

                // Playback is resumed only if the player has already started once.
                if (LivePlayerManager.getInstance().isOnceStartedPlay()) {
                    LivePlayerManager.getInstance().play();
                }
            }
        } else {
            ipChange.ipc$dispatch("47165", new Object[]{this, context, session});
        }
    }

    /**
     * Updates the widget when it is bound. Status 3 also shows a toast and calls stopWatch, which
     * removes this window and ends the watch.
     */
    public void updateLiveStatusView(int status) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "47169")) {
            if (liveStatusWidget != null) {
                liveStatusWidget.setLiveStatus(status);
            }

            //直播结束
            if (status == 3) {
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_end_watch_live));
                LiveFloatWindowManager.getInstance().stopWatch();
            }
        } else {
            ipChange.ipc$dispatch("47169", new Object[]{this, Integer.valueOf(status)});
        }
    }
}
