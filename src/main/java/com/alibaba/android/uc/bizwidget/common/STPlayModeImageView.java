/*
 * Shows the icon of an audio play mode as this view's background, tinted with a colour resource.
 * The current mode and colour are kept in fields. Changing either one rebuilds the tinted drawable
 * through getDyeDrawableByResId. No background is set until a non-null mode arrives.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.service.audio.playMode.AudioPlayModeBean;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STPlayModeImageView extends AppCompatImageView {

    public STPlayModeImageView(Context context) {
        this(context, null);
    }

    public STPlayModeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STPlayModeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * These are colour resource ids, not colour values; currentColor is resolved through ResHelper
     * each time a drawable is built.
     */
    public static final int WHITE_COLOR = R.color.common_default_white75_color;
    public static final int GRAY_COLOR = R.color.common_default_gray75_color;
    private int currentColor = WHITE_COLOR;

    private void initState() {

    }

    private AudioPlayModeBean currentMode;

    private void updateBackground() {
        if (currentMode != null) {
            setBackgroundDrawable(getDyeDrawableByResId(currentMode.getDrawable(), currentColor));
        }
    }

    /**
     * 针对播放模式的图片着色
     */
    public static Drawable getDyeDrawableByResId(final int id, @ColorRes final int color) {
        // mutate gives this drawable its own state, so the filter does not tint other places that
        // use the same resource.
        Drawable drawable = ResHelper.getDrawable(id).mutate();
        if (drawable != null) {
            // Multiplying by 0xFF000000 zeroes the red, green and blue channels, and the added
            // colour then replaces them while alpha is kept. For example, a half-transparent pixel
            // becomes the given colour at half transparency.
            drawable.setColorFilter(new LightingColorFilter(0xFF000000, ResHelper.getColor(color)));
        }
        return drawable;
    }

    /**
     * Takes a colour resource id such as WHITE_COLOR. When a mode is present, the tinted
     * background is rebuilt with the new colour.
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        if (currentMode != null) {
            setBackgroundDrawable(getDyeDrawableByResId(currentMode.getDrawable(), this.currentColor));
            new StringBuilder().append("STPlayModeImageView setCurrentColor ").append(this.currentColor);
        }
        updateBackground();
    }

    /**
     * A null bean leaves the previous background in place, because updateBackground does nothing
     * without a mode.
     */
    public void setCurrentMode(AudioPlayModeBean bean) {
        currentMode = bean;
        updateBackground();
    }
}
