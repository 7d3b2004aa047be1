/*
 * A text view that applies the title text style on top of the shared AbstractTextView behaviour;
 * each of its three constructors only forwards to the base class.
 */
package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

public class DtTitleTextView extends AbstractTextView {

    public DtTitleTextView(Context context) {
        super(context);
    }

    public DtTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtTitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setStyle() {
        super.setStyle();
        // This runs after super.setStyle(), so any attribute the title style defines replaces the
        // value the base set.
        setTextAppearance(getContext(), R.style.ui_common_title_text_style);
    }
}
