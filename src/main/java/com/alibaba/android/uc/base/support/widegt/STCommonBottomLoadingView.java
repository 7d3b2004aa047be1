/*
 * Provides a footer for pull-to-refresh lists: a horizontal, centered row with an 18dp progress
 * animation followed by a gray 14dp label. setFooterState takes the label out of the footer data
 * and hands it to switchState. switchState sets the text and shows the spinner only in the LOADING
 * state.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.support.widegt.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.framework.ui.widget.TextView;

import unnamed.ColorUtils;
import unnamed.Logger;
import unnamed.ResourceIds;
import unnamed.TypefaceUtils;

public class STCommonBottomLoadingView extends LinearLayout implements IFooterLoadingLayout {
    private TextView textView;
    private STProgressLoadingView progressView;

    public STCommonBottomLoadingView(Context context) {
        this(context, null);
    }

    public STCommonBottomLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STCommonBottomLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        progressView = new STProgressLoadingView(getContext());
        // The spinner is a square whose width and height both come from the same dp18 dimension.
        addView(progressView, new LayoutParams(ColorUtils.getDimensionPixelSize(ResourceIds.dimen.dp18),
                ColorUtils.getDimensionPixelSize(ResourceIds.dimen.dp18)));
        textView = new TextView(getContext());
        textView.setTypeface(TypefaceUtils.getTypeface("DEFAULT"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorUtils.getDimension(ResourceIds.dimen.dp14));
        textView.setTextColor(ColorUtils.getColor(ResourceIds.color.common_default_gray50_color));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp left margin separates the label from the spinner.
        layoutParams.leftMargin = ColorUtils.getDimensionPixelSize(ResourceIds.dimen.dp8);
        addView(textView, layoutParams);
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    public ViewGroup getParentView() {
        // Returns null when the view is not attached to a parent.
        return (ViewGroup)getParent();
    }

    @Override
    public final void setFooterState(IFooterState footerState, IFooterLoadingLayout.FooterData footerData) {
        // Any footer data that is not TextFooterData clears the label, because the text falls back
        // to an empty string.
        CharSequence text = "";
        if (footerData instanceof FooterData.TextFooterData) {
            text = ((FooterData.TextFooterData)footerData).text;
        }
        switchState(footerState, text);
    }

    public final void switchState(IFooterLoadingLayout.IFooterState footerState, CharSequence text) {
        // The cast assumes the state is a DefaultFooterState. Any other IFooterState
        // implementation throws ClassCastException here.
        IFooterState.DefaultFooterState state = ((IFooterState.DefaultFooterState)footerState);
        Logger.log("STFeedsBottomLoadingView", "switchState--STATE=" + state.name());
        textView.setText(text);
        switch (state) {
            case LOADING:
                // STProgressLoadingView overrides setVisibility to start or stop its animation, so
                // these calls also control playback.
                progressView.setVisibility(VISIBLE);
                break;
            default:
                progressView.setVisibility(GONE);
                break;
        }
    }
}
