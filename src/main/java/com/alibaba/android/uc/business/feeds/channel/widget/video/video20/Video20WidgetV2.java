/*
 * Lays out a video feed item as a vertical stack of title, video frame, label flow and bottom bar,
 * and binds an article to each part. The frame holds an STVideoWidget, stored in the inherited
 * mVideoWidget field, with a cover image under a play-time overlay. bind runs the base bind, then
 * the cover and overlay, title and read state, bottom bar and labels. It then disables clicks on
 * the frame when the article can neither play nor jump to the immersive view. unbind resets the
 * base, the overlay and the bottom bar.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video20;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.LightLabelFlowWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ISTVideoWidgetComponent;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.PlayTimeComponentType20;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class Video20WidgetV2 extends AbstractVideoPlayableWidget {
    /**
     * These views are created in onCreate, which must run before bind, unbind or
     * setTopMarginVisible uses them.
     */
    private TitleTextView titleView;
    private RatioImageView coverImageView;

    /**
     * The overlay is set up once at creation with init and then attach, and is bound and unbound
     * for each article.
     */
    private ISTVideoWidgetComponent<Article> videoComponent;
    private ArticleBottomBar bottomBar;
    private LightLabelFlowWidget labelFlowWidget;


    public Video20WidgetV2(Context context, IObserver uiObserver) {
        super(context, uiObserver);
    }

    @Override
    protected void onCreate(Context context, RatioFrameLayout videoLayout) {
        // Each init call adds its view to this vertical LinearLayout, so the call order sets the
        // top-to-bottom stacking.
        setOrientation(LinearLayout.VERTICAL);

        initTitle();
        initVideoLayout(context, videoLayout);
        initLabelFlow();
        initBottomBar();
    }

    private void initVideoLayout(Context context, RatioFrameLayout videoLayout) {
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        videoLayout.setBaseLint(1);
        videoLayout.setRatio(0.5625f);
        LinearLayout.LayoutParams lps =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lps.leftMargin = lps.rightMargin = padding;
        addView(videoLayout, lps);

        mVideoWidget = new STVideoWidget(context);
        // The cover is added to the widget before the overlay component, so the overlay draws on
        // top of it.
        initCoverImage(context, mVideoWidget);
        initVideoComponent(context, mVideoWidget);
        videoLayout.addView(mVideoWidget, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));
    }

    private void initVideoComponent(Context context, FrameLayout container) {
        videoComponent = new PlayTimeComponentType20(context);
        videoComponent.init();
        videoComponent.attach(container);
    }

    private void initLabelFlow() {
        LinearLayout.LayoutParams labelFlowLPs =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelFlowLPs.leftMargin = labelFlowLPs.rightMargin =
                ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        labelFlowLPs.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);

        labelFlowWidget = new LightLabelFlowWidget(getContext(), mUiObserver);
        addView(labelFlowWidget, labelFlowLPs);
    }

    private void initTitle() {
        LinearLayout.LayoutParams titleViewLPs =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        titleViewLPs.leftMargin = padding;
        titleViewLPs.rightMargin = padding;
        titleViewLPs.topMargin = padding;
        titleViewLPs.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);

        titleView = new TitleTextView(getContext());
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, titleViewLPs);
    }

    @Override
    public void bind(Article article) {
        super.bind(article);
        bindVideoComponent(article);
        titleView.setText(article.getBean().title);
        titleView.setRead(article.getReadStatus());
        bottomBar.setData(article);
        labelFlowWidget.initData(article);
        // When the article can neither play nor open the immersive view, the frame loses its click
        // listener and stops being clickable.
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, mUiObserver)) {
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }
    }


    void bindVideoComponent(Article article) {
        // A non-empty default thumbnail URL is taken to mean the first thumbnail exists; its
        // width, height and URL are passed together to the cover.
        if (StringUtil.isNotEmpty(article.getDefaultThumbnailUrl())) {
            Thumbnail coverImage = article.getBean().thumbnails.get(0);
            coverImageView.loadImageWithPlaceholder(new RatioImageView.ImageInfo(coverImage.width,
                            coverImage.height, coverImage.url),
                    0);
        } else {
            // Resource id 0 leaves the cover with no image, so the previous article's cover does
            // not remain.
            coverImageView.setImageResource(0);
        }
        videoComponent.bind(article);
    }

    void unbindVideoComponent() {
        videoComponent.unbind();
    }

    @Override
    public void unbind() {
        super.unbind();
        // The title and cover are left as they are here; the next bind overwrites both.
        unbindVideoComponent();
        bottomBar.clear();
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        super.setTopMarginVisible(visible);
        LinearLayout.LayoutParams titleViewLPs = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // The title is the first child, so its top margin is the gap above the whole item: the
        // item padding when visible, otherwise 0. setLayoutParams reapplies the changed params so
        // the next layout uses them.
        titleViewLPs.topMargin = visible ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 0;
        titleView.setLayoutParams(titleViewLPs);
    }

    private void initBottomBar() {
        LinearLayout.LayoutParams bottomBarLPs =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int paddingLR = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        bottomBarLPs.leftMargin = bottomBarLPs.rightMargin = paddingLR;
        bottomBarLPs.bottomMargin = paddingLR;
        // The bottom and side margins use the item padding; a 12 dimen separates the bar from the
        // labels above it.
        bottomBarLPs.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

        bottomBar = new ArticleBottomBar(getContext(), mUiObserver);
        addView(bottomBar, bottomBarLPs);
    }

    private void initCoverImage(Context context, FrameLayout container) {
        coverImageView = new RatioImageView(context);
        // The cover uses the same 0.5625 ratio as the video frame.
        coverImageView.setRatio(0.5625f);
        container.addView(coverImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }
}
