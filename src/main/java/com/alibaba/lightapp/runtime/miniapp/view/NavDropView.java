/*
 * Custom menu row view for a mini app navigation drop-down. On construction it inflates its item
 * layout into itself and caches the row container, label, icon and divider. Setters then change
 * the text, icon, divider visibility and the row's vertical margins, and all of them use the
 * cached views, so they work as soon as any constructor returns.
 */
package com.alibaba.lightapp.runtime.miniapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DensityUtils;
import unnamed.LoadingResourceIds;

public class NavDropView extends FrameLayout {
    private RelativeLayout itemLayout;
    private TextView itemText;
    private ImageView itemIcon;
    private View divider;

    public NavDropView(Context context) {
        this(context, null);
    }

    public NavDropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout as a child, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(getContext()).inflate(LoadingResourceIds.layout.miniapp_nav_drop_menu_item, this);
        itemLayout = (RelativeLayout) findViewById(LoadingResourceIds.id.list_item_layout);
        itemText = (TextView) findViewById(LoadingResourceIds.id.item_text);
        itemIcon = (ImageView) findViewById(LoadingResourceIds.id.item_icon);
        divider = findViewById(LoadingResourceIds.id.h_line);
    }

    public void setText(String text) {
        itemText.setText(text);
    }

    public void setIcon(int resId) {
        itemIcon.setImageResource(resId);
    }

    public void setLineVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden divider also takes no space.
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMarginTop(int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
        // The argument is in dp and is converted to pixels for the screen density, so 8 dp becomes
        // 24 px at density 3; setting the params back makes the change take effect.
        params.topMargin = DensityUtils.dpToPx(getContext(), top);
        itemLayout.setLayoutParams(params);
    }

    public void setMarginBottom(int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(getContext(), bottom);
        itemLayout.setLayoutParams(params);
    }

}
