/*
 * Builds a vertical strip that stacks a two-line title, an article bottom bar and a live subscribe
 * view, in the order the constructor adds them. bind fills the title and the bottom bar from one
 * Article and then shows exactly one of the last two views. The subscribe view is shown for item
 * type 110 articles in preview live status, and the bottom bar otherwise. unbind resets all three
 * children so the strip can be reused for another article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STSubscribeView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonItem46BottomBar extends LinearLayout {

    private ArticleBottomBar bottomBar;

    private TextView titleView;

    private STLiveSubscribe46BottomView liveSubscribeView;

    public CommonItem46BottomBar(Context context, IObserver observer) {
        super(context);
        setOrientation(VERTICAL);
        addTitleView(context);
        addBottomBar(context, observer);
        addSubscribeView(context);
    }

    private void addBottomBar(Context context, IObserver observer) {
        bottomBar = new ArticleBottomBar(context, observer);
        bottomBar.fixFeedCardTextBlink();
        // Height is fixed by a dimension rather than wrapping content. The left, right and top
        // margins share one value, while the bottom margin uses its own.
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22));
        int lrMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget46_bottombar_margin);
        lpc.leftMargin = lrMargin;
        lpc.rightMargin = lrMargin;
        lpc.topMargin = lrMargin;
        lpc.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);

        addView(bottomBar, lpc);
    }

    private void addSubscribeView(Context context) {
        liveSubscribeView = new STLiveSubscribe46BottomView(context);
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        lpc.leftMargin = lpc.rightMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget46_bottombar_margin);
        lpc.topMargin = lpc.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

        addView(liveSubscribeView, lpc);
    }

    private void addTitleView(Context context) {
        titleView = new TextView(context);
        STFeedsUtils.fixFeedCardTextBlink(titleView);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int mTitleTextSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        // Setting both max lines and lines to 2 makes the title always take two lines of height.
        // One-line titles leave the views below at the same position, and longer titles end with
        // an ellipsis.
        titleView.setMaxLines(2);
        titleView.setLines(2);
        // Adds 2 dp, converted to pixels, between lines, while the 1.0 multiplier keeps the font's
        // own line height.
        titleView.setLineSpacing(ResHelper.dpToPxI(2.0f), 1.0f);

        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int lrMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget46_title_margin_left);
        int topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_top);
        lpc.leftMargin = lrMargin;
        lpc.rightMargin = lrMargin;
        lpc.topMargin = topMargin;
        addView(titleView, lpc);
    }

    public void bind(Article article) {
        setTitle(article.getTitle());
        ArticleBottomData data = ArticleBottomData.create(article);
        // The data object is created fresh on each bind, so setting opMark to null here only
        // changes what this strip shows.
        data.opMark = null;
        if (STFeedsUtils.isPictureListFromArticle(article.getItem_type())) {
            data.commentEnabled = false;
        }
        // Data is set before the visibility choice below, so the bottom bar is filled even for
        // articles where it ends up hidden.
        bottomBar.setData(data);

        // Both conditions must hold. For example, a type 110 article that is not in preview live
        // status still shows the bottom bar and leaves the subscribe view gone.
        if (article.getItem_type() == 110
                && STSubscribeView.isPreviewLiveStatus(article)) {
            liveSubscribeView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            liveSubscribeView.bind(article);
        } else {
            liveSubscribeView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void unbind() {
        liveSubscribeView.unbind();
        bottomBar.clear();
        titleView.setText("");
    }

}
