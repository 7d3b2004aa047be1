/*
 * Stacks a title above an ArticleBottomBar in a vertical LinearLayout. The owning card supplies
 * the title and the bottom data, and `unbind` empties both children. The title takes whatever
 * height the bottom bar leaves free. InnerTextView then uses that height to choose one or two
 * lines.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.framework.ui.widget.TextPaint;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class SlideSubItemBottomBar extends LinearLayout {
    private static transient IpChange $ipChange;

    private InnerTextView titleView;
    private ArticleBottomBar articleBottomBar;

    public SlideSubItemBottomBar(Context context, IObserver observer) {
        super(context);

        setOrientation(VERTICAL);

        // The title is added first, so it sits above the bottom bar in the vertical stack.
        addTitleView(context);
        addArticleBottomBar(context, observer);
    }

    private void addTitleView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77489")) {
            change.ipc$dispatch("77489", new Object[]{this, context});
            return;
        }
        titleView = new InnerTextView(context);
        STFeedsUtils.fixFeedCardTextBlink(titleView);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        // Text that overflows the line limit chosen in `onMeasure` ends with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        int textSize = ResHelper.getDimenInt(
                R.dimen.st_img_text_slide_widget_title_size);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A weight of 1 in a vertical layout lets the title take the height left over after the
        // bottom bar's wrap-content height. The height spec it receives then drives the line
        // choice in InnerTextView.
        titleParams.weight = 1;

        int margin =
                ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_left);

        int marginTop =
                ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_title_margin_top);

        // The left and right margins share one resource; the top margin has its own resource.
        titleParams.leftMargin = titleParams.rightMargin = margin;
        titleParams.topMargin = marginTop;
        addView(titleView, titleParams);
    }

    /**
     * Takes prepared bottom data, such as the data the card builds after removing the op mark.
     */
    public void setBottomData(ArticleBottomData bottomData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77490")) {
            change.ipc$dispatch("77490", new Object[]{this, bottomData});
            return;
        }
        articleBottomBar.setData(bottomData);
    }


    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77494")) {
            change.ipc$dispatch("77494", new Object[]{this, title});
            return;
        }
        titleView.setText(title);
    }

    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77496")) {
            change.ipc$dispatch("77496", new Object[]{this});
            return;
        }
        articleBottomBar.clear();
        titleView.setText("");
    }

    /**
     * An overload that passes an Article straight to the bar without preparing it first.
     */
    public void setBottomData(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77492")) {
            change.ipc$dispatch("77492", new Object[]{this, article});
            return;
        }
        articleBottomBar.setData(article);
    }

    private void addArticleBottomBar(Context context, IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77487")) {
            change.ipc$dispatch("77487", new Object[]{this, context, observer});
            return;
        }
        articleBottomBar = new ArticleBottomBar(context, observer);

        articleBottomBar.fixFeedCardTextBlink();

        LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        int bottomMargin = ResHelper
                .getDimenInt(R.dimen.st_img_text_slide_widget_bottombar_margin);

        // One resource sets the left, right and bottom margins; the top margin stays 0.
        bottomBarParams.leftMargin = bottomBarParams.rightMargin = bottomBarParams.bottomMargin = bottomMargin;
        addView(articleBottomBar, bottomBarParams);
    }

    /**
     * A static nested class, so an instance holds no reference to an enclosing bar.
     */
    public static class InnerTextView extends TextView {
        private static transient IpChange $ipChange;

        /**
         * A separate paint that is used only to read font metrics at the view's current text size.
         * It is refreshed on every measure.
         */
        private TextPaint textPaint = new TextPaint();

        public InnerTextView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "77480")) {
                change.ipc$dispatch("77480", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
                return;
            }
            // If the parent gives an unspecified height, this size may be 0. Any positive line
            // height then fails the two-line test, so the title gets one line.
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            textPaint.setTextSize(getTextSize());
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // For example, metrics with a top of -22.3 and a bottom of 5.9 give 28.2, truncated to
            // 28. A height of 60 allows 2 lines, since 56 ≤ 60, and a height of 50 allows 1.
            int lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            //如果字体大小放的下两行，则maxLine设置为2，否则设置为1
            if (lineHeight * 2 > heightSize) {
                setMaxLines(1);
            } else {
                setMaxLines(2);
            }
            // The line limit is set before the superclass measures, so this measure pass already
            // uses it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
