package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveListenAudioPlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenVideoWidget;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveListenAudioWidget extends ImmersiveListenVideoWidget {
    /**
     * Stays null until getPlayerManager is first called. Until then, saveReadStateForVideo saves
     * nothing.
     */
    protected ImmersiveListenAudioPlayerManager playerManager2;

    private static final String TAG4 = ImmersiveListenVideoWidget.class.getSimpleName();

    public ImmersiveListenAudioWidget(@NonNull Context context, boolean fromEpisodeWindow) {
        super(context, fromEpisodeWindow);
    }

    /**
     * Each missing piece ends the method silently: the dependent context, its data cache, the
     * player manager, its provider or the video source. The read state is saved only when both the
     * part id and the video id are non-empty.
     */
    private void saveReadStateForVideo(VideoView videoView) {
        IDependentContext dc = videoView.getDependentContext();
        if (dc == null) {
            return;
        }
        if (dc.getDataCache() == null) {
            return;
        }
        if (playerManager2 == null) {
            return;
        }
        IVideoProvider videoProvider = playerManager2.getVideoProvider();
        if (videoProvider == null) {
            return;
        }
        VideoSource videoSource = videoProvider.getVideoSource();
        if (videoSource == null) {
            return;
        }
        String articleId = videoSource.getPartId();
        String videoId = videoSource.getVideoId();
        if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(videoId)) {
            return;
        }
        dc.getDataCache().saveReadState(articleId, videoId);
    }

    protected ImmersiveListenAudioLayout audioLayout;

    @Override
    public void bind(AbstractCardData abstractCardData) {
        // The card data is cast to Article, so any other AbstractCardData subtype throws
        // ClassCastException here. The media control service and the layout are bound before
        // super.bind runs.
        Services.get(IMediaControlService.class).bindArticle((Article) abstractCardData);
        if (audioLayout != null) {
            audioLayout.bindProviderObserver(getCurrentVideoProvider(), mObserver);
            audioLayout.bindArticle((Article) abstractCardData);
        }
        super.bind(abstractCardData);
    }

    @Override
    public void bindVideoPlayerViewHelper(Article article, IVideoProvider provider) {
        if (audioLayout != null) {
            audioLayout.bindVideoPlayerViewHelper(article, provider);
        }
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider, IObserver observer) {
        // The favourite and like updates reach both the control view and the layout. Redirection
        // data goes only to the layout, without calling super.
        return new ImmersiveListenAudioControlView(context, observer, videoProvider) {

            @Override
            public void notifySyncArticleFavoriteStatus(String id, boolean result) {
                super.notifySyncArticleFavoriteStatus(id, result);
                audioLayout.notifySyncArticleFavoriteStatus(id, result);
            }

            @Override
            public void notifySyncArticleLikeStatus(String id, int hover, int operation, boolean follow) {
                super.notifySyncArticleLikeStatus(id, hover, operation, follow);
                audioLayout.notifySyncArticleLikeStatus(id, hover, operation, follow);
            }

            @Override
            public void setRedirectionDataInfo(Article videoArticle) {
                if (audioLayout != null) {
                    audioLayout.setRedirectionDataInfo(videoArticle);
                }
            }
        };
    }

    @Override
    protected void initView() {
        // Fills the widget with the layout and passes on the episode-window flag it was
        // constructed with.
        audioLayout = new ImmersiveListenAudioLayout(getContext(), mFromEpisodeWindow);
        addView(audioLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (audioLayout != null) {
            audioLayout.enableProgress(true);
        }
    }

    @Override
    public void onBindPlayer(VideoView view) {
        // Any Throwable from the re-parenting below is caught and printed. A failure partway
        // through can leave the video view detached from any container.
        try {
            View videoView = view.getVideoView();
            if (audioLayout == null) return;
            // A view can have only one parent, so it must leave its previous container before it
            // is added to the layout's container.
            ViewUtils.removeViewFromParent(videoView);

            // Zero width and height keep the video surface in the hierarchy but give it no visible
            // area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            FrameLayout videoContainer = audioLayout.getVideoLayout();
            videoView.setLayoutParams(params);
            videoView.setTag("listen_video_view_tag");
            ViewUtils.addViewSafe(videoContainer, videoView);
            if (audioLayout != null) {
                audioLayout.bindPlayerCallBack();
            }
            saveReadStateForVideo(view);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting on detach pairs with enabling progress on attach, so a widget that is attached
        // again starts from a reset layout.
        if (audioLayout != null) {
            audioLayout.reset();
        }
    }

    @Override
    public void resetPlayerCoverLayout(boolean isRelease) {
        if (audioLayout != null) {
            audioLayout.resetPlayerCoverLayout(isRelease);
        }
    }

    @Override
    public void resetPlayerViewLayout(boolean isRelease) {
        if (audioLayout != null) {
            audioLayout.resetPlayerViewLayout(isRelease);
        }
    }

    @Override
    public void reusePlayerViewLayout(boolean t) {
        if (audioLayout != null) {
            audioLayout.reusePlayerViewLayout(t);
        }
    }

    @Override
    protected void setData() {
        super.setData();
        // Runs after super.setData and pushes mCardData into the layout. On the first call this
        // also builds the pager's pages.
        if (audioLayout != null) {
            audioLayout.flushArticleData(mCardData);
        }
    }

    @Override
    public void showSpeedSwitchHintView(float speed) {
        super.showSpeedSwitchHintView(speed);
        if (audioLayout != null) {
            audioLayout.showSpeedSwitchHintView(speed);
        }
    }

    @Override
    protected ImmersiveListenAudioPlayerManager getPlayerManager() {
        // Lazily creates the manager and then keeps returning the same instance.
        if (playerManager2 == null) {
            playerManager2 = new ImmersiveListenAudioPlayerManager();
        }
        return playerManager2;
    }
}
