/*
 * A frame holding text limited to three lines, plus an expand button shown only while the text
 * needs more lines than the limit allows. onMeasure first measures the children. It then compares
 * the content layout's line count with the current max lines to show or hide the button. A click
 * on the button hides it and lifts the limit. The button's mask gets a horizontal
 * white-to-translucent gradient so it fades over the text beneath it.
 */
package com.alibaba.android.uc.business.topic.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class TopicExpandableTextView extends FrameLayout {
    private static transient IpChange $ipChange;
    private TextView contentText;
    private View expandButton;

    public TopicExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before the lookups below. It must provide expandable_text,
        // expand_btn_text and expand_btn, with expand_btn_mask inside expand_btn.
        inflate(context, R.layout.view_topic_expandable_text, this);
        this.contentText = (TextView) findViewById(R.id.expandable_text);
        this.contentText.setEnableChangeFontSize(true);
        this.contentText.setMaxLines(3);
        this.expandButton = findViewById(R.id.expand_btn);
        ((TextView) findViewById(R.id.expand_btn_text)).setEnableChangeFontSize(true);
        initExpandButton();
    }

    public void setText(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "90439")) {
            $ipChange.ipc$dispatch("90439", new Object[]{this, text});
            return;
        }
        this.contentText.setText(text);
    }

    private void initExpandButton() {
        if (AndroidInstantRuntime.support($ipChange, "90438")) {
            $ipChange.ipc$dispatch("90438", new Object[]{this});
            return;
        }
        // With RIGHT_LEFT, the first color (opaque white) sits at the right edge and fades to
        // translucent white toward the left.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{ResHelper.getColor(R.color.common_default_white_color), ResHelper.getColor(R.color.common_default_translate_white)});
        this.expandButton.findViewById(R.id.expand_btn_mask).setBackground(gradientDrawable);
        this.expandButton.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "90436")) {
                    $ipChange.ipc$dispatch("90436", new Object[]{this, v});
                    return;
                }
                // With the limit raised to Integer.MAX_VALUE, later measures keep
                // the button hidden, and setText does not collapse the text again.
                TopicExpandableTextView.this.expandButton.setVisibility(View.GONE);
                TopicExpandableTextView.this.contentText.setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "90437")) {
            $ipChange.ipc$dispatch("90437", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Line count is read only after super.onMeasure, so the layout reflects the current width.
        if (this.contentText.getLayout().getLineCount() > this.contentText.getMaxLines()) {
            this.expandButton.setVisibility(View.VISIBLE);
        } else {
            this.expandButton.setVisibility(View.GONE);
        }
    }
}
