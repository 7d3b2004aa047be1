/*
 * Multi-line input row with a floating label that scales between a collapsed and an expanded size
 * while the required-field asterisk shifts vertically. Both are driven by one fraction, where 0 is
 * collapsed and 1 is expanded. Starting input expands the label and gives it the focused color.
 * Ending input collapses it only when the text is empty and otherwise keeps it expanded with the
 * filled color. Two 100 ms ValueAnimators built in initAnimator feed setAnimateFraction, and the
 * expanded flag keeps expand and collapse from repeating. resetAnimation snaps a running animation
 * back to its starting state.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAdjustableEditText;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DtMultiLineInputFormView extends AbstractInputFormView {
    private static transient IpChange $ipChange;

    /**
     * These initializers run only after the superclass constructor returns. Any override reached
     * during that constructor would see 0 colors and null animators.
     */
    private final int emptyLabelColor = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
    private final int filledLabelColor = getResources().getColor(R.color.ui_common_level2_base_color);
    private final int focusedLabelColor = getResources().getColor(R.color.ui_common_blue1_color);
    /**
     * Duration of both label animations, in milliseconds.
     */
    private final int animationDuration = 100;

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    /**
     * startScale, endScale and the translation fields are set once in initAnimator and read by
     * setAnimateFraction.
     */
    private float startScale;
    private float endScale;
    private float startTranslationY;
    private float endTranslationY;

    /**
     * Set at the moment expand or collapse is requested, even while the animation is still
     * running.
     */
    private boolean expanded = false;

    public DtMultiLineInputFormView(@NonNull Context context) {
        super(context);
        initState();
    }

    public DtMultiLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public DtMultiLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * Runs after the superclass constructor, so the label and indicator views are already
     * available to initAnimator.
     */
    private void initState() {
        if (AndroidInstantRuntime.support($ipChange, "17660")) {
            $ipChange.ipc$dispatch("17660", new Object[]{this});
            return;
        }
        initAnimator();
    }

    /**
     * Values outside 0..1 are ignored. The label scale is interpolated linearly: with startScale 1
     * and endScale 0.75, a fraction of 0.5 gives 0.875.
     */
    private void setAnimateFraction(float fraction) {
        if (AndroidInstantRuntime.support($ipChange, "17780")) {
            $ipChange.ipc$dispatch("17780", new Object[]{this, Float.valueOf(fraction)});
            return;
        }
        if (fraction > 1 || fraction < 0) {
            return;
        }
        TextView label = getLabel();
        ImageView mustFillIndicator = getMustFillIndicator();
        float newScale = startScale + (endScale - startScale) * fraction;
        label.setScaleX(newScale);
        label.setScaleY(newScale);
        // Because startTranslationY is 0, fraction times the difference equals the full
        // interpolated value. At fraction 1 the asterisk sits at endTranslationY.
        float newTranslationY = fraction * (endTranslationY - startTranslationY);
        mustFillIndicator.setTranslationY(newTranslationY);
    }

    /**
     * Does nothing when already collapsed. Otherwise it runs collapseAnimator or jumps straight to
     * fraction 0.
     */
    @Override
    protected void collapse(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "17020")) {
            $ipChange.ipc$dispatch("17020", new Object[]{this, animate});
            return;
        }
        if (!expanded) {
            return;
        }
        if (animate) {
            collapseAnimator.start();
        } else {
            setAnimateFraction(0);
        }
        expanded = false;
    }

    /**
     * After the base class drops focus, an empty field collapses the label and dims it. Non-empty
     * text keeps the label expanded in the filled color.
     */
    @Override
    protected void endInputting(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "17086")) {
            $ipChange.ipc$dispatch("17086", new Object[]{this, animate});
            return;
        }
        super.endInputting(animate);
        if (getEditText().getText().length() == 0) {
            collapse(animate);
            mLabel.setTextColor(emptyLabelColor);
        } else {
            mLabel.setTextColor(filledLabelColor);
        }
    }

    /**
     * Does nothing when already expanded. Otherwise it runs expandAnimator or jumps straight to
     * fraction 1.
     */
    @Override
    protected void expand(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "17110")) {
            $ipChange.ipc$dispatch("17110", new Object[]{this, animate});
            return;
        }
        if (expanded) {
            return;
        }
        if (animate) {
            expandAnimator.start();
        } else {
            setAnimateFraction(1);
        }
        expanded = true;
    }

    /**
     * Casts the base alert view, which fails if the layout supplies a different type.
     */
    protected FormAlertTextView getAlert() {
        if (AndroidInstantRuntime.support($ipChange, "17214")) {
            return (FormAlertTextView)$ipChange.ipc$dispatch("17214", new Object[]{this});
        }
        return (FormAlertTextView) mAlert;
    }

    /**
     * Resolves the alert from the multi-line layout by id.
     */
    @Override
    protected AbstractTextView getAlertViewInParent() {
        if (AndroidInstantRuntime.support($ipChange, "17227")) {
            return (AbstractTextView)$ipChange.ipc$dispatch("17227", new Object[]{this});
        }
        return findViewById(R.id.atv_alert);
    }

    /**
     * Casts the base edit text to the adjustable edit text used by this layout.
     */
    protected FormAdjustableEditText getEditText() {
        if (AndroidInstantRuntime.support($ipChange, "17262")) {
            return (FormAdjustableEditText)$ipChange.ipc$dispatch("17262", new Object[]{this});
        }
        return (FormAdjustableEditText) mAbstractEditText;
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        if (AndroidInstantRuntime.support($ipChange, "17373")) {
            return (AbstractEditText)$ipChange.ipc$dispatch("17373", new Object[]{this});
        }
        return findViewById(R.id.input);
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        if (AndroidInstantRuntime.support($ipChange, "17452")) {
            return (AbstractTextView)$ipChange.ipc$dispatch("17452", new Object[]{this});
        }
        return findViewById(R.id.label_float);
    }

    /**
     * Layout inflated for this row. It must contain the input, label_float, atv_alert and
     * rav_must_fill ids used by the lookups here.
     */
    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "17487")) {
            return (Integer)$ipChange.ipc$dispatch("17487", new Object[]{this});
        }
        return R.layout._ui_private_form_input_multi_line_layout;
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        if (AndroidInstantRuntime.support($ipChange, "17561")) {
            return (AbstractImageView)$ipChange.ipc$dispatch("17561", new Object[]{this});
        }
        return findViewById(R.id.rav_must_fill);
    }

    ////////////////Animation//////////////////
    protected void initAnimator() {
        // Derives the scale and asterisk shift from the collapsed and expanded dimensions, then
        // builds one animator for each direction.
        if (AndroidInstantRuntime.support($ipChange, "17638")) {
            $ipChange.ipc$dispatch("17638", new Object[]{this});
            return;
        }
        TextView label = getLabel();
        getMustFillIndicator();

        // Pixel dimensions are converted to float, so the ratio below is not truncated.
        float startHeight = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);

        float startTextSize = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_text_size);
        float endTextSize = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_text_size);

        startScale = 1;
        // endScale is the ratio of expanded to collapsed text size. With sizes of 16 and 12,
        // endScale is 0.75, and a collapsed height of 24 gives an endHeight of 18.
        endScale = endTextSize / startTextSize;
        float endHeight = startHeight * endScale;

        // Scaling around the top-left corner keeps the label anchored there while it shrinks or
        // grows.
        label.setPivotX(0);
        label.setPivotY(0);

        startTranslationY = 0;
        // Half of the label height change. With heights of 24 and 18 this is -3, so the asterisk
        // moves up 3 px to stay centered on the label.
        endTranslationY = -(startHeight - endHeight) / 2;

        // Collapse runs the fraction from 1 down to 0, the reverse of expandAnimator.
        collapseAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("fraction", 1.0f, 0.0f)
        );
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(animationDuration);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (AndroidInstantRuntime.support($ipChange, "16903")) {
                    $ipChange.ipc$dispatch("16903", new Object[]{this, animation});
                    return;
                }
                // Reads the named property value defined in the PropertyValuesHolder above.
                float fraction = (float) animation.getAnimatedValue("fraction");
                setAnimateFraction(fraction);
            }
        });

        expandAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("fraction", 0.0f, 1.0f)
        );
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(animationDuration);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (AndroidInstantRuntime.support($ipChange, "16922")) {
                    $ipChange.ipc$dispatch("16922", new Object[]{this, animation});
                    return;
                }
                float fraction = (float) animation.getAnimatedValue("fraction");
                setAnimateFraction(fraction);
            }
        });
    }

    /**
     * A cancelled collapse is restored to fully expanded, and a cancelled expand to fully
     * collapsed. The label and the expanded flag return to their state before the animation began.
     */
    @Override
    protected void resetAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "17707")) {
            $ipChange.ipc$dispatch("17707", new Object[]{this});
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
            setAnimateFraction(1);
            expanded = true;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
            setAnimateFraction(0);
            expanded = false;
        }
    }

    /**
     * Focus is taken first through super, then the label expands and turns the focused color.
     */
    @Override
    protected void startInputting(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "17789")) {
            $ipChange.ipc$dispatch("17789", new Object[]{this, animate});
            return;
        }
        super.startInputting(animate);
        expand(animate);
        mLabel.setTextColor(focusedLabelColor);
    }
}
