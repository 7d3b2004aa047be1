/*
 * Inflates the bottom-bar item layout into a centered vertical LinearLayout and binds one
 * SpaceMenuObject to its icon, label and red dot. It also switches the slot between an enabled and
 * a greyed look. handleMenuViewEnnable has no effect until loadMenuView has bound a non-null
 * entry, because it returns while menuObject is null.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;

import unnamed.TintedIconDrawable;

/**
 * One slot of the drive's bottom menu bar: an icon-font icon, the label and a red dot. The bar
 * keeps the bound SpaceMenuObject in {@link #menuObject} and reads it back on click.
 */
public class SpaceMenuView extends LinearLayout {

    /**
     * Drawable alpha out of 255 for the disabled icon, about 39 percent opacity.
     */
    private static final int DISABLED_ALPHA = 100;
    private static final int ENABLED_ALPHA = 255;

    public SpaceMenuObject menuObject;
    public final ImageView mIcon;
    public final TextView mMenuName;
    public final View mRedDot;

    /**
     * Label color when enabled; the icon is tinted separately with iconColor, and label and icon
     * both switch to disabledColor when disabled.
     */
    private final int enabledTextColor;
    private final int iconColor;
    private final int disabledColor;

    public SpaceMenuView(Context context) {
        this(context, null);
    }

    public SpaceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cmail_menu_bottom_item_view, this, true);
        mIcon = (ImageView) findViewById(R.id.img_icon);
        mMenuName = (TextView) findViewById(R.id.tv_name);
        mRedDot = findViewById(R.id.view_red_dot);
        Resources res = getResources();
        iconColor = res.getColor(R.color.ui_common_theme_text_color);
        enabledTextColor = res.getColor(R.color.ui_common_level1_base_color);
        disabledColor = res.getColor(R.color.alm_cmail_color_c2);
    }

    /**
     * Binds the entry: icon (when it has one), label and red dot, then the enabled look.
     */
    public void loadMenuView(SpaceMenuObject object, boolean enabled) {
        this.menuObject = object;
        // A null entry clears the views and skips the enabled styling, so the last label color is
        // left as it was.
        if (object == null) {
            mIcon.setImageDrawable(null);
            mMenuName.setText(null);
            mRedDot.setVisibility(GONE);
            return;
        }
        if (object.iconRes != 0) {
            TintedIconDrawable drawable = new TintedIconDrawable(getContext().getString(object.iconRes), iconColor);
            // 24 dp rounded to the nearest pixel: at density 1.33, 31.92 plus 0.5 truncates to 32.
            drawable.size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setImageDrawable(null);
            mIcon.setVisibility(GONE);
        }
        mMenuName.setText(object.menuName);
        mRedDot.setVisibility(object.mIsRedDot ? VISIBLE : GONE);
        handleMenuViewEnnable(enabled);
    }

    public void handleMenuViewEnnable(boolean enabled) {
        if (menuObject == null) {
            return;
        }
        mMenuName.setTextColor(enabled ? enabledTextColor : disabledColor);
        Drawable drawable = mIcon.getDrawable();
        // Without an icon, only the label color changes.
        if (drawable == null) {
            return;
        }
        if (enabled) {
            mIcon.setColorFilter(null);
            drawable.setAlpha(ENABLED_ALPHA);
        } else {
            // SRC_ATOP paints the disabled color over the glyph's opaque pixels, and the lowered
            // alpha then fades it.
            mIcon.setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
            drawable.setAlpha(DISABLED_ALPHA);
        }
    }
}
