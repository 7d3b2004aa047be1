/*
 * Builds a follow button as a horizontal LinearLayout of an icon and a label, and redraws all of
 * it from three fields in applyState, which the constructor and each setter call after changing a
 * field. Each call sets a new rounded GradientDrawable as the background, coloured from a skin
 * colour while not followed and from a fixed grey once followed. The icon is a drawn plus or check
 * mark tinted white. The style, fixed at construction, decides whether the label shows and whether
 * the icon hides once followed, and allowStar with followed decides the enabled state and the
 * alpha.
 */
package com.alibaba.android.uc.bizwidget.wemedia;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;

/**
 * The follow button of a we-media author: a rounded button with a plus icon and "follow" while
 * not followed, and a grey "followed" state after. The icon-only style keeps the icon and swaps it
 * for a check mark once followed. When the author does not allow followers, the button shows but
 * cannot be pressed.
 */
public class WeMediaFollowButton extends LinearLayout {

    public enum ButtonStyle {
        STYLE_TEXT_WITH_ICON,
        STYLE_ICON_ONLY
    }

    /**
     * Fixed at construction; applyState branches on it for the followed grey, the label text and
     * the icon's visibility.
     */
    private final ButtonStyle style;
    private final ImageView icon;
    private final TextView label;
    @ColorRes
    private int normalBgColorId = R.color.skin_subscription_add;
    private boolean followed;
    /**
     * Starts true, so a new button is enabled until setAllowStar(false) is called.
     */
    private boolean allowStar = true;

    public WeMediaFollowButton(Context context) {
        this(context, ButtonStyle.STYLE_TEXT_WITH_ICON);
    }

    public WeMediaFollowButton(Context context, ButtonStyle buttonStyle) {
        super(context);
        // A null style falls back to the text-with-icon style, so applyState never sees a null
        // style.
        this.style = buttonStyle == null ? ButtonStyle.STYLE_TEXT_WITH_ICON : buttonStyle;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        icon = new ImageView(context);
        icon.setClickable(false);
        // The icon is a square sized from the same dimension as the label's text size.
        int iconSize = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_text_size);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        if (style == ButtonStyle.STYLE_TEXT_WITH_ICON) {
            // The gap after the icon is only needed when the label shows beside it.
            iconLp.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_subscribe_button_right_margin);
        }
        addView(icon, iconLp);

        label = new TextView(context);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimen(R.dimen.st_feeds_we_media_subscribe_button_text_size));
        label.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // In the icon-only style the label stays GONE for good, and applyState never sets its
        // text.
        label.setVisibility(style == ButtonStyle.STYLE_ICON_ONLY ? GONE : VISIBLE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Applies the defaults: not followed, followers allowed, skin background.
        applyState();
    }

    /** Background colour (a skin colour resource) of the not-followed state. */
    public void setNormalBgColorId(@ColorRes int colorId) {
        normalBgColorId = colorId;
        applyState();
    }

    /** Whether the author accepts followers; when not, the button cannot be pressed. */
    public void setAllowStar(boolean allowStar) {
        this.allowStar = allowStar;
        applyState();
    }

    public void setFollowState(boolean followed) {
        this.followed = followed;
        applyState();
    }

    private void applyState() {
        // Example: icon-only and followed gives gray10, text style and followed gives gray50, and
        // not followed uses the skin colour in either style.
        int bgColor = followed
                ? ResHelper.getColor(style == ButtonStyle.STYLE_ICON_ONLY
                    ? R.color.common_default_gray10_color : R.color.common_default_gray50_color)
                : SkinThemeManager.getColor(getContext(), normalBgColorId);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ResHelper.getDimen(R.dimen.st_feeds_we_media_subscribe_button_radius));
        background.setColor(bgColor);
        setBackground(background);

        if (style == ButtonStyle.STYLE_TEXT_WITH_ICON) {
            label.setText(ResHelper.getString(followed
                    ? R.string.st_feeds_wemedia_subscribe_btn_followed
                    : R.string.st_feeds_wemedia_subscribe_btn_follow));
            // Once followed, the text style shows only the label, while the icon-only style keeps
            // the icon so the check mark shows the state.
            icon.setVisibility(followed ? GONE : VISIBLE);
        } else {
            icon.setVisibility(VISIBLE);
        }
        icon.setImageDrawable(new PlusOrCheckDrawable(followed,
                ResHelper.getColor(R.color.common_default_white_color)));
        icon.setColorFilter(ResHelper.getColor(R.color.common_default_white_color), PorterDuff.Mode.SRC_IN);

        // A followed button stays enabled even when allowStar is false; only not followed with
        // allowStar false disables it, which also drops the alpha to 0.5.
        setEnabled(allowStar || followed);
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    /** A plus sign, or a check mark once followed, drawn in one colour. */
    private static final class PlusOrCheckDrawable extends android.graphics.drawable.Drawable {
        private final boolean check;
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        PlusOrCheckDrawable(boolean check, int color) {
            this.check = check;
            paint.setColor(color);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            // The stroke is an eighth of the shorter side, at least 1px: 16x16 bounds give 2px,
            // and 6x6 bounds give 1px instead of 0.75.
            paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 8f));
            if (check) {
                // The check runs from (0.2w, 0.55h) down to its corner at (0.42w, 0.75h), then up
                // to (0.8w, 0.3h), all measured from the bounds' top-left.
                canvas.drawLine(b.left + w * 0.2f, b.top + h * 0.55f, b.left + w * 0.42f, b.top + h * 0.75f, paint);
                canvas.drawLine(b.left + w * 0.42f, b.top + h * 0.75f, b.left + w * 0.8f, b.top + h * 0.3f, paint);
            } else {
                // The plus is two centred strokes, each inset by a fifth of the width or height at
                // both ends.
                canvas.drawLine(b.left + w * 0.2f, b.exactCenterY(), b.right - w * 0.2f, b.exactCenterY(), paint);
                canvas.drawLine(b.exactCenterX(), b.top + h * 0.2f, b.exactCenterX(), b.bottom - h * 0.2f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only strokes are painted, so the pixels around them stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
