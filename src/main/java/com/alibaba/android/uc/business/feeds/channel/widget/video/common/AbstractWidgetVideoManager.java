/*
 * Extends the video manager with the card data being played, the anchor it plays into, and flags
 * for auto start, mute and suppressed statistics. The three-argument play() checks its inputs and
 * hands off to the abstract five-argument play() with start disabled and no auth type, falling
 * back to the anchor stored by setContext. start(auto) records the auto flag, which setMute later
 * reuses, then sets up mute, clears the screen and starts the provider. Full-screen and rotation
 * helpers act only when WindowSwitchHelper.isWindow2() is true.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.proxy.ISTMultiScreenService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

public abstract class AbstractWidgetVideoManager<T extends AbstractCardData, E extends IVideoAnchor> extends AbstractVideoManager {

    /******************************* Field ***********************************/
    public static final String PLAYER_ENABLE_SHOW_FLOATING_BUTTON = "player_enable_show_floating_button";

    public boolean mStart;
    public Context mContext;
    public E mAnchor;
    /**
     * 当前播放的视频
     */
    protected T mArticle;

    protected boolean mIsSwitchScreen = false;

    /**
     * Auto flag from the last start(auto) call; setMute passes it on to VideoMuteUtils.
     */
    protected boolean mIsAuto;
    protected boolean mMutePlay;

    /**
     * 暂时性忽略视频状态统计
     */
    protected boolean mTempIgnoreStatFlag;

    /**
     * 创建Provider之后的回调接口
     */
    protected MediaProviderCreatedListener mMediaProviderCreatedListener;
    protected IAuthMonitorListener mOnAuthMonitorListener;

    /******************************* Class ***********************************/
    public interface MediaProviderCreatedListener {
        void onMediaProviderCreated(IVideoProvider provider);
    }

    public interface IAuthMonitorListener {
        void monitorStart(int networkType, int status);
        void monitorEnd(int networkType, int status);
    }

    /******************************* Method ***********************************/

    /**
     * 根据视频的宽、高，自行计算自适应后的缩放模式
     *
     * @param vWidth  视频的宽
     * @param vHeight 视频的高
     * @param pWidth  组件的宽
     * @param pHeight 组件的高
     */
    public abstract IVideoView.ScaleMode adaptiveScaleMode(int vWidth, int vHeight, int pWidth, int pHeight);

    public abstract void play(Context context, final @Nullable E anchor, final T data, final boolean startPlay, VideoSource.BizType auth);

    public void play(Context context, final @Nullable E anchor, final @Nullable T data) {
        if (data == null) {
            return;
        }

        // Anchor
        if (!(anchor instanceof IVideoAnchor) && !(mAnchor instanceof IVideoAnchor)) {
            return;
        }

        // Since E extends IVideoAnchor, the instanceof tests act as null checks: a non-null anchor
        // argument wins, otherwise the stored mAnchor is used, and if both are null the earlier
        // return has already fired. Playback is not started (startPlay false) and no auth type is
        // given.
        play(context, (anchor instanceof IVideoAnchor) ? anchor : mAnchor, data, false, null);
    }

    public void setContext(Context context, E anchor) {
        this.mContext = context;
        this.mAnchor = anchor;
    }

    public void start(boolean auto) {
        // 停止其他播放器
        stopOtherCardPlayer();

        // The flag is stored before the null check below, so it changes even when nothing starts,
        // and stopOtherCardPlayer has already run regardless.
        mIsAuto = auto;
        // Requires both a current article and a provider; otherwise only the auto flag and the
        // other-player stop take effect.
        if (mArticle != null && mVideoProvider != null) {
            VideoMuteUtils.initMute(auto, mVideoProvider);
            mVideoProvider.clearScreen();
            mVideoProvider.start();
        }
    }

    public void reBindVideoView() {
        if (mVideoProvider != null) {
            // Re-binds to the stored mAnchor, not an argument, so setContext must already hold the
            // intended anchor.
            mVideoProvider.reBindVideoView(mAnchor);
        }
    }

    public void setStart(boolean start) {
        this.mStart = start;
    }

    public void setOnAuthMonitorListener(IAuthMonitorListener listener) {
        this.mOnAuthMonitorListener = listener;
    }

    public T getArticle() {
        return mArticle;
    }

    public void setIsSwitchScreen(boolean b) {
        this.mIsSwitchScreen = b;
    }

    public boolean getIsSwitchScreen() {
        return this.mIsSwitchScreen;
    }

    public void setMediaProviderCreatedListener(MediaProviderCreatedListener listener) {
        this.mMediaProviderCreatedListener = listener;
    }

    /**
     * 进入全屏
     */
    public void checkAndEnterFullScreen() {
        if (WindowSwitchHelper.isWindow2()
                && !getProvider().isFullScreen()) {
            // Enters full screen only when not already full screen, through the provider returned
            // by getProvider().
            getProvider().switchScreen(true);
        }
    }

    @Override
    public void checkAndExitFullScreen() {
        if (WindowSwitchHelper.isWindow2()
                && getProvider().isFullScreen()) {
            ((MediaProvider) getProvider()).forceExitFullScreen();
        }
    }

    /**
     * 切换屏幕方向
     */
    public void checkAndScreenRotate(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        if (WindowSwitchHelper.isWindow2()) {
            // No full-screen check here: the rotation status is passed through whenever
            // isWindow2() holds.
            getProvider().switchScreen(screenRotateStatus);
        }
    }

    public void cancelMutePlay() {
        mMutePlay = false;
        if (mVideoProvider != null) {
            mVideoProvider.cancelMutePlay();
        }
    }

    public void setMutePlay() {
        mMutePlay = true;
        if (mVideoProvider != null) {
            mVideoProvider.setMutePlay();
        }
    }

    public void setMute(boolean open) {
        // Uses the auto flag from the last start(auto) together with the requested state;
        // mVideoProvider is passed as is, even when null.
        VideoMuteUtils.setMute(mIsAuto, open, mVideoProvider);
    }

    public void setTempIgnoreStatFlag() {
        mTempIgnoreStatFlag = true;
    }

    public void resetTempIgnoreStatFlag() {
        mTempIgnoreStatFlag = false;
    }

    // 若已连接投屏则停止投屏
    public void exitMultiScreen() {
        if (mVideoProvider == null) {
            return;
        }
        // Stops casting only when the state manager reports MultiScreenConnected; any other or
        // absent status leaves casting untouched.
        if (mVideoProvider.getVideoEnv().getStateManager()
                .getState(PlayerExtendStateData.MultiScreenConnectStatus.class) == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            Services.get(ISTMultiScreenService.class).stopMultiScreen();
        }
    }

    /**
     * Hook called first by start(auto); the default does nothing, and subclasses may override it
     * to stop other card players.
     */
    protected void stopOtherCardPlayer() {
        // 默认不做处理
    }
}
