/*
 * Builds a vertical video item: a title, then a video area with a cover image and two overlay
 * tags, then a label row and an article bottom bar. onCreate builds the children once. bind fills
 * them from an Article and turns the video area off when it can't play or jump. unbind releases
 * the overlays and clears the bar. Each step reads fields set by an earlier one. bind and unbind
 * need onCreate to have run first, and the tag helpers need mVideoWidget, which addVideoContainer
 * creates.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video20;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.LightLabelFlowWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class Video20Widget extends AbstractVideoPlayableWidget {

    /**
     * Title shown above the video. bind sets its text, and onCoverClick and bind both update its
     * read state.
     */
    private TitleTextView titleView;
    /**
     * Cover drawn inside mVideoWidget. bindVideoComponent reloads or clears it on each bind.
     */
    private RatioImageView coverImage;
    private LightLabelFlowWidget labelFlow;
    private ArticleBottomBar bottomBar;

    private UpperLeftCornerTagViewHelper upperLeftCornerTagHelper;
    private OpMarkDescViewHelper opMarkHelper;

    public Video20Widget(Context context, IObserver uiObserver) {
        super(context, uiObserver);
    }

    @Override
    protected void onCreate(Context context,
                            RatioFrameLayout ratioFrameLayout) {
        // The add order fixes the top-to-bottom order in this vertical layout. Both attach calls
        // must come after addVideoContainer, because they hang their views on mVideoWidget, which
        // is null until then.
        setOrientation(LinearLayout.VERTICAL);
        addTitle();
        addVideoContainer(context, ratioFrameLayout);
        attachUpperLeftTag();
        attachOpMark();

        addLabelFlow();
        addBottomBar();
    }

    private void addTitle() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The top margin set here is the value that setTopMarginVisible(true) restores. The bottom
        // margin is a separate dimension that sets the gap above the video.
        int pSmall = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.leftMargin = pSmall;
        params.rightMargin = pSmall;
        params.topMargin = pSmall;
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);
        titleView = new TitleTextView(getContext());
        // The line limit comes from STCardStyleHelper for the key 20. Longer titles are cut with a
        // trailing ellipsis.
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(20));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(titleView, params);
    }

    private void addVideoContainer(Context context, RatioFrameLayout ratioFrameLayout) {
        int pSmall = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // The container and the cover both get 0.5625, which is 9/16, so the cover keeps the same
        // shape as the area it fills.
        ratioFrameLayout.setBaseLint(1);
        ratioFrameLayout.setRatio(0.5625f);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = pSmall;
        params.rightMargin = pSmall;
        this.addView(ratioFrameLayout, params);

        // mVideoWidget is created here and nowhere else in this class, so every later use depends
        // on onCreate having run.
        mVideoWidget = new STVideoWidget(context);

        // The cover goes into mVideoWidget before that widget is placed in the ratio frame, so the
        // cover is already its child when the frame first lays it out.
        addCoverImage(context, mVideoWidget);

        ratioFrameLayout.addView(mVideoWidget, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    private void addCoverImage(Context context, FrameLayout container) {
        coverImage = new RatioImageView(context);
        coverImage.setRatio(0.5625f);
        container.addView(coverImage, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    private void attachUpperLeftTag() {
        upperLeftCornerTagHelper = new UpperLeftCornerTagViewHelper();
        upperLeftCornerTagHelper.attach(mVideoWidget);
    }

    private void attachOpMark() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(mVideoWidget);
    }

    private void addLabelFlow() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Side margins match the title and video, so the label row lines up with them.
        params.leftMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        labelFlow = new LightLabelFlowWidget(getContext(), mUiObserver);
        addView(labelFlow, params);
    }

    private void addBottomBar() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.leftMargin = padding;
        params.rightMargin = padding;
        // Only the bar carries a bottom margin, which is the gap at the bottom of the whole item.
        params.bottomMargin = padding;
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        bottomBar = new ArticleBottomBar(getContext(), mUiObserver);
        this.addView(bottomBar, params);
    }

    @Override
    public void bind(Article article) {
        // The base bind runs first, then the cover, then the title and the bars. The click check
        // runs last so it sees a fully bound item.
        super.bind(article);
        bindVideoComponent(article);
        ArticleItem bean = article.getBean();
        titleView.setText(bean.title);
        titleView.setRead(article.getReadStatus());
        bottomBar.setData(article);
        labelFlow.initData(article);
        upperLeftCornerTagHelper.bind(article);
        opMarkHelper.bind(article);
        // When the article can neither play nor jump, the listener is removed and the video area
        // stops taking clicks. Nothing in this method turns clicks back on for a later article.
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, mUiObserver)) {
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }
    }

    /**
     * A non-empty thumbnail URL is loaded. Otherwise resource 0 is set in place of the previous
     * article's cover, so a reused view doesn't keep an old image.
     */
    void bindVideoComponent(Article article) {
        if (StringUtil.isNotEmpty(article.getDefaultThumbnailUrl())) {
            coverImage.loadImage(article.getDefaultThumbnailUrl());
        } else {
            coverImage.setImageResource(0);
        }
    }

    @Override
    protected void onCoverClick() {
        // 20卡片增加标题 视频覆盖封面置已读
        titleView.setRead(true);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        super.setTopMarginVisible(visible);
        // The cast holds because addTitle attached the title with this LinearLayout's params.
        // Passing true restores the infoflow_item_padding margin, and false sets it to 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = visible
                ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding)
                : 0;
        // Setting the params again is what makes the changed margin trigger a new layout.
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void unbind() {
        // Releases the two overlay helpers and clears the bottom bar. The title text stays until
        // the next bind replaces it.
        super.unbind();
        upperLeftCornerTagHelper.unbind();
        opMarkHelper.unbind();
        bottomBar.clear();
    }
}
