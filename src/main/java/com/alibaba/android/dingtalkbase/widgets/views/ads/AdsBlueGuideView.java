package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Blue rounded guide bubble that points the user at a new feature; tapping it is handled by the
 * owner (usually opening the feature and hiding the bubble).
 */
public class AdsBlueGuideView extends TextView {

    public AdsBlueGuideView(Context context) {
        this(context, null);
    }

    public AdsBlueGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBlueGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int h = (int) (12 * density);
        int v = (int) (6 * density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF3296FA);
        bg.setCornerRadius(16 * density);
        setBackground(bg);
        setClickable(true);
    }
}
