/*
 * Builds a horizontal row holding a small colored vertical bar and then a single-line bold title.
 * Both children are created once in the constructor. setLabelMarginLeft moves the bar, and
 * setTitleText replaces the title and forces both views to be measured again. The title uses the
 * typeface from createFZTEYS when it returns one, otherwise the system bold default.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeView;

/**
 * 加粗文字控件
 */
public class BoldTitleTextView extends LinearLayout {

    /**
     * Bar 4 dp wide and 16 dp tall, vertically centered in the row, with its color from a skin
     * resource.
     */
    private View dividerView;
    private TitleTextView titleView;

    public BoldTitleTextView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        ThemeView dividerView = new ThemeView(getContext());
        this.dividerView = dividerView;
        dividerView.setBackgroundResource(R.color.skin_home_platform_vertical_line);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ResHelper.dpToPxI(4), ResHelper.dpToPxI(16));
        // Default 20 dp inset from the row's left edge; setLabelMarginLeft replaces it.
        lp.leftMargin = ResHelper.dpToPxI(20f);
        lp.bottomMargin = ResHelper.dpToPxI(0.5f);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(dividerView, lp);

        this.titleView = new TitleTextView(getContext());
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEnableChangeFontSize(true);
        // Dropping font padding, with a spacing multiplier of 1, keeps the title's height to its
        // text lines without extra top and bottom space.
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(0, 1.0f);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        Typeface fztey = TypeFaceUtil.createFZTEYS(getContext());
        if (fztey != null) {
            titleView.setTypeface(fztey);
        } else {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_19));
        this.titleView = titleView;
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp gap between the bar and the title.
        lp2.leftMargin = ResHelper.dpToPxI(8f);
        addView(titleView, lp2);
    }

    /**
     * The cast holds because addView gave the bar LinearLayout.LayoutParams; the change applies
     * through setLayoutParams.
     */
    public void setLabelMarginLeft(int marginLeft) {
        if (dividerView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            lp.leftMargin = marginLeft;
            dividerView.setLayoutParams(lp);
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            // forceLayout only flags this row and the title to be measured again instead of
            // reusing cached sizes. The actual pass comes from a later layout request, such as one
            // that setText may make.
            forceLayout();
            titleView.forceLayout();

            titleView.setText(text);
        }
    }

}
