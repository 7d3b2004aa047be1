/*
 * Footer for pull-to-refresh lists, built as a horizontal, centered row of a small progress
 * spinner followed by a gray status text. The pull-to-refresh code drives it through
 * switchLoadingState, which turns the footer data into text, and switchState then shows the
 * spinner only while loading.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STCommonBottomLoadingView extends LinearLayout implements IFooterLoadingLayout {

    public STCommonBottomLoadingView(Context context) {
        this(context, null);
    }

    public STCommonBottomLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public STCommonBottomLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private STProgressLoadingView progressView;
    private TextView tipView;

    /**
     * Builds the row once: an 18dp square spinner with an 8dp gap to its right, then a
     * wrap-content text at 14dp. The text size is passed as a raw pixel value, matching the
     * dimension value read through ResHelper.
     */
    private void setupViews() {
        setOrientation(HORIZONTAL);
        progressView = new STProgressLoadingView(getContext());
        int size = ResHelper.getDimenInt(R.dimen.dp18);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
        addView(progressView, layoutParams);

        tipView = new TextView(getContext());
        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.dp14));
        tipView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tipView, layoutParams);

        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ViewGroup getParentView() {
        // Returns null while the view has no parent, and the cast throws ClassCastException if the
        // parent is not a ViewGroup.
        return (ViewGroup) getParent();
    }

    /**
     * Only DefaultFootData supplies text; any other data, null included, clears the text to an
     * empty string.
     */
    @Override
    public void switchLoadingState(IFooterLoadingLayout.IFooterState state, IFooterData footerData) {
        switchState(state, footerData instanceof IFooterData.DefaultFootData ? ((IFooterData.DefaultFootData) footerData).getText() : "");
    }

    /**
     * state must be a DefaultFooterState or the cast throws. The text is set in every state, and
     * the spinner is visible only for LOADING; in other states it is GONE, so the text alone stays
     * centered.
     */
    public void switchState(IFooterState state, CharSequence status) {
        IFooterState.DefaultFooterState footerState = (IFooterState.DefaultFooterState) state;
        new StringBuilder().append("switchState--STATE=").append(footerState.name());
        tipView.setText(status);
        switch (footerState) {
            case LOADING:
                progressView.setVisibility(VISIBLE);
                break;
            default:
                progressView.setVisibility(GONE);
                break;
        }
    }
}
