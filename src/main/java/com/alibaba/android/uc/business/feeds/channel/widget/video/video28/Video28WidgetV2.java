/*
 * Video type 28 feed item stacked vertically with bottom padding: a full-width video area with
 * ratio 0.5625, where a play-time overlay sits over the thumbnail, followed by a like-and-comment
 * bottom bar. onCreate builds the views. bind fills them from an article and registers a like-sync
 * listener with the article service under the "from_list" source, keyed by the article id. unbind
 * releases the children and drops that registration. The listener forwards a like change to the
 * bottom bar only while the widget's current article id matches the event's id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ISTVideoWidgetComponent;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.PlayTimeComponentType28;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Video 28 Item
 */
public class Video28WidgetV2 extends AbstractVideoPlayableWidget {
    private static final String TAG = "Video28WidgetV2";

    private RatioImageView imageView;
    /**
     * Keeps the constructor's observer for the playability check in bind.
     */
    private IObserver observer;
    private Video28BottomBar bottomBar;  // 点赞 评论

    private ISTVideoWidgetComponent<Article> playTimeComponent;  // 播放次数组件
    private String articleId;  // 文章id 做点赞数量同步

    public Video28WidgetV2(Context context, IObserver uiObserver) {
        super(context, uiObserver);
        this.observer = uiObserver;
    }

    @Override
    public void bind(Article article) {
        if (article == null) {
            return;
        }
        super.bind(article);
        bindVideoComponent(article);
        bottomBar.bind(article);
        // The id is stored before registering, so the listener's comparison matches this article.
        // The bean's like count goes to the service along with the listener.
        articleId = article.getId();
        registerLikeListener(articleId, article.getBean().likeCount);
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, observer)) {
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }
    }

    void bindVideoComponent(Article article) {
        playTimeComponent.bind(article);

        // The first thumbnail is used only when the list is non-empty and its first entry is
        // non-null, and it loads over the black default color. Otherwise the gray color resource
        // fills the image.
        if (!CollectionUtil.isEmpty(article.getBean().thumbnails) && article.getBean().thumbnails.get(0) != null) {
            Thumbnail thumbnail = article.getBean().thumbnails.get(0);
            final RatioImageView.ImageInfo imageInfo = new RatioImageView.ImageInfo(thumbnail.width, thumbnail.height, thumbnail.url);
            imageView.loadImageWithBgColor(imageInfo, ResHelper.getColor(R.color.common_default_black_color));
        } else {
            imageView.setImageResource(R.color.common_default_gray03_color);
        }

    }

    void createVideoComponent() {
        imageView = new RatioImageView(getContext());
        imageView.setRatio(0.5625F);
        // A radius of 0 gives the thumbnail square corners.
        imageView.setRadius(0);
        mVideoWidget.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The overlay is attached after the image, so it draws on top of the thumbnail.
        playTimeComponent = new PlayTimeComponentType28(getContext());
        playTimeComponent.init();
        playTimeComponent.attach(mVideoWidget);
    }

    @Override
    protected void onCreate(Context context, RatioFrameLayout videoContainer) {
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));// 底部点赞评论留出间隙
        setupVideoContainer(context, videoContainer);
        createBottomBar();
    }

    @Override
    public void unbind() {
        super.unbind();
        playTimeComponent.unbind();
        mVideoWidget.setOnClickListener(null);
        bottomBar.unbind();
        // The service is called only when bind stored a non-empty id. A widget that was never
        // bound skips it, as does one bound to an article with an empty id.
        if (!TextUtils.isEmpty(articleId)) {
            unregisterLikeListener(articleId);
        }
    }

    private void setupVideoContainer(Context context, RatioFrameLayout videoContainer) {
        videoContainer.setBaseLint(1);
        videoContainer.setRatio(0.5625F);
        // The container spans the full width with no side inset, unlike the bottom bar with its
        // 18-dimension margins.
        addView(videoContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The widget must exist before createVideoComponent, which adds the image and overlay into
        // it.
        mVideoWidget = new STVideoWidget(context);
        createVideoComponent();
        videoContainer.addView(mVideoWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createBottomBar() {
        bottomBar = new Video28BottomBar(getContext(), mUiObserver);
        // The like icon and like count use their own color resources, set before the bar is added.
        bottomBar.setLikeColorRes(R.color.skin_lark_thumbsup_icon);
        bottomBar.setLikeTextColorRes(R.color.skin_lark_thumbsup_count);

        final int sideSpace = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        ((LinearLayout.LayoutParams) lp).leftMargin = sideSpace;
        ((LinearLayout.LayoutParams) lp).rightMargin = sideSpace;

        addView(bottomBar, lp);
    }

    private void registerLikeListener(String articleId, int totalCount) {
        IArticleService articleService = Services.get(IArticleService.class);
        SyncArticleLikeListener listener = new SyncArticleLikeListener() {
            @Override
            public void syncArticleLike(String id, int like, int totalCount) {
                Log.d(TAG, "syncArticleLike articleId = " + id + " likeStatus = " + like + " likeCount = " + totalCount);
                // This compares against the widget's current articleId field, not the id that was
                // registered. Example: registered for "A", then rebound to "B". A later event for
                // "A" is logged but not forwarded.
                if (Video28WidgetV2.this.articleId != null && Video28WidgetV2.this.articleId.equals(id)) {
                    bottomBar.notifyArticleLikeChanged(id, like, totalCount);
                }
            }
        };

        // The same source string and id are passed to unregisterLikeListener in unbind.
        articleService.getArticleLikeService().registerArticleLikeListener("from_list", articleId, totalCount, listener);
    }

    private void unregisterLikeListener(String articleId) {
        Services.get(IArticleService.class).getArticleLikeService()
                .unregisterArticleLikeListener("from_list", articleId);
    }
}
