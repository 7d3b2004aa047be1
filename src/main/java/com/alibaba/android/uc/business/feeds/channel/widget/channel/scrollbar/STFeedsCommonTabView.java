/*
 * Shows a tab label as a single centered text view whose color and weight follow selection. config
 * turns two color resources into colors and keeps the ids, so onThemeChanged can resolve them
 * again for the new skin. select and unSelect switch between bold and regular typefaces, while
 * setProgress and setProgressOuter recolor the text by blending colors with
 * ColorUtils.getGradientColor. setProgress blends between the colors last stored by config or
 * setProgressOuter.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractTabView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ColorUtils;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class STFeedsCommonTabView extends AbstractTabView {
    private TextView textView;
    public int mDefaultColor;
    public int mSelectedColor;

    @ColorRes
    public int mDefaultColorRes;
    @ColorRes
    public int mSelectedColorRes;

    public STFeedsCommonTabView(Context context) {
        super(context);
        // unSelect sets the typeface on textView, so initial() must already have created it by the
        // time the super constructor returns.
        unSelect();
    }

    private void applyColors(int defaultColor, int selectedColor) {
        mDefaultColor = defaultColor;
        mSelectedColor = selectedColor;

        // Typeface and color both follow mSelected, so a config call on a selected tab keeps it
        // bold and in the selected color.
        setTabTextTypeFace(mSelected);

        if (mSelected) {
            textView.setTextColor(mSelectedColor);
        } else {
            textView.setTextColor(mDefaultColor);
        }
    }

    private void setTabTextTypeFace(boolean selected) {
        if (selected) {
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        } else {
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }

    public void config(@ColorRes int defaultColor, @ColorRes int selectedColor) {
        mDefaultColorRes = defaultColor;
        mSelectedColorRes = selectedColor;
        applyColors(SkinColorUtils.getColor(getContext(), defaultColor),
                SkinColorUtils.getColor(getContext(), selectedColor));
    }

    @Override
    protected void initial() {
        super.initial();

        setGravity(Gravity.CENTER);
        textView = new TextView(getContext());
        textView.setEnableChangeFontSize(true);
        textView.setIncludeFontPadding(false);
        addView(textView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-resolving the stored resource ids picks up the new skin's colors without the caller
        // passing them again.
        config(mDefaultColorRes, mSelectedColorRes);
    }

    @Override
    public void select() {
        super.select();
        // Only the typeface changes here; the text color is left to setProgress or config.
        setTabTextTypeFace(true);
    }

    @Override
    public void setProgress(float progress) {
        this.mProgress = progress;
        // The blend does not look at mSelected, so with the same stored colors the same progress
        // gives the same color on every tab.
        textView.setTextColor(ColorUtils.getGradientColor(
                progress, mDefaultColor, mSelectedColor));
    }

    public void setProgressOuter(float progress, @ColorInt int unSelectedStart, @ColorInt int selectedStart,
                                 @ColorInt int unSelectedEnd, @ColorInt int selectedEnd) {
        final int start = mSelected ? selectedStart : unSelectedStart;
        final int end = mSelected ? selectedEnd : unSelectedEnd;
        // Both fields get the one blended color, so a later setProgress blends two equal values
        // until config or onThemeChanged stores separate colors again.
        mDefaultColor = mSelectedColor =
                ColorUtils.getGradientColor(progress, start, end);
        textView.setTextColor(mSelectedColor);
    }

    public void setSize(final float size) {
        // The size is taken in raw pixels, not sp, so callers must convert scaled sizes
        // themselves.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setText(CharSequence txt) {
        textView.setText(txt);
    }

    @Override
    public void unSelect() {
        super.unSelect();
        setTabTextTypeFace(false);
    }
}
