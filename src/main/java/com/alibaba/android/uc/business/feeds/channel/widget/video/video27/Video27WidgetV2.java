/*
 * Video type 27 feed item stacked vertically: a video area with ratio 0.5625 (9/16), inset by the
 * item padding, holding a thumbnail, a play-time overlay and a top-right label mark, followed by a
 * bottom bar. onCreate builds every child once and stores them in fields that bind later reads, so
 * bind must run after onCreate. bind loads an article into each child and makes the video area
 * unclickable when the base check reports it can neither play nor open immersive mode. unbind
 * releases the same children. setTopMarginVisible depends on the LinearLayout params that
 * setupVideoContainer gives the container.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video27;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.OpMarkView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ISTVideoWidgetComponent;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.PlayTimeComponentType27;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class Video27WidgetV2 extends AbstractVideoPlayableWidget {

    private RatioImageView imageView;
    /**
     * Created, initialised and attached once in createPlayTimeComponent, bound per article in
     * bindVideoComponent and unbound in unbind.
     */
    private ISTVideoWidgetComponent<Article> playTimeComponent;

    private Video27BottomBar bottomBar;

    private OpMarkView markView;

    public Video27WidgetV2(Context context, IObserver uiObserver) {
        super(context, uiObserver);
    }

    @Override
    public void bind(Article article) {
        // A null article returns before super.bind, so the previous binding stays in place.
        if (article == null) {
            return;
        }
        super.bind(article);
        bindVideoComponent(article);
        bottomBar.bind(article);

        // When the check fails, the listener is removed and clicking is turned off, so taps on the
        // video area do nothing for this article.
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, mUiObserver)) {
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }

        // The label from the article's bean drives the top-right mark.
        ArticleItem item = article.getBean();
        markView.bind(item.label);
    }

    void bindVideoComponent(Article article) {
        // The first thumbnail's width, height and URL are used only when a default thumbnail URL
        // exists. Otherwise resource 0 clears the image so nothing from an earlier bind stays
        // visible.
        if (StringUtil.isNotEmpty(article.getDefaultThumbnailUrl())) {
            Thumbnail thumbnail = article.getBean().thumbnails.get(0);
            final RatioImageView.ImageInfo imageInfo = new RatioImageView.ImageInfo(thumbnail.width, thumbnail.height, thumbnail.url);
            imageView.loadImageWithPlaceholder(imageInfo, 0);
        } else {
            imageView.setImageResource(0);
        }

        playTimeComponent.bind(article);
    }

    private void createImageView(Context context, FrameLayout videoContainer) {
            // The thumbnail is added to the widget first, and FrameLayout draws children in the
            // order they are added, so the play-time overlay and the mark drawn later sit above
            // it.
            imageView = new RatioImageView(context);
            imageView.setRatio(0.5625F);
            videoContainer.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void createPlayTimeComponent(Context context, FrameLayout videoContainer) {
        playTimeComponent = new PlayTimeComponentType27(context);
        playTimeComponent.init();
        playTimeComponent.attach(videoContainer);
    }

    @Override
    public void setTopMarginVisible(boolean needMargin) {
        super.setTopMarginVisible(needMargin);
        // The cast only works because setupVideoContainer added the container with LinearLayout
        // params. The margin is the item padding when visible and 0 otherwise, and setLayoutParams
        // is called again so the view lays itself out with the new margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoContainer.getLayoutParams();
        params.topMargin = needMargin ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 0;
        mVideoContainer.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Context context, RatioFrameLayout videoContainer) {
        setOrientation(VERTICAL);
        setupVideoContainer(context, videoContainer);
        createBottomBar();
    }

    private void setupVideoContainer(Context context, RatioFrameLayout videoContainer) {
        final int horPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        videoContainer.setBaseLint(1);
        videoContainer.setRatio(0.5625F);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.leftMargin = horPadding;
        containerLp.rightMargin = horPadding;
        // The top margin starts at the item padding, the same value setTopMarginVisible(true)
        // applies.
        containerLp.topMargin = horPadding;
        addView(videoContainer, containerLp);
        // The widget must exist before the three create calls, because each of them adds into it.
        // It is placed into the container only after the image, play time and mark are in, in that
        // drawing order.
        mVideoWidget = new STVideoWidget(context);
        createImageView(context, mVideoWidget);
        createPlayTimeComponent(context, mVideoWidget);
        createMarkView();
        videoContainer.addView(mVideoWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createMarkView() {
        markView = new OpMarkView(getContext(), mUiObserver);
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the mark to the widget's top-right corner, inset by the 8 dimension from both the
        // top and the right edges.
        markParams.gravity = Gravity.TOP | Gravity.RIGHT;
        markParams.topMargin = margin;
        markParams.rightMargin = margin;
        mVideoWidget.addView(markView, markParams);
    }

    private void createBottomBar() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int hPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.leftMargin = hPadding;
        params.rightMargin = hPadding;
        // The bottom bar shares the video area's side inset and uses the bottom-bar top margin
        // dimension to keep its gap below the video.
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top);
        bottomBar = new Video27BottomBar(getContext(), mUiObserver);
        addView(bottomBar, params);
    }

    @Override
    public void unbind() {
        super.unbind();
        playTimeComponent.unbind();
        // Clears the click listener so the next bind does not inherit it, then unbinds each child
        // that bind filled.
        mVideoWidget.setOnClickListener(null);
        bottomBar.unbind();
        markView.unbind();
    }
}
