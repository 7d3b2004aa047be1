/*
 * Renders a feed card as a vertical stack: a video frame holding a cover image, a play-time mark
 * and live/VR tags, then a title, then a bottom bar with like controls. onCreate builds all of
 * these views, so bind and unbind depend on it having run first. bind fills each part from an
 * Article, records its id and registers a like listener with the article service, so like changes
 * for that id reach the bottom bar. unbind clears the parts and removes that listener. Items of
 * type 110 are treated as live both in the bottom bar and in ignorePlayable.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.LiveVrTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class Video28Widget extends AbstractVideoPlayableWidget {

    private static final String TAG = Video28Widget.class.getSimpleName();

    private RatioImageView coverImageView;
    private LiveVrTagViewHelper liveVrTagHelper;
    private PlayTime28MarkView playTimeMarkView;
    private TitleTextView titleView;
    private Video28BottomBar bottomBar;
    /**
     * Kept so bind can pass it to the playable-or-immersive check; the superclass also receives it
     * through the constructor.
     */
    private IObserver observer;
    /**
     * Id of the article last bound; the like listener drops updates whose id differs from it, and
     * unbind unregisters under it.
     */
    private String articleId;

    public Video28Widget(Context context, IObserver observer) {
        super(context, observer);
        this.observer = observer;
    }

    @Override
    public void bind(Article article) {
        // A null article returns before super.bind, so the views keep whatever was bound before.
        if (article == null) {
            return;
        }

        super.bind(article);

        bindVideoComponent(article);

        titleView.setText(article.getTitle());
        titleView.setRead(article.getReadStatus());

        // item type 110 is a live video
        bottomBar.setIsLive(article.getItem_type() == 110);
        bottomBar.bind(article);
        articleId = article.getId();
        registerLikeListener(articleId, article.getBean().likeCount);
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, observer)) {
            // 非播放调取浸入式分支，直播，广告去掉 VideoWidget 点击事件
            // 由于部分手机 ripple 效果会很明显，所以需要设置 clickable false 处理
            // Setting clickListener to null is not enough.
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }
    }

    /**
     * A null or empty thumbnail URL falls back to the gray color resource; otherwise the image
     * loads with the default black color as its background. The play-time mark and the tag helper
     * are bound from the same article.
     */
    void bindVideoComponent(final @NonNull Article article) {
        playTimeMarkView.bind(article);
        if (!StringUtil.isEmptyWithNull(article.getDefaultThumbnailUrl())) {
            coverImageView.loadImageWithBgColor(article.getDefaultThumbnailUrl(), ResHelper.getColor(R.color.common_default_black_color));
        } else {
            coverImageView.setImageResource(R.color.common_default_gray03_color);
        }

        liveVrTagHelper.bind(article);
    }

    void createVideoComponent(Context context) {
        coverImageView = new RatioImageView(context);
        // 9f / 16f = 0.5625, the same ratio that addVideoLayout sets on the outer frame.
        coverImageView.setRatio(9f * 1f / 16f);
        coverImageView.setRadius(0);
        // Added first, so the play-time mark and the tag row added after it draw above the cover.
        mVideoWidget.addView(coverImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        playTimeMarkView = new PlayTime28MarkView(context);
        playTimeMarkView.attach(mVideoWidget);

        liveVrTagHelper = LiveVrTagViewHelper.attach(context, mVideoWidget, 2);
    }

    /**
     * Returns true for the same type-110 items that bind marks as live in the bottom bar.
     */
    @Override
    protected boolean ignorePlayable(@NonNull Article article) {
        return article.getItem_type() == 110;
    }

    @Override
    protected void onCreate(Context context, RatioFrameLayout videoWidget) {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));

        addVideoLayout(context, videoWidget);
        addTitleView();
        addBottomBar();
    }

    @Override
    protected void onCoverClick() {
        titleView.setRead(true);
    }

    private void addVideoLayout(Context context, RatioFrameLayout videoWidget) {
        videoWidget.setBaseLint(1);
        videoWidget.setRatio(0.5625F);
        addView(videoWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // mVideoWidget must be assigned before createVideoComponent, which adds the cover, mark
        // and tags into it.
        mVideoWidget = new STVideoWidget(context);
        createVideoComponent(context);
        videoWidget.addView(mVideoWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void addTitleView() {
        titleView = new TitleTextView(getContext());
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(28));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        titleParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        titleParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

        addView(titleView, titleParams);
    }

    private void addBottomBar() {
        // mUiObserver comes from the superclass and is handed on to the bottom bar.
        bottomBar = new Video28BottomBar(getContext(), mUiObserver);
        bottomBar.setLikeColorRes(R.color.skin_lark_thumbsup_icon);
        bottomBar.setLikeTextColorRes(R.color.skin_lark_thumbsup_count);
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26));
        bottomParams.leftMargin = margin;
        bottomParams.rightMargin = margin;
        addView(bottomBar, bottomParams);
    }

    /**
     * The like service keys listeners by the "from_list" tag and the article id, the same pair
     * that unregisterLikeListener passes. The callback checks the widget's current articleId field
     * rather than the captured parameter, so after a rebind any update for the old id is dropped.
     */
    private void registerLikeListener(final String articleId, int likeCount) {
        IArticleService articleService = Services.get(IArticleService.class);
        SyncArticleLikeListener listener = new SyncArticleLikeListener() {
            @Override
            public void syncArticleLike(String id, int status, int likeCount) {
                if (Video28Widget.this.articleId != null && Video28Widget.this.articleId.equals(id)) {
                    bottomBar.notifyArticleLikeChanged(id, status, likeCount);
                }
            }
        };
        articleService.getArticleLikeService().registerArticleLikeListener("from_list", articleId, likeCount, listener);
    }

    private void unregisterLikeListener(final String articleId) {
        IArticleService articleService = Services.get(IArticleService.class);
        articleService.getArticleLikeService().unregisterArticleLikeListener("from_list", articleId);
    }

    /**
     * Clears the play-time mark, the tags, the click listener, the title and the bottom bar.
     * Unregistering is skipped when no id was recorded, e.g. when unbind runs before any bind with
     * a non-null article.
     */
    @Override
    public void unbind() {
        super.unbind();
        playTimeMarkView.unbind();
        liveVrTagHelper.unbind();
        mVideoWidget.setOnClickListener(null);

        titleView.setText("");
        bottomBar.unbind();
        if (!TextUtils.isEmpty(articleId)) {
            unregisterLikeListener(articleId);
        }

    }

}
