/*
 * Hosts one ImmersiveListenVideoLayout inside a player widget and forwards most player and
 * lifecycle calls to it. The constructor stores the episode-window flag before building the
 * layout, so the layout is created with it. bind first points the shared listen-video player
 * manager at the player index for this context, tells the media control service about the article,
 * then wires the current provider, observer and article into the layout before the base bind runs.
 * onBindPlayer moves the player's video view into the layout's video container and attaches player
 * callbacks, which unbind later detaches. Attach and detach from the window turn progress on and
 * reset the layout.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenVideoPlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoControlView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveListenVideoWidget extends ImmersiveBasePlayerWidget {


    private static final String TAG3 = ImmersiveListenVideoWidget.class.getSimpleName();

    protected ImmersiveListenVideoLayout videoLayout;


    /**
     * 是否从选集窗口打开
     */
    protected boolean mFromEpisodeWindow = false;


    /**
     * 播放器管理类
     */
    protected ImmersiveListenVideoPlayerManager playerManager;

    /**
     * The flag must be set before initView, because the layout reads it only at construction.
     */
    public ImmersiveListenVideoWidget(@NonNull Context context, boolean fromEpisodeWindow) {
        super(context);
        mFromEpisodeWindow = fromEpisodeWindow;
        // 初始化视图
        initView();
    }


    /**
     * Expects cardData to be an Article; the casts fail for any other card type.
     */
    @Override
    public void bind(AbstractCardData cardData) {
        //绑定播放器对应的context
        int playerImmersiveIndex = ImmersiveDataTransferHelper.getReusePlayerImmersiveIndex(getContext().hashCode());
        // Tells the player manager which reused player slot this widget's context owns, so it
        // drives the right player.
        getPlayerManager().resetPlayerContextCode(playerImmersiveIndex);

        IMediaControlService mediaControlService = Services.get(IMediaControlService.class);
        mediaControlService.bindArticle((Article) cardData);
        if (null != videoLayout) {
            videoLayout.bindProviderObserver(getCurrentVideoProvider(), mObserver);
            videoLayout.bindArticle((Article) cardData);
        }
        // The base bind runs last, after the layout already has its provider, observer and
        // article.
        super.bind(cardData);
    }


    @Override
    public void bindVideoPlayerViewHelper(Article sender, IVideoProvider videoProvider) {
        if (null != videoLayout) {
            videoLayout.bindVideoPlayerViewHelper(sender, videoProvider);
        }
    }


    @Override
    protected ImmersiveBasePlayerManager buildPlayerManager() {
        // Returns the same lazily built instance as getPlayerManager, so the base class and this
        // class share one manager.
        return getPlayerManager();
    }

    @Override
    public void destroyVideoView() {

        if (null != videoLayout) {
            videoLayout.destroyVideoView();
        }
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider, IObserver observer) {

        // The custom control view also forwards favorite and like changes to the layout so both
        // show the same state.
        return new ImmersiveListenVideoControlView(context, observer, videoProvider) {
            @Override
            public void notifySyncArticleFavoriteStatus(String articleId, boolean isFavor) {
                super.notifySyncArticleFavoriteStatus(articleId, isFavor);
                videoLayout.notifySyncArticleFavoriteStatus(articleId, isFavor);
            }

            @Override
            public void notifySyncArticleLikeStatus(String articleId, int likeCount, int unlikeCount, boolean isup) {
                super.notifySyncArticleLikeStatus(articleId, likeCount, unlikeCount, isup);
                videoLayout.notifySyncArticleLikeStatus(articleId, likeCount, unlikeCount, isup);
            }


            @Override
            public void setRedirectionDataInfo(Article sender) {
                if (null != videoLayout) {
                    videoLayout.setRedirectionDataInfo(sender);
                }
            }
        };
    }

    /**
     * Built on first use and kept for the widget's lifetime.
     */
    protected ImmersiveListenVideoPlayerManager getPlayerManager() {
        if (null == playerManager) {
            playerManager = new ImmersiveListenVideoPlayerManager();
        }
        return playerManager;
    }

    protected void initView() {
        videoLayout = new ImmersiveListenVideoLayout(getContext(), mFromEpisodeWindow);
        addView(videoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != videoLayout) {
            videoLayout.enableProgress(true);
        }
    }


    /**
     * A view can have only one parent, so the player's view is removed from wherever it was before
     * being added here; failures are printed and not thrown to the caller.
     */
    @Override
    public void onBindPlayer(VideoView videoPlayer) {
        try {
            View videoView = videoPlayer.getVideoView();

            if (null != videoLayout) {
                ViewUtils.removeViewFromParent(videoView);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout player_layout = videoLayout.getVideoLayout();
                videoView.setLayoutParams(params);
                // The tag marks the player's view inside the layout's video container.
                videoView.setTag("listen_video_view_tag");
                ViewUtils.addViewSafe(player_layout, videoView);
            } else {
                return;
            }
            if (null != videoLayout) {
                // Callbacks are attached only after the view is in place; unbind detaches them
                // again.
                videoLayout.bindPlayerCallBack();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != videoLayout) {
            // Leaving the window clears the layout, and attaching again turns progress back on.
            videoLayout.reset();
        }
    }


    @Override
    public void resetPlayerCoverLayout(boolean b) {
        if (null != videoLayout) {
            videoLayout.resetPlayerCoverLayout(b);
        }
    }

    @Override
    public void resetPlayerViewLayout(boolean hasMove) {
        if (null != videoLayout) {
            videoLayout.resetPlayerViewLayout(hasMove);
        }
    }


    @Override
    public void reusePlayerViewLayout(boolean b) {
        if (null != videoLayout) {
            videoLayout.reusePlayerViewLayout(b);
        }
    }

    @Override
    protected void setData() {
        super.setData();
        // Resets the cover layout with false each time data is set, after the base class has set
        // it.
        resetPlayerCoverLayout(false);
    }

    @Override
    public void showSpeedSwitchHintView(float speed) {
        super.showSpeedSwitchHintView(speed);
        if (null != videoLayout) {
            videoLayout.showSpeedSwitchHintView(speed);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        if (null != videoLayout) {
            videoLayout.unBindPlayerCallBack();
        }
    }

}
