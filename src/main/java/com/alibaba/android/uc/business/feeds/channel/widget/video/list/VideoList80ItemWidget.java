/*
 * Lays out one video row: a thumbnail frame on the left, with an optional operation mark over its
 * top-left corner, and a title that fills the remaining width. The constructor fixes the thumbnail
 * ratio and builds the views once through initViews. bind then places the mark, sizes and loads
 * the thumbnail (whose top margin depends on the mark), makes the content column take the leftover
 * width and sets the title.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;

public class VideoList80ItemWidget extends LinearLayout {
    public VideoList80ItemWidget(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        initViews();
    }

    private RatioFrameLayout iconFrame;
    private RatioImageView thumbView;
    private FrameLayout contentLayout;
    private TitleTextView titleView;
    private TitleTextView subtitleView;
    private OpMarkDescView opMarkView;
    /**
     * Thumbnail width/height, fixed for the widget's lifetime; bindThumb uses 40dp height when it
     * is above 1, else 52dp.
     */
    private final float ratio;

    private void initThumbView() {
        thumbView = new RatioImageView(getContext());
        thumbView.setBaseLint(2);
        thumbView.setBorderColor(ResHelper.getColor(R.integer.alpha_5, R.color.common_default_gray_color));
        // FrameLayout turns these params into its own LayoutParams when the view is added, which
        // is why bindThumb can cast them to FrameLayout.LayoutParams.
        LinearLayout.LayoutParams thumbLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        iconFrame.addView(thumbView, thumbLp);
    }

    private void initIconFrame() {
        iconFrame = new RatioFrameLayout(getContext());
        iconFrame.setBorderWidth(0);
        iconFrame.setBorderColor(Color.TRANSPARENT);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void initTitleView() {
        titleView = new TitleTextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        // The title shows at most two lines, cut with an ellipsis at the end.
        titleView.setMaxLines(2);
        titleView.setLineSpacing(0, 1.1f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(titleView, titleLp);
    }

    private void initContentLayout() {
        contentLayout = new FrameLayout(getContext());
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TitleTextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        // Exactly two lines, so the content column is always two lines tall, and the centered
        // title sits at the same height whether it has one line or two.
        subtitleView.setLines(2);
        subtitleView.setLineSpacing(0, 1.1f);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(subtitleView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 清理之前的视图并重新创建
     */
    private void initOpMarkView() {
        // A new mark view is made on each bind with a mark; removing the old one first stops marks
        // from stacking in iconFrame. Added after thumbView, it draws over the thumbnail.
        ViewUtils.removeViewFromParent(opMarkView);
        opMarkView = new OpMarkDescView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.leftMargin = ResHelper.dpToPxI(2);
        iconFrame.addView(opMarkView, lp);
    }

    /**
     * Only the first mark counts, and only when it is non-null and has a non-empty icon URL; a
     * null article or bean gives false.
     */
    private boolean hasMarkIcon(Article article) {
        return article != null
                && article.getBean() != null
                && !CollectionUtil.isEmpty(article.getBean().marks)
                && article.getBean().marks.get(0) != null
                && !StringUtil.isEmptyWithNull(article.getBean().marks.get(0).getIconUrl());
    }

    /**
     * Order fixes layout. iconFrame is added before contentLayout, so the thumbnail is on the
     * left. Each child is created after its parent exists. The title is added after the subtitle,
     * so it draws on top within contentLayout.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initIconFrame();
        initThumbView();
        initContentLayout();
        initTitleView();
    }

    private void bindOpMark(Article article) {
        if (hasMarkIcon(article)) {
            initOpMarkView();
            opMarkView.setVisibility(VISIBLE);
            opMarkView.updateLeftIconSize(10, 13);
            opMarkView.bind(article.getBean().marks.get(0));
        } else if (opMarkView != null) {
            opMarkView.unbind();
            opMarkView.setVisibility(GONE);
        }
    }

    /**
     * Must run after bindOpMark, because the 2dp top margin applies only when the mark is visible.
     * Ratio 1.5 gives a 40dp height; a ratio of 1 or 0.5625 gives 52dp. The same gray color serves
     * as placeholder and error image.
     */
    private void bindThumb(Article article) {
        FrameLayout.LayoutParams thumbLp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        thumbLp.topMargin = (opMarkView != null && opMarkView.getVisibility() == VISIBLE)
                ? ResHelper.dpToPxI(2) : 0;
        thumbLp.height = ResHelper.dpToPxI(ratio > 1 ? 40 : 52);
        thumbView.setRatio(ratio);
        thumbView.setLayoutParams(thumbLp);
        ImageKnife.with(thumbView.getContext())
                .url(article.getDefaultThumbnailUrl())
                .placeholder(R.color.common_default_gray03_color)
                .errorholder(R.color.common_default_gray03_color)
                .into(thumbView.getInnerImageView());
    }

    private void adjustContentWidth() {
        LayoutParams contentLp = (LayoutParams) contentLayout.getLayoutParams();
        // Zero width with weight 1 gives the content column all the width left after the thumbnail
        // frame and the 8dp gap.
        contentLp.width = 0;
        contentLp.weight = 1f;
        contentLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        contentLayout.setLayoutParams(contentLp);
    }

    public void bind(Article article) {
        // Mark before thumbnail: bindThumb reads the mark's visibility to set its margin.
        bindOpMark(article);
        bindThumb(article);
        adjustContentWidth();
        titleView.setText(article.getTitle());
    }
}
