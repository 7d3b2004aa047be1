/*
 * Builds the immersive-listen content view: it inflates a layout with a video container and an
 * info container, lets a subclass fill the video container, and places a bottom-pinned
 * ImmersiveListenVideoInfoLayout in the info container. The constructor stores the episode-window
 * flag and creates the layout helper before inflating, because view creation reads the flag and
 * finishes by attaching the helper. Listener calls then go two ways: article, observer, flush,
 * favorite, like and redirection updates go to the info layout, while player layout, cover and
 * card-data calls go to the helper. mCurrentArticle is kept so like syncing can check the current
 * item type.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoLayoutHelper;
import com.alibaba.android.uc.business.bailing.widget.bottom.ImmersiveListenVideoInfoLayout;
import com.alibaba.android.uc.business.bailing.widget.callback.IListenVideoInfoNotifyListener;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

public abstract class ImmersiveListenAbsContentInfoLayout extends FrameLayout implements IListenVideoInfoNotifyListener {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Null until bindArticle runs; notifySyncArticleLikeStatus reads it to decide whether to sync
     * like counts.
     */
    protected Article mCurrentArticle;
    protected FrameLayout mInfoLayout;
    /**
     * Must be set before initView, because createInfoLayout passes it to the info layout
     * constructor.
     */
    protected boolean mFromEpisodeWindow;
    protected ImmersiveListenVideoInfoLayout mVideoInfoLayout;
    protected ImmersiveListenVideoLayoutHelper mImmersiveListenVideoLayoutHelper;
    protected FrameLayout mVideoLayoutContainer;

    public ImmersiveListenAbsContentInfoLayout(@NonNull Context context, boolean fromEpisodeWindow) {
        super(context, null);
        mFromEpisodeWindow = fromEpisodeWindow;

        // Created before initView, which ends by attaching this view to the helper.
        mImmersiveListenVideoLayoutHelper = new ImmersiveListenVideoLayoutHelper();

        // Runs from the constructor, so subclass overrides of createVideoContentLayout and
        // createInfoLayout run before the subclass's own field initializers and constructor body.
        initView();
    }

    private void initView() {
        IpChange ipChange = $ipChange;
        // If the runtime reports support for this id, the call goes to the dispatcher and the body
        // below is skipped; every method here that has this check works the same way.
        if (AndroidInstantRuntime.support(ipChange, "73502")) {
            ipChange.ipc$dispatch("73502", new Object[]{this});
            return;
        }

        // Inflating with this as the root adds the layout's children directly to this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_immersive_listen_content, this);
        mVideoLayoutContainer = findViewById(R.id.video_layout_container);
        createVideoContentLayout(mVideoLayoutContainer);

        mInfoLayout = findViewById(R.id.info_layout);
        createInfoLayout(mInfoLayout);

        // Runs last, after both containers are filled, so the helper sees the full view tree.
        mImmersiveListenVideoLayoutHelper.attachView(this);
    }

    /**
     * Subclasses put their video content into the given container; it is called during
     * construction.
     */
    protected abstract void createVideoContentLayout(FrameLayout videoLayoutContainer);

    @Override
    @CallSuper
    public void bindArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73488")) {
            ipChange.ipc$dispatch("73488", new Object[]{this, article});
            return;
        }

        // The article is stored before it is forwarded, so a later like sync sees the current item
        // type.
        mCurrentArticle = article;
        // No null check here, so mVideoInfoLayout must already be set; the base createInfoLayout
        // sets it during construction.
        mVideoInfoLayout.bindArticle(article);
    }

    @Override
    public void bindProviderObserver(IVideoProvider videoProvider, IObserver observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73491")) {
            ipChange.ipc$dispatch("73491", new Object[]{this, videoProvider, observer});
            return;
        }

        if (mVideoInfoLayout != null) {
            mVideoInfoLayout.bindProviderObserver(videoProvider, observer);
        }
    }

    /**
     * Gives the helper both the card data and the provider; the info layout is not involved.
     */
    public void bindVideoPlayerViewHelper(Article article, IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73492")) {
            ipChange.ipc$dispatch("73492", new Object[]{this, article, videoProvider});
            return;
        }

        if (mImmersiveListenVideoLayoutHelper != null) {
            mImmersiveListenVideoLayoutHelper.setCardData(article);
            mImmersiveListenVideoLayoutHelper.setVideoProvider(videoProvider);
        }
    }

    protected void createInfoLayout(@NonNull FrameLayout infoLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73493")) {
            ipChange.ipc$dispatch("73493", new Object[]{this, infoLayout});
            return;
        }

        // An anonymous subclass lets this outer class override the info layout's empty-video
        // check.
        mVideoInfoLayout = new ImmersiveListenVideoInfoLayout(getContext(), mFromEpisodeWindow) {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            protected boolean checkVideoEmpty() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "73475")) {
                    return (boolean) ipChange.ipc$dispatch("73475", new Object[]{this});
                }
                // When ignoreCheckVideoEmpty returns true, the video is never reported empty;
                // otherwise the info layout's own check decides.
                if (ImmersiveListenAbsContentInfoLayout.this.ignoreCheckVideoEmpty()) {
                    return false;
                }
                return super.checkVideoEmpty();
            }
        };
        // The info layout is pinned to
        // the bottom of its container.
        infoLayout.addView(mVideoInfoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 是否忽略视频非空检查，子类复写该方法，决定ImmersiveListenVideoInfoLayout.checkVideoEmpty()的结果
     */
    protected boolean ignoreCheckVideoEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73499")) {
            return (boolean) ipChange.ipc$dispatch("73499", new Object[]{this});
        }
        // The default is false, so the info layout's own empty check applies unless a subclass
        // overrides this.
        return false;
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73495")) {
            ipChange.ipc$dispatch("73495", new Object[]{this});
            return;
        }

        // Only the helper is released; the info layout and the stored article are left as they
        // are.
        if (mImmersiveListenVideoLayoutHelper != null) {
            mImmersiveListenVideoLayoutHelper.destroy();
        }
    }

    protected abstract FrameLayout getVideoLayout();

    @Override
    public void flushBindData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73497")) {
            ipChange.ipc$dispatch("73497", new Object[]{this});
            return;
        }

        if (mVideoInfoLayout != null) {
            mVideoInfoLayout.flushBindData();
        }
    }

    @Override
    public void notifySyncArticleFavoriteStatus(String articleCode, boolean isAdd) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73505")) {
            ipChange.ipc$dispatch("73505", new Object[]{this, articleCode, Boolean.valueOf(isAdd)});
            return;
        }

        if (mVideoInfoLayout != null) {
            mVideoInfoLayout.notifySyncArticleFavoriteStatus(articleCode, isAdd);
        }
    }

    @Override
    public void notifySyncArticleLikeStatus(String articleCode, int likeNum, int dislikeNum, boolean withHighDefinition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73508")) {
            ipChange.ipc$dispatch("73508", new Object[]{this, articleCode, Integer.valueOf(likeNum), Integer.valueOf(dislikeNum), Boolean.valueOf(withHighDefinition)});
            return;
        }

        // The counts go to the article like service only when withHighDefinition is false and the
        // current article's item type equals 67; the info layout is updated in every case.
        if ((!withHighDefinition) && mCurrentArticle != null && mCurrentArticle.getItem_type() == 67) {
            Services.get(IArticleService.class).getArticleLikeService().syncLikeCount(articleCode, likeNum, dislikeNum);
        }

        if (mVideoInfoLayout != null) {
            mVideoInfoLayout.notifySyncArticleLikeStatus(articleCode, likeNum, dislikeNum, withHighDefinition);
        }
    }

    @Override
    public void resetPlayerCoverLayout(boolean withAll) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73510")) {
            ipChange.ipc$dispatch("73510", new Object[]{this, Boolean.valueOf(withAll)});
            return;
        }

        if (mImmersiveListenVideoLayoutHelper != null) {
            // withAll is not passed on; the helper's reset takes no arguments.
            mImmersiveListenVideoLayoutHelper.resetPlayerCoverLayout();
        }
    }

    /**
     * Lays the player and info views out again at once, from their current sizes.
     */
    @Override
    public void resetPlayerViewLayout(boolean isPlaying) {
        // isPlaying is not used; the call goes straight to the helper.
        if (mImmersiveListenVideoLayoutHelper != null) {
            mImmersiveListenVideoLayoutHelper.resetVideoPlayerLayout();
        }
    }

    @Override
    public void reusePlayerViewLayout(boolean withAll) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73512")) {
            ipChange.ipc$dispatch("73512", new Object[]{this, Boolean.valueOf(withAll)});
            return;
        }

        if (mImmersiveListenVideoLayoutHelper != null) {
            // withAll is not passed on to the helper.
            mImmersiveListenVideoLayoutHelper.reusePlayerViewLayout();
        }
    }

    @Override
    public void setRedirectionDataInfo(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73516")) {
            ipChange.ipc$dispatch("73516", new Object[]{this, article});
            return;
        }

        // Forwarded only when the info layout exists; otherwise the redirection article is
        // dropped.
        if (mVideoInfoLayout != null) {
            mVideoInfoLayout.setRedirectionDataInfo(article);
        }
    }

    /**
     * Returns the same container that was passed to createVideoContentLayout during construction.
     */
    public FrameLayout getVideoLayoutContainer() {
        return mVideoLayoutContainer;
    }
}
