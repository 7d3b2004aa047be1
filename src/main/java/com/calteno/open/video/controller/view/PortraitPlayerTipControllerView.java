/*
 * Drives the portrait player's tip overlay. A state-data rule table maps each combination of play
 * status, extend status and multi-screen status to a TipData value. The change listener passes
 * each TipData for this view's id to applyTipData. That method either hides the overlay, shows a
 * mobile-network toast, shows a loading view, or shows a tip with an action button. TipData
 * resolves its texts from resources and from the environment's current TipInfo. The button's click
 * handler logs the click, may enable mobile-network autoplay, clears the extend status and
 * restarts the video view.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.ResourceUtils;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * 竖屏播放器提示控制视图
 */
public class PortraitPlayerTipControllerView extends AbstractViewController {

    /**
     * Kept for the action button, whose handler calls start() on it when it is non-null.
     */
    private IVideoView videoView = null;
    /**
     * 底层View
     */
    private PortraitPlayerTipsView tipsView;
    /**
     * Holds the last applied TipData. isNetSizeTipNeeded reads its tipType, so it has to be
     * assigned before that method runs.
     */
    private TipData tipData = null;

    public PortraitPlayerTipControllerView(Context mContext, IVideoView videoView, IObserver ob, IVideoEnv env) {
        super(mContext, ob, env);
        this.videoView = videoView;
        // Builds tipsView hidden, so getView returns a real view as soon as construction ends.
        initViews();
    }

    /**
     * 根据tip初始状态 更新UI
     * 根据开关控制显示issue toast or bottom tips
     */
    private void applyTipData(TipData data) {

        // Stored before any branch because isNetSizeTipNeeded, called below, reads
        // tipData.tipType.
        tipData = data;
        if (data.visible) {
            // When the config switch, the auto-retry check and the presence of an auto-retry
            // controller all hold, any tip that is not the network-size tip becomes a loading view
            // instead of the error view.
            if (VideoAguaConfigHelper.enablePlayerFailAlwaysLoading()  && VideoUtils.canAutoErrorRetry(mPlayerEnv)
                    && VideoUtils.checkHasVideoErrorAutoRetryController(videoView)
            ) {
                if (isNetSizeTipNeeded()) {
                    // In this branch a network-size tip becomes a toast only when the toast config
                    // is on; otherwise the normal tip view is shown.
                    if (VideoAguaConfigHelper.getShowNetToastTips()) {
                        showNetToast();
                    } else {
                        showErrorTip(data);
                    }

                } else {
                    LogUtils.reportTraceLog("VideoErrorAutoRetryController", "show loading when error  - portrait ");
                    showLoadingOnError();
                }

            } else {
                // Example: tipType -1 with TipInfo NET_SIZE_TIP and the toast config on gives a
                // toast. tipType -2 always reaches showErrorTip here.
                if (isNetSizeTipNeeded() && VideoAguaConfigHelper.getShowNetToastTips()) {
                    showNetToast();
                } else {
                    showErrorTip(data);
                }
            }

        } else {
            // Hidden data only hides the overlay; no state is switched.
            tipsView.setVisibility(View.GONE);
        }
    }

    private boolean isNetSizeTipNeeded() {
        if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null && mPlayerEnv.getPlayerData_2().getTipInfo() != null) {
            VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
            // True only for data bound with tipType -1 (the NetTips rows) while the environment's
            // TipInfo is NET_SIZE_TIP. A null anywhere in the lookup chain returns false.
            boolean ret = tipData.tipType == -1 && tipInfo == VideoData.TipInfo.NET_SIZE_TIP;
            return ret;
        }
        return false;
    }

    private void enableNetAutoPlay() {
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getExternalSetting() != null) {
            mPlayerEnv.getDependentContext().getExternalSetting().setNetAutoPlay(true);
        }
    }

    private void showLoadingOnError() {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.showLoadingOnErrorView();
    }

    private void showNetToast() {
        tipsView.setVisibility(View.GONE);
        // The overlay stays hidden in every case. The toast and the autoplay setting apply only
        // when shouldMobileNetworkInterrupted holds, and the toast duration argument is 1 when the
        // long-time config is on, else 0.
        if(VideoUtils.shouldMobileNetworkInterrupted(mPlayerEnv)) {
            enableNetAutoPlay();
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_mobile_network_toast), VideoAguaConfigHelper.isShowNetToastTipsLongTime() ? 1 : 0);
        }
        // Resetting PlayExtendStatus to None moves the state out of NetTips, so the rule table
        // picks a different row.
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
    }

    private void showErrorTip(TipData data) {
        tipsView.setVisibility(View.VISIBLE);
        // getTip and getActionText resolve text at this call, and getTip may also show a toast or
        // log an exposure. The third argument tells the view whether this is the network-size tip.
        tipsView.setTipText(data.getTip(), data.getActionText(), isNetSizeTipNeeded());
        tipsView.showErrorView();
        // This switches PlayerExtendStateData.ExtendStatus, a different dimension from the
        // PlayExtendStatus reset in showNetToast.
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        // Reapplies the theme to the newly filled view.
        onThemeChanged();
    }


    private void showNoNetToast() {
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.torch_video_no_net), 0);
    }

    private void trackRetryClick() {
        if (mPlayerEnv != null) {
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getLogUpload() != null) {
                mPlayerEnv.getDependentContext().getLogUpload().trackPortraitPlayRetryClickEvent("page_toolbar_mdl", "portrait_play_retry_btn");
            }
        }
    }

    private void trackContinuePlayClick() {
        // Returns early for non-video content, so no continue-play click is logged.
        if(!VideoUtils.isVideoType(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null) {
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getLogUpload() != null) {
                mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsContinuePlayClickEvent("video_player", "traffic_tips_continue_play", "0", "0");
            }
        }
    }

    private void trackSizeTipExposure() {

        // Exposure is logged only for video-type content.
        if(!VideoUtils.isVideoType(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null) {
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getLogUpload() != null) {
                mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsExposureEvent("video_player", "traffic_tips", "0", "0");
            }
        }
    }



    @Override
    public View getView() {
        return tipsView;
    }


    @Override
    protected void initConcernedState(List list) {
        // These three classes are the dimensions of the condition rows below, in the same order as
        // the three arguments of each condition call.
        list.add(PlayerStateData.PlayStatus.class);
        list.add(PlayerStateData.PlayExtendStatus.class);
        list.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData playerStateData) {
        // Rows, in order: Error, complemented NetTips, MultiScreenDestroy gives a visible -2 tip.
        // The same with MultiScreenDestroy complemented gives a hidden -2 tip. Complemented Error
        // and NetTips with any multi-screen status gives a hidden tip with null texts. Any play
        // status, NetTips and MultiScreenDestroy gives a visible -1 tip. Complemented Error,
        // NetTips and complemented MultiScreenDestroy gives a hidden -1 tip. Only rows with
        // MultiScreenDestroy yield visible data.
        playerStateData.attachView(PlayerViewId.PORTRAIT_VIDEO_CONTROL_VIEW_TIP)
                .condition(PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(true, -2))
                .condition(PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(false, -2))
                .condition(~PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new TipData(false, null, null))
                .condition(PlayerStateData.PlayStatus.ALL, PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(true, -1))
                .condition(~PlayerStateData.PlayStatus.Error.value(), PlayerStateData.PlayExtendStatus.NetTips.value(), ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new TipData(false, -1));
        // The listener is registered only after the rows are bound.
        initListener(playerStateData);
    }

    private void initListener(PlayerStateData playerStateData) {
        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<TipData>() {
            @Override
            public void notifyStateChanged(int id, TipData tipData) {
                // Null data is ignored, and only data for this view's id is applied.
                if (tipData == null) {
                    return;
                }
                if (id == PlayerViewId.PORTRAIT_VIDEO_CONTROL_VIEW_TIP) {
                    applyTipData(tipData);
                }
            }
        });
    }


    private void initViews() {
        // Gets the same id that the state rows attach to and the listener filters on, and starts
        // GONE until data arrives.
        tipsView = new PortraitPlayerTipsView(mContext, this);
        tipsView.setId(PlayerViewId.PORTRAIT_VIDEO_CONTROL_VIEW_TIP);
        tipsView.setVisibility(View.GONE);
        tipsView.setActionViewClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackRetryClick();
                // For the network-size tip, the continue-play click is logged and mobile autoplay
                // is enabled in the external setting before playback restarts.
                if (isNetSizeTipNeeded()) {
                    trackContinuePlayClick();
                    enableNetAutoPlay();
                }
                if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                    // Leaving NetTips moves the rule table away from the -1 rows.
                    mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
                }
                if(videoView != null) {
                    videoView.start();
                }
                // Finally tells the player callback that playing on a mobile network is allowed.
                mPlayerEnv.getPlayerCallBack().notifyAllowPlayInMobileNetwork(true);
            }
        });

    }

    /**
     * 处理内部事件
     */
    @Override
    public boolean handleEvent(int event, EventParams request, @Nullable EventParams response) {
        // No internal events are consumed here.
        return false;
    }


    @Override
    public boolean processCommand(int cmd, EventParams request, EventParams response) {
        // No commands are handled; false is returned for every command.
        return false;
    }

    /**
     * tipType -2 is the error/retry tip and -1 the network tip. The three-argument constructor
     * leaves tipType at 0, where both getters fall into the default branch and return the texts as
     * given.
     */
    public class TipData {
        boolean visible;
        String tipText;
        int tipType = 0;
        String actionText;

        TipData(boolean visible, int tipType) {
            this.visible = visible;
            this.tipType = tipType;
        }

        /**
         * The result is cached in actionText once it is non-empty, except for the network tip,
         * which follows the current TipInfo on every call. An unknown TipInfo stores "" and is
         * resolved again on the next call.
         */
        public String getActionText() {
            if (TextUtils.isEmpty(actionText) || tipType == -1) {
                switch (tipType) {
                    case -2:
                        // Looks the string up by name and falls back to the bundled resource
                        // string.
                        actionText = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_retry", ResHelper.getString(R.string.st_feeds_player_refresh));
                        break;
                    case -1:
                        // If the environment or its player data is null, actionText keeps its
                        // previous value, which may be null.
                        if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
                            VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
                            if (tipInfo == null || tipInfo == VideoData.TipInfo.NO_NET_TIP) {
                                actionText = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_retry", ResHelper.getString(R.string.st_feeds_player_refresh));
                            } else if (tipInfo == VideoData.TipInfo.NET_SIZE_TIP)
                                actionText = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_continue", ResHelper.getString(R.string.st_feeds_player_mobile_network_continue));
                            else {
                                actionText = "";
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
            return actionText;
        }

        /**
         * For -2, the text is cached once it is non-empty. For -1, it is rebuilt on every call,
         * with side effects: a null or NO_NET_TIP TipInfo shows a no-network toast, and
         * NET_SIZE_TIP logs an exposure.
         */
        public String getTip() {
            switch (tipType) {
                case -2:
                    if (TextUtils.isEmpty(tipText)) {
                        tipText = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_error", ResHelper.getString(R.string.st_feeds_player_fail));
                    }
                    break;
                case -1:
                    if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
                        VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
                        if (tipInfo == null || tipInfo == VideoData.TipInfo.NO_NET_TIP) {
                            tipText = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_bad_network", ResHelper.getString(R.string.st_feeds_player_fail));
                            showNoNetToast();
                        } else if (tipInfo == VideoData.TipInfo.NET_SIZE_TIP) {
                            // Example: a size of 0 or less leaves videoSize as "", so the format
                            // string receives an empty size. A positive size is formatted by
                            // FileUtils.formatSize.
                            long size = mPlayerEnv.getMediaSource_2().getVideoSize();
                            String videoSize = "";
                            if (size > 0) {
                                videoSize = FileUtils.formatSize(size);
                            }
                            tipText = ResHelper.getString(R.string.st_feeds_player_mobile_network_size_tips, videoSize);
                            trackSizeTipExposure();
                        } else {
                            tipText = "";
                        }
                    }
                    break;
                default:
                    break;
            }

            return tipText;
        }

        /**
         * Used by the hidden row with null texts. tipType stays 0, so the getters return these
         * values unchanged.
         */
        TipData(boolean visible, String tipText, String actionText) {
            this.visible = visible;
            this.tipText = tipText;
            this.actionText = actionText;
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Passes the theme change on to the overlay after the base class handles it.
        tipsView.onThemeChanged();
    }
}
