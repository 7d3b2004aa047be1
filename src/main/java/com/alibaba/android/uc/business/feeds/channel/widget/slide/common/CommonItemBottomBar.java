/*
 * Builds a vertical strip with a two-line title above an article bottom bar. There is no bind
 * method: the caller fills the strip in two separate calls, setTitle and setBottomData, passing
 * bottom data it has already built. unbind clears both children for reuse.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonItemBottomBar extends LinearLayout {

    private ArticleBottomBar bottomBar;
    private TextView titleView;

    public CommonItemBottomBar(Context context, IObserver observer) {
        super(context);
        setOrientation(VERTICAL);
        addTitleView(context);
        addBottomBar(context, observer);
    }

    private void addBottomBar(Context context, IObserver observer) {
        bottomBar = new ArticleBottomBar(context, observer);
        bottomBar.fixFeedCardTextBlink();
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same left and right margin dimension as the title, so the bar's edges line up
        // with the title text.
        lpc.leftMargin = lpc.rightMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_left);
        lpc.bottomMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_bottombar_margin);
        lpc.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        addView(bottomBar, lpc);
    }

    private void addTitleView(Context context) {
        titleView = new TextView(context);
        STFeedsUtils.fixFeedCardTextBlink(titleView);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int mTitleTextSize = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_size);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        // Lines and max lines are both 2, which keeps the title's height fixed at two lines
        // whatever the text length. Longer text ends in an ellipsis.
        titleView.setMaxLines(2);
        titleView.setLines(2);
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int lrMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_left);
        int topMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_top);
        lpc.leftMargin = lrMargin;
        lpc.rightMargin = lrMargin;
        lpc.topMargin = topMargin;
        addView(titleView, lpc);
    }

    /**
     * Passes the data straight to the bottom bar and changes none of its fields, so any
     * adjustments must be made by the caller before this call.
     */
    public void setBottomData(ArticleBottomData data) {
        bottomBar.setData(data);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Clears the bar and sets an empty title. The layout and styles set in the constructor stay in
     * place.
     */
    public void unbind() {
        bottomBar.clear();
        titleView.setText("");
    }

}
