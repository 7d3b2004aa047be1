/*
 * Base widget for a feed video that either plays inline through the shared ChannelVideoManager or
 * opens an immersive page on click. The manager holds one current article, and a widget whose
 * mArticle is that same instance counts as the playing anchor. bind, onDetach and unbind use that
 * test to attach, pause or remove the video view. A click goes through dispatchCoverClick and then
 * trackAndPlay, which sends tracking events, asks the manager to play and tells the play listener.
 * Subclasses build their layout in onCreate during construction and must set mVideoWidget, since
 * bind and the click setup do nothing while it is null.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoStatHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.bean.VideoSource;

import java.util.List;

public abstract class AbstractVideoPlayableWidget extends AbstractVideoWidget {

    private OnVideoPlayListener playListener;

    protected RatioFrameLayout mVideoContainer;


    public AbstractVideoPlayableWidget(Context context, IObserver observer) {
        super(context, observer);
        // onCreate is called from the constructor, so it runs before any subclass field
        // initializers or constructor body.
        mVideoContainer = new RatioFrameLayout(context);
        onCreate(context, mVideoContainer);
    }

    private void dispatchCoverClick() {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.CardData, mArticle);
        // The params are recycled as soon as handleEvent returns, and only then does the subclass
        // hook onCoverClick run.
        mUiObserver.handleEvent(1320, params, null);
        params.recycle();

        onCoverClick();
    }

    private void playArticleVideo(Article article, boolean auto) {
        if (article == null) {
            return;
        }

        List<Video> videos = article.getBean().videos;
        // Playback starts only when the article has at least one video and the first entry is
        // non-null; the manager is still given the whole article.
        Video coverData = CollectionUtil.isEmpty(videos) ? null : videos.get(0);
        if (coverData == null) {
            return;
        }

        ChannelVideoManager.getInstance().play(getContext(), mVideoWidget, article, auto, getBizType());
    }

    private void trackAndPlay(Article article, boolean autoPlay) {
        EventParams params = null;
        try {
            //埋点
            params = EventParams.obtain();
            // After sending, the channel item and channel id are read back from the same params,
            // so the article carries whatever the observer stored there before the click is
            // tracked.
            params.put(EventParamsKey.ArticleKey, article).send(114, mUiObserver);
            ChannelItem channelItem = params.get(EventParamsKey.ChannelItem);
            article.setChannelId(params.get(EventParamsKey.ChannelId));
            if (channelItem != null) {
                article.setParentChannelId(channelItem.id);
            }
            FeedsTracker.trackCardClickEvent(article);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.recycle();

        // Playback and the listener call still happen if tracking threw.
        playArticleVideo(article, autoPlay);
        OnVideoPlayListener listener = this.playListener;
        if (listener != null) {
            listener.onVideoPlay(autoPlay);
        }
    }

    private void pauseAndRemoveVideo() {
        if (mVideoWidget != null && mVideoWidget.isVideoViewAttached()) {
            ChannelVideoManager.getInstance().pause();
            mVideoWidget.removeVideoView();
        }
    }

    public void autoPlay() {
        if (mArticle == null) {
            return;
        }
        // An attached view means this widget already holds the player, so it resumes instead of
        // starting over. Otherwise trackAndPlay starts playback and notifies the listener itself,
        // which is why that branch returns early.
        if (mVideoWidget.isVideoViewAttached()) {
            ChannelVideoManager.getInstance().start(true);
        } else {
            trackAndPlay(mArticle, true);
            return;
        }
        OnVideoPlayListener listener = this.playListener;
        if (listener != null) {
            listener.onVideoPlay(true);
        }
    }

    @Override
    public void bind(Article article) {

        if (mVideoWidget == null) {
            return;
        }

        mArticle = article;
        // A recycled widget rebound to the playing article gets the shared video view back, unless
        // the player is full screen. Any other article pauses and drops a leftover view.
        if (isPlayingVideoAnchor()) {
            if (!mVideoWidget.isVideoViewAttached()) {
                if (!ChannelVideoManager.getInstance().isFullScreen()) {
                    ChannelVideoManager.getInstance().attachVideoView(mVideoWidget);
                    ChannelVideoStatHelper.onVideoStart();
                }
            }
        } else {
            pauseAndRemoveVideo();
        }
    }

    protected View.OnClickListener buildJumpToImmersiveListener(final Article article) {
        return new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The cover click is dispatched before the anchor url check, so it fires even when
                // no jump follows.
                dispatchCoverClick();

                String anchorUrl = STFeedsConfigHelper.getAnchorUrl(article, 2);
                if (StringUtil.isEmpty(anchorUrl)) {
                    return;
                }

                // 封面点击统计
                BailingTracker.trackBailingItemCoverClick(article);

                // 跳转前注册沉浸式数据
                ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(anchorUrl, article, mUiObserver);

                // 配置开窗参数
                Bundle bundle = new Bundle();
                NavigationBridge navigationBridge = NavigationBridge.newBuilder()
                        .setData(article).build();
                STSchemaBridgeHelper.configBridge(bundle, navigationBridge, "immersive_window");
                STPageNavigation.navigate(anchorUrl, v.getContext(), bundle);
            }
        };
    }

    protected View.OnClickListener buildPlayListener(final Article article) {
        return new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dispatchCoverClick();

                trackAndPlay(article, false);
            }
        };
    }

    public void changeMute(boolean isMute) {
        ChannelVideoManager.getInstance().setMute(isMute);
    }

    protected boolean checkVideoWidgetPlayableOrJumpImmersiveEnable(Article article, IObserver listener) {
        if (mVideoWidget == null) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        // Inline play wins over the immersive jump: a playable bean gets the play listener, and
        // otherwise a non-empty anchor url gets the jump listener. With neither, no listener is
        // set and false is returned.
        if (!ignorePlayable(article)
                && article.getBean() != null
                && article.getBean().playable) {
            mVideoWidget.setOnClickListener(buildPlayListener(article));
            return true;
        } else if (!TextUtils.isEmpty(STFeedsConfigHelper.getAnchorUrl(article, 2))) {
            mVideoWidget.setOnClickListener(buildJumpToImmersiveListener(article));
            return true;
        } else {
            return false;
        }
    }

    protected VideoSource.BizType getBizType() {
        return VideoSource.BizType.BIZ_TYPE_VIDEO;
    }

    protected boolean ignorePlayable(@NonNull Article article) {
        return false;
    }

    protected boolean isPlayingVideoAnchor() {
        Article geraArticle = ChannelVideoManager.getInstance().getArticle();
        // Compares references, not ids, so an equal article held in a different object is not
        // treated as the playing one.
        return mArticle != null && geraArticle != null && mArticle == geraArticle;
    }

    protected abstract void onCreate(Context context, RatioFrameLayout container);

    protected void onCoverClick() {

    }

    @Override
    public void onDetach() {
        // Only the widget holding the current article pauses, removes and destroys the player, and
        // never while in full screen, so detaching other cards leaves playback alone.
        if (isPlayingVideoAnchor() && !ChannelVideoManager.getInstance().isFullScreen()) {
            pauseAndRemoveVideo();
            ChannelVideoStatHelper.onVideoEnd();
            ChannelVideoManager.getInstance().destroy();
        }
    }

    public void onHidden() {
        // Pauses without removing the view, so a later autoPlay can resume through start.
        if (mVideoWidget != null && mVideoWidget.isVideoViewAttached()) {
            ChannelVideoManager.getInstance().pause();
        }
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.playListener = listener;
    }

    public void setTopMarginVisible(boolean visible) {

    }

    @Override
    public void unbind() {
        super.unbind();

        // Pauses and removes the view only if this widget still holds it.
        pauseAndRemoveVideo();
    }

}
