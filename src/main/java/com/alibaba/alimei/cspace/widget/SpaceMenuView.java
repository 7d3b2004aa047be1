/*
 * Single menu slot: inflates icon, label and red-dot views into a centred LinearLayout and draws a
 * MenuObject in enabled or disabled colours. bindMenu stores the object, builds a tinted icon from
 * the string resource iconRes names, sets the title and hides the red dot, then calls
 * updateEnabledState. updateEnabledState recolours text and icon only once an object has been
 * bound.
 */
package com.alibaba.alimei.cspace.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar5;

import unnamed.MenuObject;
import unnamed.AppResources;
import unnamed.TintedIconDrawable;
import unnamed.DisplayUtils;

public class SpaceMenuView extends LinearLayout {
    /**
     * SpaceMenuBottomView reads this to dispatch clicks and to find the slot with a given id.
     */
    public MenuObject menuObject;
    /**
     * Alpha runs from 0 to 255, so disabled icons are drawn at 100/255 opacity and enabled ones
     * fully opaque.
     */
    private int disabledAlpha = 100;
    private int enabledAlpha = 255;
    /**
     * Placeholder colours, overwritten in the constructor with values from resources.
     */
    private int enabledTextColor = Color.WHITE;
    private int disabledIconColor = Color.WHITE;
    private int disabledTextColor = Color.WHITE;
    public final ImageView iconView;
    public final TextView nameView;
    public final View redDotView;

    public SpaceMenuView(Context context) {
        this(context, null);
    }

    public SpaceMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.cmail_menu_bottom_item_view, this, true);
        iconView = (ImageView) findViewById(AppResources.IdRes.img_icon);
        nameView = (TextView) findViewById(AppResources.IdRes.tv_name);
        redDotView = findViewById(AppResources.IdRes.view_red_dot);

        Resources resources = getResources();
        enabledTextColor = resources.getColor(AppResources.ColorRes.alm_cmail_color_c1);
        disabledIconColor = resources.getColor(AppResources.ColorRes.alm_cmail_color_c2);
        disabledTextColor = resources.getColor(AppResources.ColorRes.alm_cmail_color_c2_t12);
        setBackgroundDrawable(getResources().getDrawable(AppResources.DrawableRes.ui_common_cell_bg));
    }

    /**
     * @param menuObject    item menu
     * @param isEnnableView whether the menu is shown as enabled
     */
    public final void bindMenu(MenuObject menuObject, boolean isEnnableView) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.menuObject = menuObject;
        // An iconRes of 0 skips the icon, so the view keeps whatever drawable an earlier bind set.
        if (menuObject.iconRes != 0) {
            TintedIconDrawable iconDrawable = new TintedIconDrawable(getContext().getString(menuObject.iconRes),
                    getContext().getResources().getColor(AppResources.ColorRes.ui_common_theme_text_color));
            // The icon size is 25 dp converted to pixels for this screen.
            iconDrawable.size = DisplayUtils.dip2px(getContext(), 25);
            iconView.setImageDrawable(iconDrawable);
        }
        nameView.setText(menuObject.title);
        // The red dot is hidden on every bind, whatever its earlier state.
        redDotView.setVisibility(View.GONE);
        updateEnabledState(isEnnableView);
    }

    public final void updateEnabledState(boolean isEnnableView) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Before any bind there is no menu object, so nothing is recoloured.
        if (null != this.menuObject) {
            if (isEnnableView) {
                nameView.setTextColor(enabledTextColor);
                try {
                    // Clears the tint that the disabled branch applies, so re-enabling restores
                    // the icon's own colour.
                    iconView.setColorFilter(null);
                    Drawable drawable = iconView.getDrawable();
                    if (null != drawable) {
                        drawable.setAlpha(enabledAlpha);
                    }
                } catch (Throwable throwable) {
                }
            } else {
                nameView.setTextColor(disabledTextColor);
                try {
                    // SRC_ATOP paints disabledIconColor only over the icon's drawn pixels, keeping
                    // its shape. Any Throwable from these icon calls is caught and dropped, and
                    // the text colour set before this block still applies.
                    iconView.setColorFilter(disabledIconColor, PorterDuff.Mode.SRC_ATOP);
                    Drawable drawable = iconView.getDrawable();
                    if (null != drawable) {
                        drawable.setAlpha(disabledAlpha);
                    }
                } catch (Throwable throwable) {
                }
            }
        }
    }

}
