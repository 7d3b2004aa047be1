/*
 * A counter view that inflates a layout holding one TextView and animates the integer it shows
 * from its current value to a new target, linearly, over 300 ms. setDefaultValue sets a starting
 * number with no animation. setText reads the number currently on screen, clamps the new target to
 * zero or more, and starts the animation only when the two differ. The remaining setters pass
 * styling straight to the inner TextView.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleConfTimeView extends RelativeLayout {
    /**
     * When the runtime reports support for a method's key, that method forwards its arguments
     * through this object and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    private TextView textContent;
    /**
     * The value the animation starts from; setText re-reads it from the displayed text, and
     * nothing updates it when an animation ends.
     */
    private int currentValue;
    /**
     * The value the next animation ends at, never negative when set through setText.
     */
    private int targetValue;

    public TeleConfTimeView(Context context) {
        this(context, null);
    }

    /**
     * 执行文本动画
     */
    private void animateToTarget() {
        if (AndroidInstantRuntime.support($ipChange, "66426")) {
            $ipChange.ipc$dispatch("66426", new Object[]{this});
            return;
        }
        // Equal values would give a zero-length animation, so no animator is created.
        if (currentValue == targetValue) {
            return;
        }
        // ofInt yields integers between the two ends, so 5 to 8 shows values such as 5, 6, 7, 8,
        // though frames may skip some.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentValue, targetValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                if (AndroidInstantRuntime.support($ipChange, "66390")) {
                    $ipChange.ipc$dispatch("66390", new Object[]{this, valueAnimator});
                    return;
                }
                // This local shadows the field: it is the current frame's value, not the final
                // target.
                int targetValue = (Integer)valueAnimator.getAnimatedValue();
                if (textContent != null) {
                    textContent.setText(String.valueOf(targetValue));
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * 设置初始值
     *
     * @param defaultValue
     */
    public void setDefaultValue(int defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "66406")) {
            $ipChange.ipc$dispatch("66406", new Object[]{this, defaultValue});
            return;
        }
        // Zero or negative values are ignored, leaving both the text and currentValue unchanged.
        if (defaultValue > 0 && textContent != null) {
            currentValue = defaultValue;
            textContent.setText(String.valueOf(defaultValue));
        }
    }

    public void setIncludeFontPadding(boolean isIncludeFontPadding) {
        if (AndroidInstantRuntime.support($ipChange, "66409")) {
            $ipChange.ipc$dispatch("66409", new Object[]{this, isIncludeFontPadding});
            return;
        }
        if (textContent != null) {
            textContent.setIncludeFontPadding(isIncludeFontPadding);
        }
    }

    public void setText(int text) {
        if (AndroidInstantRuntime.support($ipChange, "66415")) {
            $ipChange.ipc$dispatch("66415", new Object[]{this, text});
            return;
        }
        if (textContent != null) {
            // Negative input clamps to 0, so -3 animates toward 0.
            targetValue = text < 0 ? 0 : text;
            // The number on screen becomes the start, so a new call continues from whatever frame
            // is showing; with empty text the previous currentValue is kept, and Integer.valueOf
            // throws if the text is not a plain integer.
            if (!TextUtils.isEmpty(textContent.getText().toString())) {
                currentValue = Integer.valueOf(textContent.getText().toString());
            }
            if (currentValue != targetValue) {
                animateToTarget();
            }
        }
    }

    public void setTextColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "66419")) {
            $ipChange.ipc$dispatch("66419", new Object[]{this, color});
            return;
        }
        if (textContent != null) {
            textContent.setTextColor(color);
        }
    }

    public void setTextSize(int type, float size) {
        if (AndroidInstantRuntime.support($ipChange, "66423")) {
            $ipChange.ipc$dispatch("66423", new Object[]{this, type, size});
            return;
        }
        if (textContent != null) {
            textContent.setTextSize(type, size);
        }
    }

    public TeleConfTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached as this view's children, so the findViewById on the next line can
        // only run after this inflation.
        LayoutInflater.from(context).inflate(R.layout.teleconf_time_remain_mins, this, true);
        textContent = (TextView)findViewById(R.id.text_content);
    }
}
