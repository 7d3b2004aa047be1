/*
 * Horizontal follow button made of a plus icon and a text label, whose look depends on a
 * ButtonStyle fixed at construction. The constructor builds the children and two rounded
 * backgrounds once; setFollowState then swaps the background, text, icon tint and icon image to
 * show following or not following. Until setFollowState is first called, the button has no
 * background and the label has no text.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.pnf.dex2jar8;

import unnamed.ColorUtils;
import unnamed.FeedsRes;
import unnamed.FontUtils;
import unnamed.ResUtils;

public final class WeMediaFollowButton extends LinearLayout {
    private Drawable followBackground;
    private Drawable followingBackground;
    private ImageView icon;
    private TextView label;
    private ButtonStyle style;

    /**
     * STYLE_DEFAULT shows both icon and label; STYLE_ICON_ONLY hides the label and swaps the icon
     * image between plus and mark.
     */
    public enum ButtonStyle {
        STYLE_DEFAULT,
        STYLE_ICON_ONLY
    }

    public WeMediaFollowButton(Context context) {
        this(context, ButtonStyle.STYLE_DEFAULT);
    }

    public WeMediaFollowButton(Context context, ButtonStyle buttonStyle) {
        super(context);
        int i = 0;
        this.style = buttonStyle;
        // 17 is Gravity.CENTER, which centers the icon and label in both directions.
        setGravity(17);
        int dimenPixels = ResUtils.getDimenPixels(FeedsRes.DimenRes.st_feeds_we_media_subscribe_button_icon_size);
        this.icon = new ImageView(context);
        this.icon.setClickable(false);
        this.icon.setImageResource(FeedsRes.DrawableRes.st_feeds_wemedia_subscribe_plus_icon);
        LayoutParams layoutParams = new LayoutParams(dimenPixels, dimenPixels);
        // Only the default style spaces the icon from the label; icon-only has no visible label to
        // separate it from.
        if (this.style == ButtonStyle.STYLE_DEFAULT) {
            dimenPixels = ResUtils.getDimenPixels(FeedsRes.DimenRes.st_feeds_we_media_subscribe_button_icon_right_margin);
        } else {
            dimenPixels = 0;
        }
        layoutParams.rightMargin = dimenPixels;
        addView(this.icon, layoutParams);
        this.label = new TextView(context);
        this.label.setTypeface(FontUtils.getTypeface("DEFAULT"));
        this.label.setTextColor(ResUtils.getColor(FeedsRes.ColorRes.common_default_white_color));
        this.label.setTextSize(0, ResUtils.getDimenFloat(FeedsRes.DimenRes.st_feeds_we_media_subscribe_button_text_size));
        TextView textView = this.label;
        // Visibility 8 is GONE, so the icon-only label takes no room; 0 keeps it VISIBLE in the
        // default style.
        if (this.style != ButtonStyle.STYLE_DEFAULT) {
            i = 8;
        }
        textView.setVisibility(i);
        // -2 is WRAP_CONTENT for both width and height.
        layoutParams = new LayoutParams(-2, -2);
        addView(this.label, layoutParams);
        // The following background is gray50 in the default style and gray10 in icon-only; the
        // not-following background is always red.
        this.followingBackground = createCornerDrawable(this.style == ButtonStyle.STYLE_DEFAULT ? ResUtils.getColor(FeedsRes.ColorRes.common_default_gray50_color) : ResUtils.getColor(FeedsRes.ColorRes.common_default_gray10_color));
        this.followBackground = createCornerDrawable(ResUtils.getColor(FeedsRes.ColorRes.common_default_red_color));
    }

    /**
     * true means following: gray background and no icon tint, plus the followed text with the icon
     * GONE in the default style. false means red background, a white-tinted plus icon, and the
     * follow text.
     */
    public final void setFollowState(boolean z) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        setBackgroundDrawable(z ? this.followingBackground : this.followBackground);
        switch (this.style) {
            case STYLE_DEFAULT:
                this.label.setText(z ? ResUtils.getString(FeedsRes.StringRes.st_feeds_wemedia_subscribe_btn_followed) : ResUtils.getString(FeedsRes.StringRes.st_feeds_wemedia_subscribe_btn_follow));
                if (z) {
                    this.icon.setColorFilter(null);
                } else {
                    this.icon.setColorFilter(ColorUtils.getColor(getContext(), FeedsRes.ColorRes.common_default_white_color), PorterDuff.Mode.SRC_IN);
                }
                // The default style always shows the plus image, so it signals following by hiding
                // the icon rather than swapping its image.
                this.icon.setImageResource(FeedsRes.DrawableRes.st_feeds_wemedia_subscribe_plus_icon);
                this.icon.setVisibility(z ? 8 : 0);
                return;
            case STYLE_ICON_ONLY:
                if (z) {
                    this.icon.setColorFilter(null);
                } else {
                    this.icon.setColorFilter(ColorUtils.getColor(getContext(), FeedsRes.ColorRes.common_default_white_color), PorterDuff.Mode.SRC_IN);
                }
                this.icon.setImageResource(z ? FeedsRes.DrawableRes.st_feeds_wemedia_subscribe_mark_icon : FeedsRes.DrawableRes.st_feeds_wemedia_subscribe_plus_icon);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a new drawable on each call, so the two backgrounds never share one instance. The
     * corner radius comes from the subscribe-button radius dimension.
     */
    private static GradientDrawable createCornerDrawable(int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ResUtils.getDimenFloat(FeedsRes.DimenRes.st_feeds_we_media_subscribe_button_radius));
        gradientDrawable.setColor(i);
        return gradientDrawable;
    }
}
