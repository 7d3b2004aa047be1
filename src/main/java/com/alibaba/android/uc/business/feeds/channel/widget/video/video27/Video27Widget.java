/*
 * Builds a video item with the cover on top and the text below. The video area carries a cover
 * image, an upper-left tag, a normal op mark and a top op mark. Under it sits a Video27BottomBar
 * with the title and article bar. onCreate builds everything once, and addVideoContainer creates
 * mVideoWidget, which every overlay helper attaches to. bind ignores a null article and otherwise
 * fills every part, then turns off clicks on the video when it can't play or jump. unbind releases
 * every part and always drops the video click listener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video27;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class Video27Widget extends AbstractVideoPlayableWidget {

    private RatioImageView coverImage;
    private Video27BottomBar bottomBar;

    /**
     * Attached with attachTop and bound with bindTop. It is separate from opMarkHelper, which uses
     * the plain attach and bind calls on the same video widget.
     */
    private OpMarkDescViewHelper topOpMarkHelper;

    private UpperLeftCornerTagViewHelper upperLeftCornerTagHelper;
    private OpMarkDescViewHelper opMarkHelper;

    public Video27Widget(Context context, IObserver uiObserver) {
        super(context, uiObserver);
    }

    @Override
    protected void onCreate(Context context,
                            RatioFrameLayout ratioFrameLayout) {
        setOrientation(LinearLayout.VERTICAL);

        // The video goes first, so the bottom bar sits below it. The tag helpers run after the
        // container is built because they need mVideoWidget.
        addVideoContainer(context, ratioFrameLayout);
        attachUpperLeftTag();
        attachOpMark();

        addBottomBar();
    }

    private void addVideoContainer(Context context, RatioFrameLayout ratioFrameLayout) {
        int pSmall = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        ratioFrameLayout.setBaseLint(1);
        ratioFrameLayout.setRatio(0.5625f);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = pSmall;
        params.rightMargin = pSmall;
        // This top margin is what setTopMarginVisible toggles between infoflow_item_padding and 0.
        params.topMargin = pSmall;
        this.addView(ratioFrameLayout, params);

        mVideoWidget = new STVideoWidget(context);

        addCoverImage(context, mVideoWidget);

        // The top op mark is attached inside addVideoContainer, right after the cover and before
        // the widget goes into the ratio frame. The other two helpers attach later, from onCreate.
        attachTopOpMark();
        ratioFrameLayout.addView(mVideoWidget, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    void bindVideoComponent(Article article) {
        // A non-empty thumbnail URL is loaded. Otherwise resource 0 is set in place of the
        // previous cover.
        if (StringUtil.isNotEmpty(article.getDefaultThumbnailUrl())) {
            coverImage.loadImage(article.getDefaultThumbnailUrl());
        } else {
            coverImage.setImageResource(0);
        }
    }

    private void addCoverImage(Context context, FrameLayout container) {
        coverImage = new RatioImageView(context);
        // 0.5625 is 9/16, the same ratio given to the container, so the cover matches the area it
        // fills.
        coverImage.setRatio(0.5625f);
        container.addView(coverImage, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    private void attachTopOpMark() {
        topOpMarkHelper = new OpMarkDescViewHelper();
        topOpMarkHelper.attachTop(mVideoWidget);
    }

    private void attachUpperLeftTag() {
        upperLeftCornerTagHelper = new UpperLeftCornerTagViewHelper();
        upperLeftCornerTagHelper.attach(mVideoWidget);
    }

    private void attachOpMark() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(mVideoWidget);
    }

    private void addBottomBar() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top);
        bottomBar = new Video27BottomBar(getContext(), mUiObserver);
        this.addView(bottomBar, params);
    }

    @Override
    public void bind(Article article) {
        // A null article leaves the view as it was, with no base bind or child update.
        if (article==null){
            return;
        }
        super.bind(article);
        bindVideoComponent(article);
        upperLeftCornerTagHelper.bind(article);
        opMarkHelper.bind(article);
        bottomBar.bind(article);
        // The click check runs after the children are bound. When it fails, the video area stops
        // taking clicks. unbind also drops the listener, so the next article starts without one.
        if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, mUiObserver)) {
            mVideoWidget.setOnClickListener(null);
            mVideoWidget.setClickable(false);
        }
        // The top op mark is bound last, after the click state is settled.
        topOpMarkHelper.bindTop(article);
    }

    @Override
    protected void onCoverClick() {
        // Tapping the cover marks the title in the bottom bar as read.
        bottomBar.setRead();
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        super.setTopMarginVisible(visible);
        // The cast expects mVideoContainer to have LinearLayout params from this layout. true
        // restores the infoflow_item_padding margin set in addVideoContainer, and false sets it to
        // 0.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) mVideoContainer.getLayoutParams());
        layoutParams.topMargin = visible
                ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding)
                : 0;
        mVideoContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void unbind() {
        super.unbind();
        upperLeftCornerTagHelper.unbind();
        // The listener is dropped whether or not bind removed it, so a reused item does not keep
        // the last article's click handling.
        mVideoWidget.setOnClickListener(null);
        opMarkHelper.unbind();
        bottomBar.unbind();
        topOpMarkHelper.unbind();
    }

}
