package com.alibaba.android.ding.widget.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

/**
 * One entry of the floating create menu: a label followed by a round icon. The menu shows the
 * entries only while it is open.
 */
public class DingFloatingActionButton extends LinearLayout {
    private TextView labelView;
    private IconFontTextView iconView;

    public DingFloatingActionButton(Context context) {
        this(context, null);
    }

    public DingFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        iconView = new IconFontTextView(context);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A label given in the layout (android:text is not a LinearLayout attribute, so the
        // content description is used) is shown next to the icon.
        if (getContentDescription() != null) {
            labelView.setText(getContentDescription());
        }
    }

    public void setLabelText(CharSequence text) {
        labelView.setText(text);
        setContentDescription(text);
    }

    public void setIconFontResId(int resId) {
        iconView.setText(resId);
    }

    public IconFontTextView getIconView() {
        return iconView;
    }
}
