/*
 * An image button with a selected flag that picks its tint. When selected, the drawable is tinted
 * with the skin select color. When unselected, it is tinted with a blend from a fixed white toward
 * the skin normal color, weighted by themeProgress. setDrawableId must be called before setState
 * or setThemeWithProgress, since both load the drawable by that id. onThemeChanged and switchState
 * both go through setState, so the tint is always rebuilt from the current skin colors.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.skinmanager.common.SkinDrawableUtils;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;

public class ChannelButton extends ThemeCompatImageView {
    private boolean state = false;
    private int drawableId;
    /**
     * Last blend progress, starting at 1; it is kept so the unselected tint can be rebuilt after a
     * theme change or a switch back from selected.
     */
    private float themeProgress = 1f;

    public ChannelButton(Context context) {
        super(context);
    }

    public ChannelButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelButton(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getState() {
        return state;
    }

    /**
     * 主题发生变化时，根据自己的状态更换主题
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setState(state);
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    private void refreshUnselectedTheme() {
        setThemeWithProgress(themeProgress);
    }

    private void applySelectedTheme() {
        setImageDrawable(DrawableUtils.deepTintDrawable(SkinDrawableUtils.getDrawables(getContext(), drawableId),
                SkinColorUtils.getColor(getContext(), R.color.skin_st_feeds_podcast3x_select)));
    }

    public void setState(boolean state) {
        this.state = state;
        if (state) {
            applySelectedTheme();
        } else {
            refreshUnselectedTheme();
        }
    }

    /**
     * 根据进度设置渐变色
     *
     * @param progress
     */
    public void setThemeWithProgress(float progress) {
        // Progress is stored even while selected, so it takes effect when the button next becomes
        // unselected.
        themeProgress = progress;
        if (!getState()) {
            int start = ResHelper.getColor(R.color.common_default_white_color);
            int end = SkinColorUtils.getColor(getContext(), R.color.skin_st_feeds_podcast3x_normal);
            setImageDrawable(DrawableUtils.deepTintDrawable(SkinDrawableUtils.getDrawables(getContext(), drawableId),
                    ColorUtils.getGradientColor(themeProgress, start, end)));
        }
    }

    public void switchState() {
        state = !state;
        setState(state);
    }
}
