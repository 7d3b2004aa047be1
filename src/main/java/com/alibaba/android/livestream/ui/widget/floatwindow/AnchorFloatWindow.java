/*
 * Shows the anchor's own camera preview and live state in a small draggable overlay. The
 * constructor moves the window that the base class set up to near the top-right, then binds the
 * inflated views. A tap on the root is reported to the listener's open. updateFloatingView places
 * the session's local surface view into the container and ties the mute badge to the engine
 * session's anchor microphone. The base class pushes live status changes to updateLiveStatusView
 * and conversation changes to handleConversationStatusChange, which ends the live when the anchor
 * is kicked out, quits or the group is disbanded.
 */
package com.alibaba.android.livestream.ui.widget.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveRtcSessionInfo;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.ui.widget.LiveStatusBlinkWidget;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.wukong.im.Conversation;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * 直播悬浮窗
 */

public class AnchorFloatWindow extends BaseFloatWindow {

    private ViewGroup rootLayout;
    private FrameLayout containerLayout;

    private LiveStatusBlinkWidget liveStatusWidget;
    private FrameLayout liveMuteView;


    public AnchorFloatWindow(Context context) {
        super(context);

        // super(context) has already run initWindow, so these are the params built there, and only
        // size and position are overwritten; for example, on a 1080px-wide screen at density 3, x
        // = 1080 - 264 = 816 and y = 180.
        WindowManager.LayoutParams windowParams = getWindowManagerParam();
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 88);
        windowParams.y = AndTools.dp2px(context, 60);
        setWindowManagerParam(windowParams);

        LogUtils.logD("live_stream", "LiveFloatWindow initView ");
        // The layout was inflated into this view during the base constructor, so the lookups below
        // find its children.
        initViews();
    }

    private void initViews() {

        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        containerLayout = (FrameLayout)findViewById(R.id.fl_container);
        liveStatusWidget = findViewById(R.id.fl_live_status);
        liveMuteView = findViewById(R.id.fl_live_mute);

        // Reports this window to whatever listener was set; with no listener the click does
        // nothing.
        rootLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mFloatWindowListener != null) {
                    mFloatWindowListener.open(AnchorFloatWindow.this);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_live_float_window;
    }

    /**
     * True only when the view is a direct child of the preview container; a null container or null
     * view gives false.
     */
    public boolean isInContainer(View view){
        if(containerLayout == null){
            return false;
        }
        if(view == null){
            return false;
        }
        return containerLayout.indexOfChild(view) == -1 ? false:true;
    }

    @Override
    protected void handleConversationStatusChange(Conversation.ConversationStatus status) {
        // Only three statuses end the live; kick-out and disband show a toast first, quit ends
        // silently, and all other statuses are ignored.
        switch (status) {
            case KICKOUT:
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_kickoff_anchor_end_live));
                LiveFloatWindowManager.getInstance().stopLive();
                break;
            case QUIT:
                LiveFloatWindowManager.getInstance().stopLive();
                break;
            case DISBAND:
                AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_disband_group_end_live));
                LiveFloatWindowManager.getInstance().stopLive();
                break;
            default:

                break;
        }
    }

    @Override
    public void updateFloatingView(Context context, Object object) {
        // Any other payload, including null, leaves the window unchanged.
        if (!(object instanceof LiveRtcSessionInfo)) {
            return;
        }
        LiveRtcSessionInfo sessionInfo = (LiveRtcSessionInfo)object;

        setSessionInfo(sessionInfo);

        LiveStreamSession session = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (session != null) {
            // Replaces any earlier status listener on the session on every update; the callback
            // rereads the session's mic flag instead of using its argument.
            session.setOnSessionStatusListener(new LiveStreamSession.OnSessionStatusListener() {
                @Override
                public void onAnchorMicChanged(boolean isEnable) {
                    AnchorFloatWindow.this.setLiveMute(!session.isEnableAnchorMic());
                }
            });
            // Applies the current state at once, so the badge shows when the mic is disabled and
            // the live status is correct before any callback fires.
            setLiveMute(!session.isEnableAnchorMic());
            liveStatusWidget.setLiveStatus(session.getLiveStatus());
        }
    }

    /**
     * 设置预览view
     */
    private void setSessionInfo(final LiveRtcSessionInfo info) {
        if (info == null) {
            return;
        }

        // Only child 0 is compared, so a different surface view, or the same one at another index,
        // passes to the add branch below.
        View tempView = containerLayout.getChildAt(0);
        if(tempView != null && tempView == info.mLocalSurfaceView){
            //防止view被重复添加报错
        }else{
            if (info.mLocalSurfaceView != null && SessionUtils.isSurfaceViewValid(info.mLocalSurfaceView)) {
                // Marks the preview surface as a media overlay so it is layered above an ordinary
                // SurfaceView in the same window.
                info.mLocalSurfaceView.setZOrderMediaOverlay(true);
                LogUtils.logD("live_stream","LiveFloatWindow setSessionInfo addView ");
                containerLayout.addView(info.mLocalSurfaceView);
            }
        }
        // Visibility is forced on even when the surface was not added because it failed the
        // validity check.
        if (info.mLocalSurfaceView != null) {
            info.mLocalSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateLiveStatusView(int status) {

        if(liveStatusWidget != null){
            liveStatusWidget.setLiveStatus(status);
        }
    }

    @Override
    protected void setLiveMute(boolean isLiveMute) {
        // Shows the mute badge while the anchor mic is off and removes it from layout otherwise.
        if(liveMuteView != null){
            liveMuteView.setVisibility(isLiveMute ? VISIBLE :GONE);
        }
    }


}
