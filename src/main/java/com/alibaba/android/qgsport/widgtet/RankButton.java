/*
 * Button that applies a fixed look in code: a rounded background, 14dp horizontal padding, and
 * white 16dp text centred on one line with an end ellipsis, then the shared default typeface. The
 * one- and two-argument constructors both funnel into the three-argument one, so XML-inflated and
 * code-created buttons look the same.
 */
package com.alibaba.android.qgsport.widgtet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.qgsport.R;

public class RankButton extends AppCompatButton {
    public RankButton(Context context) {
        this(context, null);
    }

    public RankButton(Context context, AttributeSet attrs) {
        // Defaults to the platform text-view style attribute rather than a button style, so the
        // appearance comes from the calls in the constructor below.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RankButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_round_bg));
        setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp14), 0, context.getResources().getDimensionPixelOffset(R.dimen.dp14), 0);
        setTextColor(context.getResources().getColor(R.color.common_default_white_color));
        // The dimension is already converted to pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelOffset(R.dimen.dp16));
        setSingleLine(true);
        setLines(1);
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        TypefaceManager.setTextViewDefaultFont(this);
    }
}
