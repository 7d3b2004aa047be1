/*
 * Shows or hides a player overlay panel (an error page, a retry loading spinner, or a mobile-data
 * prompt) from the combined play status, extend status and multi-screen status.
 * initPlayerStateData binds condition rows that map these status masks to TipData payloads, and
 * the listener it installs passes payloads for the tip view id to updateTipState. updateTipState
 * chooses between the error view, the loading view and a toast, using remote config flags. The
 * last payload is kept in tipData, which isNetSizeTip reads. The panel text is worked out on
 * demand by the TipData getters from tipType and the player's current TipInfo.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.net.NetworkUtil;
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

public class PlayerTipControllerView extends AbstractViewController {
    /**
     * Started from the action button's click handler and passed to the auto-retry controller
     * check; may be null, so the click handler checks it first.
     */
    private IVideoView videoView = null;
    /**
     * Set at the start of updateTipState; isNetSizeTip reads its tipType, so it must hold the
     * current payload before any branch runs.
     */
    private TipData tipData = null;

    /**
     * Created by initViews from the constructor; most methods use it without a null check.
     */
    protected PlayerTipsView mTipsView;
    protected OnShowErrorListener mOnShowErrorViewListener;

    public PlayerTipControllerView(Context context, IVideoView videoView, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
        this.videoView = videoView;
        // initViews reads mPlayerEnv and mContext from the base class, so it has to run after
        // super and after videoView is assigned.
        initViews();
    }

    @Override
    public View getView() {
        return mTipsView;
    }

    @Override
    protected void initConcernedState(List concernedStates) {
        concernedStates.add(PlayerStateData.PlayStatus.class);
        concernedStates.add(PlayerStateData.PlayExtendStatus.class);
        concernedStates.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    protected void initListener(PlayerStateData stateData) {
        // Null payloads and other view ids are dropped, so only the rows bound to
        // VIDEO_CONTROL_VIEW_TIP reach updateTipState.
        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<TipData>() {
            @Override
            public void notifyStateChanged(int viewId, TipData payload) {
                if (payload == null) {
                    return;
                }
                if (viewId == PlayerViewId.VIDEO_CONTROL_VIEW_TIP) {
                    updateTipState(payload);
                }
            }
        });
    }

    @Override
    protected void initPlayerStateData(PlayerStateData stateData) {
        // A complemented value means any state but that one. tipType -2 marks a playback error and
        // -1 a network prompt. For example, Error plus not-NetTips plus MultiScreenDestroy shows
        // the error panel, while the same with any other multi-screen state hides it. The third
        // row uses the text constructor, so tipType stays 0 and both texts are null.
        stateData.attachView(PlayerViewId.VIDEO_CONTROL_VIEW_TIP)
                .condition(PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())//播放失败状态，且非使用流量播放状态下，显示错误页面
                .bindStateInfo(new TipData(true, -2))
                .condition(PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())//播放失败状态，非使用流量播放且非多屏销毁状态下，隐藏错误页面
                .bindStateInfo(new TipData(false, -2))
                .condition(~PlayerStateData.PlayStatus.Error.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)//非错误状态、非使用流量播放状态下隐藏错误页面
                .bindStateInfo(new TipData(false, null, null))
                .condition(PlayerStateData.PlayStatus.ALL, PlayerStateData.PlayExtendStatus.NetTips.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())//任意播放状态&&使用流量播放状态下，显示询问弹层
                .bindStateInfo(new TipData(true, -1))
                .condition(~PlayerStateData.PlayStatus.Error.value(), PlayerStateData.PlayExtendStatus.NetTips.value(), ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())//非错误状态、使用流量播放状态、非多屏销毁状态下隐藏询问弹层
                .bindStateInfo(new TipData(false, -1));
        // Installed only after every row has been bound.
        initListener(stateData);
    }

    protected void initViews(){
        // Only Bailing videos get the hover switches in the click handler and in updateTipState.
        boolean isBailingType = VideoUtils.isBailingVideo(mPlayerEnv) || VideoUtils.isBailingLiveVideo(mPlayerEnv);
        mTipsView = new PlayerTipsView(mContext, this, isBailingType);
        mTipsView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_TIP);
        mTipsView.setVisibility(View.GONE);
        // The first argument is false when the player setting asks for tip clicks to be ignored.
        boolean isIgnoreTipClick = isIgnoreTipClick();
        mTipsView.setActionViewClickListener(!isIgnoreTipClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile-data prompt records the continue click and turns on net
                // auto-play in the external setting.
                if (isNetSizeTip()) {
                    trackContinuePlayClick();
                    enableNetAutoPlay();
                }
                // Clearing PlayExtendStatus to None removes NetTips, so the condition rows without
                // NetTips decide visibility from here on.
                if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                    mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
                }
                if (VideoUtils.isBailingVideo(mPlayerEnv)) {
                    switchHoverOn();
                }
                if (videoView != null) {
                    videoView.start();
                }
                // Called on every click, retry after an error included, so the callback always
                // hears that mobile-network play is allowed.
                mPlayerEnv.getPlayerCallBack().notifyAllowPlayInMobileNetwork(true);
            }
        });
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams optEvent, @Nullable EventParams targetEvent) {
        return false;
    }

    @Override
    public boolean processCommand(int commandCode, EventParams param1, EventParams param2) {
        return false;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Restyles the panel after the base class has handled the theme change.
        mTipsView.onThemeChanged();
    }

    public void setActionWidthAndHeight(int width, int height, int leftMargin) {
        mTipsView.setActionWidthAndHeight(width, height, leftMargin);
    }

    public void setNeedBackground(boolean needBackground){
        if(mTipsView != null){
            mTipsView.setNeedBackground(needBackground);
        }
    }

    public void setOnShowListener(OnShowErrorListener showErrorViewListener){
        mOnShowErrorViewListener = showErrorViewListener;
    }

    public void setTipTextSize(int px) {
        mTipsView.setTipTextSize(px);
    }

    private void updateTipState(TipData tipData) {
        this.tipData = tipData;
        // Worked case: a visible payload with tipType -1 while TipInfo is NET_SIZE_TIP and
        // getShowNetToastTips is true goes to showMobileNetworkTip, which shows a toast and keeps
        // the panel hidden.
        if (tipData.visible) {
            // 无限loading策略，播放失败时，自动重试，如果已到达最大重试次数，执行原有错误提示策略
            if (VideoAguaConfigHelper.enablePlayerFailAlwaysLoading() && VideoUtils.canAutoErrorRetry(mPlayerEnv) &&
                    VideoUtils.checkHasVideoErrorAutoRetryController(videoView)) {
                // With always-loading retry enabled, the mobile-data prompt keeps its
                // toast-or-panel choice, and every other tip shows the loading spinner in place of
                // the error page.
                if (isNetSizeTip()) {
                    if (VideoAguaConfigHelper.getShowNetToastTips()) {
                        showMobileNetworkTip();
                    } else {
                        showErrorView(tipData);
                    }
                } else {
                    LogUtils.reportTraceLog("VideoErrorAutoRetryController", "show loading when error");
                    showLoadingView();
                }
            } else {
                // Without always-loading retry, errors and the no-network prompt always use the
                // error page.
                if (isNetSizeTip() && VideoAguaConfigHelper.getShowNetToastTips()) {
                    //显示非wifi网络toast，不显示错误页面，只弹出toast，继续播放状态
                    showMobileNetworkTip();
                } else {
                    //其它类型错误，或显示非wifi网络提示tip时也走原先提示页面显示逻辑
                    showErrorView(tipData);
                }
            }
            // Pins hover to HoverForever while the tip shows; a later action click switches a
            // Bailing video back to HoverOn.
            if (VideoAguaConfigHelper.enableInterceptHoverOnWhenError() && VideoUtils.isBailingVideo(mPlayerEnv)) {
                switchHoverForever();
            }
        } else {
            // Hiding always reports false to the listener, even when the panel was already gone.
            mTipsView.setVisibility(View.GONE);
            if (mOnShowErrorViewListener != null) {
                mOnShowErrorViewListener.onShowErrorView(false);
            }
        }
    }

    private void switchHoverForever() {
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null ){
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverForever);
        }
    }

    /**
     * Returns false whenever the media source or its player setting is missing.
     */
    private boolean isIgnoreTipClick() {
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().getPlayerSetting() != null) {
            return mPlayerEnv.getMediaSource_2().getPlayerSetting().isIgnoreTipViewClick();
        }
        return false;
    }

    /**
     * True only for a -1 payload while TipInfo is NET_SIZE_TIP; error payloads (-2) never count.
     */
    private boolean isNetSizeTip() {
        if(mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null && mPlayerEnv.getPlayerData_2().getTipInfo() != null){
            VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
            return tipData.tipType == -1 && tipInfo == VideoData.TipInfo.NET_SIZE_TIP;
        }
        return false;
    }

    /**
     * Null-checks the dependent context and its external setting, but not mPlayerEnv itself.
     */
    private void enableNetAutoPlay() {
        // 非wifi网络，继续播放接口实现
        if (mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getExternalSetting() != null) {
            mPlayerEnv.getDependentContext().getExternalSetting().setNetAutoPlay(true);
        }
    }

    private void switchHoverOn() {
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null ){
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
        }
    }

    /**
     * Makes the panel visible but reports false, so the listener's flag means the error page is
     * shown, not the spinner.
     */
    private void showLoadingView() {
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.showLoadingOnErrorView();
        if(mOnShowErrorViewListener != null){
            mOnShowErrorViewListener.onShowErrorView(false);
        }
    }

    /**
     * The panel is hidden even when no toast follows.
     */
    private void showMobileNetworkTip() {
        mTipsView.setVisibility(View.GONE);
        if (mOnShowErrorViewListener !=  null){
            mOnShowErrorViewListener.onShowErrorView(false);
        }
        // When shouldMobileNetworkInterrupted holds, net auto-play is switched on before the toast
        // is shown.
        if (VideoUtils.shouldMobileNetworkInterrupted(mPlayerEnv)) {
            enableNetAutoPlay();
            // The config flag picks between the long and short toast length.
            int duration = VideoAguaConfigHelper.isShowNetToastTipsLongTime() ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_mobile_network_toast), duration);
        }
        // Clearing PlayExtendStatus drops NetTips, so the rows stop matching the prompt state.
        mPlayerEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
    }

    private void showNoNetToast() {
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.torch_video_no_net), Toast.LENGTH_SHORT);
    }

    private void trackContinuePlayClick() {
        // Both tracking methods record nothing unless the player is of video type.
        if (!VideoUtils.isVideoType(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null && mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getLogUpload() != null) {
            // 继续播放按钮事件埋点
            mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsContinuePlayClickEvent("video_player", "traffic_tips_continue_play", "0", "0");
        }
    }

    private void trackTipsExposure() {
        if (!VideoUtils.isVideoType(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null && mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getLogUpload() != null) {
            // 提示框曝光事件埋点
            mPlayerEnv.getDependentContext().getLogUpload().trackTrafficTipsExposureEvent("video_player", "traffic_tips", "0", "0");
        }
    }

    /**
     * The panel is shown and the listener gets true before the text is set, because getTip may
     * undo both.
     */
    protected void showErrorView(TipData tipData) {
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.showErrorView();
        if(mOnShowErrorViewListener != null){
            mOnShowErrorViewListener.onShowErrorView(true);
        }
        // For a -1 tip with no TipInfo or NO_NET_TIP while the network is connected, getTip hides
        // the panel again and reports false, overriding the two steps above.
        mTipsView.setTipText(tipData.getTip(), tipData.getActionText());
        // 重置扩展状态
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        // Reapplies theme styling to the panel once its content has changed.
        onThemeChanged();
    }

    public interface OnShowErrorListener{
        void onShowErrorView(boolean show);
    }

    /**
     * An inner class, so its getters can use the controller's mContext, mPlayerEnv, mTipsView and
     * listener. With the default tipType of 0, both getters return the stored texts unchanged.
     */
    public class TipData{
        boolean visible;
        String tipText;
        String actionText;
        int tipType = 0;

        /**
         * Leaves both texts null; the getters fill them from tipType.
         */
        TipData(boolean visible, int type){
            this.visible = visible;
            tipType = type;
        }

        TipData(boolean visible, String tipText, String actionText){
            this.visible = visible;
            this.tipText = tipText;
            this.actionText = actionText;
        }

        /**
         * -2 always gives the retry text. For -1 the text depends on TipInfo: null or NO_NET_TIP
         * gives retry, NET_SIZE_TIP gives continue, and any other value gives an empty string. If
         * player data is missing, the stored actionText is returned.
         */
        public String getActionText() {
            String resultTxt = actionText;
            switch (tipType) {
                case -2:
                    // Looks up the key in ResourceUtils, with the local refresh string passed as
                    // the default.
                    resultTxt = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_retry", ResHelper.getString(R.string.st_feeds_player_refresh));
                    break;
                case -1:
                    if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
                        VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
                        if (tipInfo == null || tipInfo == VideoData.TipInfo.NO_NET_TIP) {
                            resultTxt = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_retry", ResHelper.getString(R.string.st_feeds_player_refresh));
                        } else if (tipInfo == VideoData.TipInfo.NET_SIZE_TIP) {
                            resultTxt = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_continue", ResHelper.getString(R.string.st_feeds_player_mobile_network_continue));
                        } else {
                            resultTxt = "";
                        }
                    }
                    break;
                default:
                    break;
            }
            // The result is written back, so each call replaces the stored text.
            actionText = resultTxt;
            return resultTxt;
        }

        /**
         * For -2, a supplied tipText is kept and only an empty one is replaced. For -1, this
         * getter has side effects beyond returning text: it may hide the panel, show a no-network
         * toast, or record a prompt exposure.
         */
        public String getTip() {
            String resultTxt = tipText;
            switch (tipType) {
                case -2:
                    // 默认错误提示文本
                    if (TextUtils.isEmpty(tipText)) {
                        // Paid media gets its failure text from a remote dictionary entry, with a
                        // local string as the default.
                        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().isPaid()) {
                            // 付费视频播放失败文案
                            resultTxt = AguaEntry.getInstance().getDictValue("paid_video_player_config", "player_fail_error_tips", ResHelper.getString(R.string.st_feeds_player_fail_error_tips_by_paid));
                        } else {
                            resultTxt = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_error", ResHelper.getString(R.string.st_feeds_player_fail));
                        }
                    }
                    break;
                case -1:
                    if (mPlayerEnv != null && mPlayerEnv.getPlayerData_2() != null) {
                        VideoData.TipInfo tipInfo = mPlayerEnv.getPlayerData_2().getTipInfo();
                        if (tipInfo == null || tipInfo == VideoData.TipInfo.NO_NET_TIP) {
                            // A connected network means the no-network prompt no longer applies,
                            // so the stored text is kept and the panel is hidden.
                            if (NetworkUtil.isNetworkConnected()) {
                                // 网络已连接，隐藏提示页面
                                mTipsView.setVisibility(View.GONE);
                                if(mOnShowErrorViewListener != null){
                                    mOnShowErrorViewListener.onShowErrorView(false);
                                }
                            } else {
                                // 网络未连接
                                resultTxt = ResourceUtils.getStringResource(mContext, mPlayerEnv, "st_feeds_player_bad_network", ResHelper.getString(R.string.st_feeds_player_fail));
                                showNoNetToast();
                            }
                        } else if (tipInfo == VideoData.TipInfo.NET_SIZE_TIP) {
                            // Reads the media source without a null check; it is only reached when
                            // player data reports NET_SIZE_TIP.
                            long videoSize = mPlayerEnv.getMediaSource_2().getVideoSize();
                            // A size of zero or less becomes an empty string in the message; for
                            // example, 0 bytes produces the message with no size filled in.
                            String size = videoSize > 0 ? FileUtils.formatSize(videoSize) : "";
                            //流量播放提示文案
                            resultTxt = ResHelper.getString(R.string.st_feeds_player_mobile_network_size_tips, size);
                            // Exposure is recorded each time this text is built, so a repeated
                            // call records it again.
                            trackTipsExposure();
                        } else {
                            resultTxt = "";
                        }
                    }
                    break;
                default:
                    break;
            }
            // As in getActionText, the result replaces tipText, so later -2 calls see a non-empty
            // text and keep it.
            tipText = resultTxt;
            return resultTxt;
        }
    }
}
