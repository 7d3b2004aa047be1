/*
 * A drop-menu entry with an icon-font glyph, a text label and a red badge that shows either a
 * count or a plain dot. Only the attribute constructors exist, so it is built from XML or with
 * explicit attrs, and both inflate the item layout into this frame.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import unnamed.AppResources;

public class DingDropMenuButton extends FrameLayout {
    private IconFontTextView typeIcon;
    private TextView itemText;
    private View textRightPadding;
    private View redDotContainer;
    private TextView redDotText;
    private View redDot;

    public DingDropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingDropMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_drop_menu_item, this);
        typeIcon = (IconFontTextView) findViewById(AppResources.id.iv_type);
        itemText = (TextView) findViewById(AppResources.id.item_text);
        textRightPadding = findViewById(AppResources.id.item_text_right_padding);
        redDotContainer = findViewById(AppResources.id.item_red_dot_container);
        redDotText = (TextView) findViewById(AppResources.id.item_red_dot_text);
        redDot = findViewById(AppResources.id.item_red_dot);
    }

    public void setText(int resId) {
        itemText.setText(resId);
    }

    public void setText(CharSequence text) {
        itemText.setText(text);
    }

    /**
     * Zero or a negative id is not a resource, so the icon text is cleared instead.
     */
    public void setIconFontResId(int iconRes) {
        if (iconRes > 0) {
            typeIcon.setText(iconRes);
        } else {
            typeIcon.setText("");
        }
    }

    /**
     * A count of zero hides the badge and shows the padding view in its place; counts above 99 are
     * capped, so 150 shows "99+" while 7 shows "7".
     */
    public void setRedCount(int count) {
        if (count == 0) {
            textRightPadding.setVisibility(View.VISIBLE);
            redDotContainer.setVisibility(View.GONE);
        } else {
            textRightPadding.setVisibility(View.GONE);
            redDotContainer.setVisibility(View.VISIBLE);
            if (count > 99) {
                redDotText.setText("99+");
            } else {
                redDotText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Picks between the number and the plain dot inside the badge; it does not change whether
     * setRedCount has shown the badge container.
     */
    public void setRedCountNumberShow(boolean isNumberShow) {
        if (isNumberShow) {
            redDotText.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);
        } else {
            redDotText.setVisibility(View.GONE);
            redDot.setVisibility(View.VISIBLE);
        }
    }
}
