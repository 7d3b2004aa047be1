/*
 * Wraps one video provider and one player controller for a feed video, and sends playback commands
 * to the provider only while it is non-null. Subclasses supply the view, statistics, listener and
 * provider pieces. destroy() calls them in a fixed order (stop statistics, unregister listeners,
 * destroy the view) and then destroys the provider. destroyByFloating() runs the same first steps
 * but keeps the provider. initController attaches a controller view to the provider's background
 * layer and reuses that view while its context and parent still match.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;

public abstract class AbstractVideoManager {
    private final String classSimpleName = AbstractVideoManager.class.getSimpleName();

    protected IVideoProvider mVideoProvider;
    protected AbstractViewController mController;

    public void destroy() {
        // The provider teardown runs only when a provider exists, but the controller below is
        // released either way, so a controller left after the provider was cleared is still freed.
        if (mVideoProvider != null) {
            // stats
            stopStatistic();

            // 取消监听
            unRegisterListener(mVideoProvider);

            // 销毁VideoView
            destroyView();

            mVideoProvider.destroy();
            mVideoProvider = null;
        }

        // release
        releaseController();
    }

    /**
     * Unlike destroy(), the provider is neither destroyed nor cleared and the controller is kept,
     * so mVideoProvider still refers to the same provider afterwards.
     */
    public void destroyByFloating() {
        if (mVideoProvider != null) {
            // stats
            stopStatistic();

            // 取消监听
            unRegisterListener(mVideoProvider);

            destroyView();
        }
    }

    protected void releaseController() {
        if (mController != null) {
            // release() runs only when the remote dictionary switch is on, and the switch defaults
            // to true when unset; the field is nulled regardless, so a skipped release still drops
            // the reference.
            if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_release_abs_video_manager_controller", true)) {
                mController.release();
            }
            mController = null;
        }
    }

    public abstract void destroyView();

    public abstract void stopStatistic();

    public abstract void registerListener(IVideoProvider provider);

    public abstract void unRegisterListener(IVideoProvider provider);

    public abstract Video getVideo(ArticleItem article);

    @Deprecated
    public abstract IVideoProvider getProvider();

    public abstract IVideoProvider getProvider(Context context);

    @Nullable
    public IStateManager getStateManager() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null) {
            return mVideoProvider.getVideoEnv().getStateManager();
        } else {
            return null;
        }
    }

    public IVideoProvider getVideoProvider() {
        return mVideoProvider;
    }

    protected void initController(Context context) {
        if (mVideoProvider == null) {
            return;
        }

        // 已经初始化
        if (mController != null && mController.getView() != null) {
            // Reuse the existing controller only if its view was built with the same context and
            // still sits in the provider's background layer; otherwise it is released and
            // recreated below.
            if (mController.getView().getContext() == context && mController.getView().getParent() == mVideoProvider.getCustomView(CustomLayer.Background)) {
                return;
            }
        }

        releaseController();

        mController = PlayerContollerFactory.createPlayerController(context, mVideoProvider);
        // The factory may return null, in which case no controller view is attached and
        // mController stays null.
        if (mController != null) {
            // The controller view fills the background layer.
            mVideoProvider.addCustomView(CustomLayer.Background, mController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void initPlaySpeed(float speed) {
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            mVideoProvider.getVideoView().setSpeed(speed);
        }
    }

    public boolean isFloatingVideo() {
        return VideoFloatingHelper.isFloatingVideo(mVideoProvider);
    }

    public boolean isFullScreen() {
        if (mVideoProvider != null) {
            // A missing display state compares unequal to FullScreen, so it counts as not full
            // screen.
            PlayerExtendStateData.DisplayStatus display = (PlayerExtendStateData.DisplayStatus) mVideoProvider.getState(PlayerExtendStateData.DisplayStatus.class);
            return display == PlayerExtendStateData.DisplayStatus.FullScreen;
        }
        return false;
    }

    public void checkAndExitFullScreen() {
        // Uses the provider returned by getProvider(), not mVideoProvider, and casts it to
        // MediaProvider for the forced exit.
        if(WindowSwitchHelper.isWindow2()
                && getProvider().isFullScreen()) {
            ((MediaProvider)getProvider()).forceExitFullScreen();
        }
    }

    public void clearScreen() {
        if (null != mVideoProvider) {
            mVideoProvider.clearScreen();
        }
    }

    public void start() {
        if (mVideoProvider != null) {
            mVideoProvider.start();
        }
    }

    public void stop() {
        if (mVideoProvider != null) {
            mVideoProvider.stop();
        }
    }

    public void pause() {
        if (mVideoProvider != null) {
            mVideoProvider.pause();
        }
    }

    public void stopVideo() {
        if (mVideoProvider != null) {
            mVideoProvider.stop();
        }
    }
}
