/*
 * Drives the floating player's tip overlay from three state dimensions: play status, extended play
 * status and hover status. initPlayerStateData maps combinations of those states to TipData
 * values. Each value carries a visibility flag and a code: 0 for the remaining play states, -1
 * network tip, -2 error, -3 paused or stopped, -4 completed. The state-data listener hands the
 * matching value to onTipDataChanged, which stores it and then hides the view or lays it out in
 * showTipData. Clicks on the tips view pause, start or replay the video, and the network-size tip
 * can turn on mobile-network auto play and log exposure and click events.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

public class FloatingPlayerTipControllerView extends AbstractViewController<FloatingPlayerTipControllerView.TipData> {

    /**
     * Class-wide hook checked at the top of each method; when the runtime reports support for the
     * method's key, the call goes to the hook and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Last TipData passed to onTipDataChanged; isNetSizeTipActive reads its code, so it only has
     * meaning after the first state change has arrived.
     */
    private TipData currentTipData;
    protected FloatingPlayerTipsView mTipsView;
    private final IVideoView videoView;

    /**
     * Inner rather than static, because the getters read the enclosing controller's environment to
     * pick their text at call time.
     */
    public class TipData {

        private static transient IpChange $ipChange;
        /**
         * One of the codes bound in initPlayerStateData; visible decides whether onTipDataChanged
         * shows or hides the view.
         */
        int code;
        String descText;
        String tip;
        boolean visible;

        TipData(boolean visible, int code) {
            this.visible = visible;
            this.code = code;
        }

        public String getDescText() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97386")) {
                return (String) ipChange.ipc$dispatch("97386", new Object[]{this});
            }
            // Only code -1 derives its text here, and it does so again on every call: the
            // mobile-network size text for NET_SIZE_TIP, otherwise an empty string. Other codes
            // return whatever descText already holds.
            if (this.code == -1 && FloatingPlayerTipControllerView.this.mPlayerEnv != null && FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerData_2() != null) {
                if (FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerData_2().getTipInfo() == VideoData.TipInfo.NET_SIZE_TIP) {
                    this.descText = ResHelper.getString(com.calteno.open.video.R.string.st_feeds_player_mobile_network_size_tips_floating);
                } else {
                    this.descText = "";
                }
            }
            return this.descText;
        }

        public String getTip() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97387")) {
                return (String) ipChange.ipc$dispatch("97387", new Object[]{this});
            }
            int i = this.code;
            // Code -2 keeps any tip already set and falls back to a fixed label only when the tip
            // is empty.
            if (i != -2) {
                if (i == -1 && FloatingPlayerTipControllerView.this.mPlayerEnv != null && FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerData_2() != null) {
                    VideoData.TipInfo tipInfo = FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerData_2().getTipInfo();
                    // A missing tip info counts as the no-network case and gets the same fixed
                    // label.
                    if (tipInfo == null || tipInfo == VideoData.TipInfo.NO_NET_TIP) {
                        this.tip = "网络异常";
                    } else if (tipInfo == VideoData.TipInfo.NET_SIZE_TIP) {
                        this.tip = "继续播放";
                        // The exposure event is logged on each call that reaches this branch, so
                        // each render of this tip by showTipData sends one event.
                        FloatingPlayerTipControllerView.this.trackTrafficTipsExposure();
                    } else {
                        this.tip = "";
                    }
                }
            } else if (TextUtils.isEmpty(this.tip)) {
                this.tip = "获取失败";
            }
            return this.tip;
        }
    }

    public FloatingPlayerTipControllerView(Context context, IVideoView iVideoView, IObserver iObserver, IVideoEnv iVideoEnv) {
        super(context, iObserver, iVideoEnv);
        this.currentTipData = null;
        this.videoView = iVideoView;
        // Runs after the superclass constructor, so whatever that constructor sets up is in place
        // when isEmbedVideoSource2 chooses the view class.
        initViews();
    }

    private void enableNetAutoPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97398")) {
            ipChange.ipc$dispatch("97398", new Object[]{this});
        } else if (this.mPlayerEnv.getDependentContext() != null && this.mPlayerEnv.getDependentContext().getExternalSetting() != null) {
            this.mPlayerEnv.getDependentContext().getExternalSetting().setNetAutoPlay(true);
        }
    }

    private boolean isEmbedVideoSource2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97396")) {
            return ((Boolean) ipChange.ipc$dispatch("97396", new Object[]{this})).booleanValue();
        }
        IVideoEnv iVideoEnv = this.mPlayerEnv;
        // False as soon as any link in the environment and media-source chain is missing, so the
        // regular tips view is the default.
        return iVideoEnv != null && iVideoEnv.getMediaSource_2() != null && this.mPlayerEnv.getMediaSource_2().isEmbedVideoSource();
    }

    private boolean isNetSizeTipActive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97397")) {
            return ((Boolean) ipChange.ipc$dispatch("97397", new Object[]{this})).booleanValue();
        } else if (this.mPlayerEnv == null || this.mPlayerEnv.getPlayerData_2() == null || this.mPlayerEnv.getPlayerData_2().getTipInfo() == null) {
            return false;
        } else {
            VideoData.TipInfo tipInfo = this.mPlayerEnv.getPlayerData_2().getTipInfo();
            // True only when the stored tip is the network tip (-1) and the player data still
            // reports NET_SIZE_TIP; for example, code -1 with NO_NET_TIP gives false.
            if (this.currentTipData.code != -1 || tipInfo != VideoData.TipInfo.NET_SIZE_TIP) {
                return false;
            }
            return true;
        }
    }

    private void onTipDataChanged(TipData tipData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97388")) {
            ipChange.ipc$dispatch("97388", new Object[]{this, tipData});
            return;
        }
        // The data is stored before rendering, so isNetSizeTipActive, which showTipData and the
        // click handler both call, sees the new code.
        this.currentTipData = tipData;
        if (tipData.visible) {
            showTipData(tipData);
        } else {
            this.mTipsView.setVisibility(View.GONE);
        }
    }

    private void showTipData(TipData tipData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97391")) {
            ipChange.ipc$dispatch("97391", new Object[]{this, tipData});
        } else if (tipData != null && this.mTipsView != null) {
            int i = tipData.code;
            // Code 0: the 8 and 0 below are View.GONE and View.VISIBLE. The play icon is hidden
            // while loading or seeking; otherwise its status is true for Playing or Prepare and
            // false for any other status.
            if (i == 0) {
                this.mTipsView.setVisibility(View.VISIBLE);
                if (this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class) == PlayerStateData.PlayExtendStatus.Loading || this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class) == PlayerStateData.PlayExtendStatus.Seeking) {
                    this.mTipsView.setPlayIconVisibility(8);
                } else {
                    this.mTipsView.setPlayIconStatus(this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing || this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Prepare);
                    this.mTipsView.setPlayIconVisibility(0);
                }
                this.mTipsView.setTipText("", "");
                return;
            } else if (i == -4) {
                this.mTipsView.setVisibility(View.VISIBLE);
                this.mTipsView.setPlayIconReplay();
                this.mTipsView.setPlayIconVisibility(0);
                this.mTipsView.setTipText("重新播放", "");
                return;
            } else if (i != -1) {
                // Codes other than 0, -1, -2, -3 and -4 leave the view as it is.
                if (i != -3) {
                    if (i != -2) {
                        return;
                    }
                } else {
                    // Code -3 shows the paused icon with no text; with hover off, the same code
                    // arrives with visible false and is hidden by onTipDataChanged.
                    this.mTipsView.setVisibility(View.VISIBLE);
                    this.mTipsView.setPlayIconStatus(false);
                    this.mTipsView.setPlayIconVisibility(0);
                    this.mTipsView.setTipText("", "");
                    return;
                }
            } else if (isNetSizeTipActive() && VideoAguaConfigHelper.getShowNetToastTips()) {
                this.mTipsView.setVisibility(View.GONE);
                // The auto-play switch and toast happen only when the mobile network would
                // interrupt playback; the duration argument is 1 when the config asks for the long
                // toast, else 0.
                if (VideoUtils.shouldMobileNetworkInterrupted(this.mPlayerEnv)) {
                    enableNetAutoPlay();
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_mobile_network_toast), VideoAguaConfigHelper.isShowNetToastTipsLongTime() ? 1 : 0);
                }
                this.mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
                this.mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
                return;
            }
            // Error tip (-2) and network tip (-1) not handled as a toast
            this.mTipsView.setVisibility(View.VISIBLE);
            // Icon and text are shown unless three things all hold: loading-on-error is enabled,
            // auto retry is possible and the video view has a retry controller. When all three
            // hold, only the network-size tip keeps icon and text, and every other tip shows
            // loading.
            if (!VideoAguaConfigHelper.floatingNeedLoadingWhenError() || !VideoUtils.canAutoErrorRetry(this.mPlayerEnv) || !VideoUtils.checkHasVideoErrorAutoRetryController(this.videoView)) {
                this.mTipsView.setPlayIconStatus(false);
                // The icon is VISIBLE (0) only for NET_SIZE_TIP and GONE (8) for every other tip
                // info.
                this.mTipsView.setPlayIconVisibility(this.mPlayerEnv.getPlayerData_2().getTipInfo() == VideoData.TipInfo.NET_SIZE_TIP ? 0 : 8);
                this.mTipsView.setTipText(tipData.getTip(), tipData.getDescText());
            } else if (isNetSizeTipActive()) {
                this.mTipsView.setPlayIconStatus(false);
                this.mTipsView.setPlayIconVisibility(0);
                this.mTipsView.setTipText(tipData.getTip(), tipData.getDescText());
            } else {
                this.mTipsView.showLoading();
            }
            // Each render through the shared path ends by resetting ExtendStatus to None.
            this.mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }
    }

    private void trackContinuePlayClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97401")) {
            ipChange.ipc$dispatch("97401", new Object[]{this});
        } else if (VideoUtils.isVideoType(this.mPlayerEnv) && this.mPlayerEnv != null && this.mPlayerEnv.getDependentContext() != null && this.mPlayerEnv.getDependentContext().getLogUpload() != null) {
            this.mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsContinuePlayClickEvent("video_player", "traffic_tips_continue_play", "0", "0");
        }
    }

    private void trackTrafficTipsExposure() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97402")) {
            ipChange.ipc$dispatch("97402", new Object[]{this});
        } else if (VideoUtils.isVideoType(this.mPlayerEnv) && this.mPlayerEnv != null && this.mPlayerEnv.getDependentContext() != null && this.mPlayerEnv.getDependentContext().getLogUpload() != null) {
            this.mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsExposureEvent("video_player", "traffic_tips", "0", "0");
        }
    }

    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        // The tips view built in initViews serves as this controller's view.
        return AndroidInstantRuntime.support(ipChange, "97389") ? (View) ipChange.ipc$dispatch("97389", new Object[]{this}) : this.mTipsView;
    }

    @Override
    protected void initConcernedState(List list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97392")) {
            ipChange.ipc$dispatch("97392", new Object[]{this, list});
            return;
        }
        // These are the three dimensions that the condition masks in initPlayerStateData test, in
        // the order they appear there.
        list.add(PlayerStateData.PlayStatus.class);
        list.add(PlayerStateData.PlayExtendStatus.class);
        list.add(PlayerExtendStateData.HoverStatus.class);
    }

    protected void initListener(PlayerStateData<TipData> playerStateData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97393")) {
            ipChange.ipc$dispatch("97393", new Object[]{this, playerStateData});
            return;
        }
        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<TipData>() {

            private static transient IpChange $ipChange;

            @Override
            public void notifyStateChanged(int i, TipData tipData) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97385")) {
                    ipChange.ipc$dispatch("97385", new Object[]{this, Integer.valueOf(i), tipData});
                    return;
                }
                // Null data is ignored, and data for any view id other than the floating tip view
                // is dropped.
                if (tipData == null) {
                    return;
                }
                if (i == PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_TIP) {
                    FloatingPlayerTipControllerView.this.onTipDataChanged(tipData);
                }
            }
        });
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<TipData> playerStateData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97394")) {
            ipChange.ipc$dispatch("97394", new Object[]{this, playerStateData});
            return;
        }
        // Each condition takes one bit mask per dimension: play status, extended status, then
        // hover. A ~ selects every value except those listed. So the error, paused or stopped, and
        // completed tips apply only outside NetTips and Loading, and any play status under NetTips
        // maps to -1. The remaining play statuses give code 0. Paused or stopped, and code 0, each
        // come as a visible and hidden pair split by hover. For example, Paused with hover off
        // binds TipData(false, -3), which hides the view.
        playerStateData.attachView(PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_TIP).condition(PlayerStateData.PlayStatus.Error.value(), ~(PlayerStateData.PlayExtendStatus.NetTips.value() | PlayerStateData.PlayExtendStatus.Loading.value()), PlayerExtendStateData.HoverStatus.ALL).bindStateInfo(new TipData(true, -2)).condition(PlayerStateData.PlayStatus.Paused.value() | PlayerStateData.PlayStatus.Stopped.value(), ~(PlayerStateData.PlayExtendStatus.NetTips.value() | PlayerStateData.PlayExtendStatus.Loading.value()), PlayerExtendStateData.HoverStatus.HoverOn.value()).bindStateInfo(new TipData(true, -3)).condition(PlayerStateData.PlayStatus.Paused.value() | PlayerStateData.PlayStatus.Stopped.value(), ~(PlayerStateData.PlayExtendStatus.NetTips.value() | PlayerStateData.PlayExtendStatus.Loading.value()), PlayerExtendStateData.HoverStatus.HoverOff.value()).bindStateInfo(new TipData(false, -3)).condition(PlayerStateData.PlayStatus.Completed.value(), ~(PlayerStateData.PlayExtendStatus.NetTips.value() | PlayerStateData.PlayExtendStatus.Loading.value()), PlayerExtendStateData.HoverStatus.ALL).bindStateInfo(new TipData(true, -4)).condition(PlayerStateData.PlayStatus.ALL, PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.HoverStatus.ALL).bindStateInfo(new TipData(true, -1)).condition(~(PlayerStateData.PlayStatus.Error.value() | PlayerStateData.PlayStatus.Paused.value() | PlayerStateData.PlayStatus.Stopped.value() | PlayerStateData.PlayStatus.Completed.value()), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.HoverStatus.HoverOn.value()).bindStateInfo(new TipData(true, 0)).condition(~(PlayerStateData.PlayStatus.Error.value() | PlayerStateData.PlayStatus.Paused.value() | PlayerStateData.PlayStatus.Stopped.value() | PlayerStateData.PlayStatus.Completed.value()), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.HoverStatus.HoverOff.value()).bindStateInfo(new TipData(false, 0));
        // Registering the listener after the bindings routes every bound TipData to
        // onTipDataChanged.
        initListener(playerStateData);
    }

    protected void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97395")) {
            ipChange.ipc$dispatch("97395", new Object[]{this});
            return;
        } else if (isEmbedVideoSource2()) {
            this.mTipsView = new FloatingSuspendPlayerTipsView(this.mContext, this.mPlayerEnv);
        } else {
            this.mTipsView = new FloatingPlayerTipsView(this.mContext, this.mPlayerEnv);
        }
        this.mTipsView.setId(PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_TIP);
        // Starts hidden until a visible TipData arrives.
        this.mTipsView.setVisibility(View.GONE);
        this.mTipsView.setTipsViewClickListener(false, new View.OnClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97384")) {
                    ipChange.ipc$dispatch("97384", new Object[]{this, view});
                    return;
                }
                // Portrait sources skip this step; for all others the global mute setting is
                // applied before any play action.
                if (FloatingPlayerTipControllerView.this.videoView != null && FloatingPlayerTipControllerView.this.mPlayerEnv != null && FloatingPlayerTipControllerView.this.mPlayerEnv.getMediaSource_2() != null && !FloatingPlayerTipControllerView.this.mPlayerEnv.getMediaSource_2().isPortraitVideoType()) {
                    FloatingPlayerTipControllerView.this.videoView.setMuted(VideoMutePlayManagerImpl.getInstance().isMute());
                }
                if (!(FloatingPlayerTipControllerView.this.mPlayerEnv == null || FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerCallBack() == null)) {
                    FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerCallBack().notifyFloatingPlayiconClick();
                }
                // When the status is Completed the video is replayed. Otherwise, including when
                // the environment or state manager is missing, a click pauses a playing video or
                // starts one that is not playing.
                if (FloatingPlayerTipControllerView.this.mPlayerEnv == null || FloatingPlayerTipControllerView.this.mPlayerEnv.getStateManager() == null || FloatingPlayerTipControllerView.this.mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) != PlayerStateData.PlayStatus.Completed) {
                    if (FloatingPlayerTipControllerView.this.videoView.isPlaying()) {
                        FloatingPlayerTipControllerView.this.videoView.pause();
                        return;
                    }
                    // Continuing past the network-size tip logs the click and turns on
                    // mobile-network auto play before the start.
                    if (FloatingPlayerTipControllerView.this.isNetSizeTipActive()) {
                        FloatingPlayerTipControllerView.this.trackContinuePlayClick();
                        FloatingPlayerTipControllerView.this.enableNetAutoPlay();
                    }
                    if (FloatingPlayerTipControllerView.this.videoView != null) {
                        FloatingPlayerTipControllerView.this.videoView.start();
                        // Hover is switched on after starting, so the state data can select the
                        // visible variant of the tip.
                        FloatingPlayerTipControllerView.this.mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
                    }
                    // Each start from this path tells the callback that mobile-network play is
                    // allowed, whether or not the network tip was showing.
                    FloatingPlayerTipControllerView.this.mPlayerEnv.getPlayerCallBack().notifyAllowPlayInMobileNetwork(true);
                    return;
                }
                FloatingPlayerTipControllerView.this.videoView.replay();
            }
        });
    }

    @Override
    public boolean handleEvent(int i, EventParams eventParams, @Nullable EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        // Without the hook no events are consumed: the result is always false.
        return AndroidInstantRuntime.support(ipChange, "97390") ? ((Boolean) ipChange.ipc$dispatch("97390", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue() : false;
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97399")) {
            return ((Boolean) ipChange.ipc$dispatch("97399", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        return false;
    }
}
