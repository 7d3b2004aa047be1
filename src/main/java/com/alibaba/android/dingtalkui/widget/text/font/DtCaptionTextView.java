/*
 * A text view that applies the caption text style on top of the shared AbstractTextView behaviour;
 * each of its three constructors only forwards to the base class.
 */
package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

public class DtCaptionTextView extends AbstractTextView {

    public DtCaptionTextView(Context context) {
        super(context);
    }

    public DtCaptionTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DtCaptionTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setStyle() {
        super.setStyle();
        // This is applied after super.setStyle(), so values from the caption style override any
        // matching attributes the base set.
        setTextAppearance(getContext(), R.style.ui_common_caption_text_style);
    }
}
