/*
 * A single-line form input with a floating label. While the field is empty and idle, the label
 * rests at its collapsed position and size. When input starts, it grows and moves to its expanded
 * position. A 0-to-1 fraction drives both the label and the must-fill indicator, set either by two
 * ValueAnimators or directly. Whether a hint is present selects one of two sets of margins.
 * setHint rebuilds the margins, the animators and the hint layout whenever that presence flips. A
 * clear button appears only while the field is focused and non-empty; it empties the text and then
 * forwards the click to an optional listener.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormFixedEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtDeleteImageButton;

public class DtSingleLineInputFormView extends AbstractInputFormView {
    /** -------------------------------------------------------- Color -------------------------------------------------------- */
    private final int contentFgColorAlpha88 = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
    private final int filledLabelColor = getResources().getColor(R.color.ui_common_level2_base_color);
    private final int focusedLabelColor = getResources().getColor(R.color.ui_common_blue1_color);

    /** -------------------------------------------------------- Size -------------------------------------------------------- */
    private final int collapsedTopMarginNoHint = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_non_hint);
    private final int collapsedTopMarginWithHint = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_with_hint);
    private final int clearButtonBottomMarginNoHint = getResources().getDimensionPixelOffset(R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_non_hint);
    private final int clearButtonBottomMarginWithHint = getResources().getDimensionPixelOffset(R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_with_hint);

    /** -------------------------------------------------------- Animation -------------------------------------------------------- */
    private final int durationMs = 100;
    /**
     * Start values are always 0, so translations are relative to the resting position that the
     * layout margins already give.
     */
    private float startTranslationY;
    private float endTranslationY;
    /**
     * A scale of 1 means the laid-out label is already at collapsed size; expandedScale is the
     * ratio of expanded to collapsed text size.
     */
    private float collapsedScale;
    private float expandedScale;
    private float startIndicatorTranslationY;
    private float endIndicatorTranslationY;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;

    /**
     * Holds the target state and flips as soon as an animation starts, not when it ends; this
     * keeps collapse and expand from restarting the same animation.
     */
    private boolean expanded = false;
    /**
     * Caches the last applied visibility so updateClearButtonVisibility can skip redundant
     * setVisibility calls.
     */
    private boolean clearButtonShown = false;
    private DtDeleteImageButton clearButton;
    /**
     * Optional extra callback, run after the built-in clear action.
     */
    private View.OnClickListener clearButtonClickListener;

    /** -------------------------------------------------------- Ctor -------------------------------------------------------- */
    public DtSingleLineInputFormView(@NonNull Context context) {
        super(context);

        init();
    }

    public DtSingleLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DtSingleLineInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /** -------------------------------------------------------- Init -------------------------------------------------------- */
    private void updateLabelMargins(boolean hasHint) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLabel().getLayoutParams();
        if (hasHint) {
            lp.topMargin = collapsedTopMarginWithHint;
        } else {
            lp.topMargin = collapsedTopMarginNoHint;
        }
        getLabel().setLayoutParams(lp);

        int dimen = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
        ViewGroup.MarginLayoutParams indicatorLp = (ViewGroup.MarginLayoutParams) getMustFillIndicator().getLayoutParams();
        int size = getResources().getDimensionPixelOffset(R.dimen.ui_common_image_must_fill_indicator_height_width);
        // 必填标识与折叠态标签垂直居中对齐
        indicatorLp.topMargin = lp.topMargin + (int) (dimen / 2 - size / 2 + 0.5f);
        getMustFillIndicator().setLayoutParams(indicatorLp);
    }

    /**
     * The order matters: margins first, then animator geometry derived from the same collapsed
     * margins, then the hint-dependent layout. clearButton is dereferenced here, so findViews must
     * have assigned it before this runs.
     */
    private void init() {
        updateLabelMargins(mHasHint);
        initAnimator(mHasHint);
        applyHintLayout(mHasHint);

        // Setting the text to empty also reaches onTextChanged, which hides the button again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText().setText("");

                if (clearButtonClickListener != null) {
                    clearButtonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Without a hint, the edit text is GONE so the collapsed label occupies the field until
     * startInputting shows it. The clear button's bottom margin follows the same mode.
     */
    private void applyHintLayout(boolean hasHint) {
        ViewGroup.MarginLayoutParams clearButtonLp = (ViewGroup.MarginLayoutParams) clearButton.getLayoutParams();
        if (hasHint) {
            getEditText().setVisibility(VISIBLE);
            clearButtonLp.bottomMargin = clearButtonBottomMarginWithHint;
        } else {
            getEditText().setVisibility(GONE);
            clearButtonLp.bottomMargin = clearButtonBottomMarginNoHint;
        }
        clearButton.setLayoutParams(clearButtonLp);
    }

    private void updateClearButtonVisibility() {
        // Shown only when focused and non-empty: a focused field holding "a" shows it; an
        // unfocused one, or an empty focused one, hides it.
        boolean shown = getEditText().hasFocus() && !TextUtils.isEmpty(mAbstractEditText.getText().toString());
        if (shown == clearButtonShown) {
            return;
        }
        clearButtonShown = shown;
        if (clearButtonShown) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    /**
     * @param fraction 动画因子 [0, 1]，0 表示动画起点，1 表示动画终点
     */
    private void setAnimateFraction(float fraction) {
        // 超出 [0, 1] 忽略
        if (fraction > 1 || fraction < 0) {
            return;
        }
        TextView label = getLabel();
        ImageView mustFillIndicator = getMustFillIndicator();
        // 1、translationY
        label.setTranslationY((endTranslationY - startTranslationY) * fraction);
        // 2、scale
        float scale = (expandedScale - collapsedScale) * fraction + collapsedScale;
        label.setScaleX(scale);
        label.setScaleY(scale);
        // 3、必填标识图标随标签纵向移动
        mustFillIndicator.setTranslationY((endIndicatorTranslationY - startIndicatorTranslationY) * fraction);
    }

    @Override
    protected void collapse(boolean animate) {
        if (expanded) {
            if (animate) {
                collapseAnimator.start();
            } else {
                setAnimateFraction(0f);
            }
            expanded = false;
        }
    }

    @Override
    protected void endInputting(boolean animate) {
        super.endInputting(animate);
        if (getEditText().getText().length() == 0) {
            mLabel.setTextColor(contentFgColorAlpha88);
            // 内容为空时折叠标签
            collapse(animate);
        } else {
            mLabel.setTextColor(filledLabelColor);
        }
        // Resets the cache together with the visibility so the next updateClearButtonVisibility
        // compares against the real state.
        clearButtonShown = false;
        // 隐藏清除按钮
        clearButton.setVisibility(GONE);
    }

    @Override
    protected void expand(boolean animate) {
        if (!expanded) {
            if (animate) {
                expandAnimator.start();
            } else {
                setAnimateFraction(1f);
            }
            expanded = true;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // init relies on this assignment to attach its click listener.
        clearButton = (DtDeleteImageButton) findViewById(R.id.bt_clear);
    }

    protected FormAlertTextView getAlert() {
        return (FormAlertTextView) mAlert;
    }

    @Override
    protected AbstractTextView getAlertViewInParent() {
        return (AbstractTextView) findViewById(R.id.atv_alert);
    }

    protected FormFixedEditText getEditText() {
        return (FormFixedEditText) mAbstractEditText;
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        return (AbstractEditText) findViewById(R.id.input);
    }

    @Override
    protected AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(R.id.label_float);
    }

    @Override
    protected int getLayoutId() {
        return R.layout._ui_private_form_input_single_line_layout;
    }

    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(R.id.rav_must_fill);
    }

    /**
     * Computes the animation geometry for one hint mode and replaces both animators. For example,
     * margins of 10 px collapsed and 30 px expanded give endTranslationY = 20. Text sizes of 16
     * and 24 give expandedScale = 1.5.
     */
    protected void initAnimator(boolean hasHint) {
        float h = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
        float collapsedTextSize = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_text_size);
        float expandedTextSize = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_text_size);

        float collapsedTopMargin;
        float expandedTopMargin;
        if (hasHint) {
            collapsedTopMargin = collapsedTopMarginWithHint;
            expandedTopMargin = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_with_hint);
        } else {
            collapsedTopMargin = collapsedTopMarginNoHint;
            expandedTopMargin = getResources().getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_non_hint);
        }

        startTranslationY = 0f;
        endTranslationY = expandedTopMargin - collapsedTopMargin;
        collapsedScale = 1f;
        expandedScale = expandedTextSize / collapsedTextSize;

        TextView label = getLabel();
        // A top-left pivot keeps the label's left and top edges fixed while it scales, so its
        // height grows downward to h * expandedScale.
        label.setPivotX(0f);
        label.setPivotY(0f);

        // 让其与 label 置中对齐，也即根据自身大小和 label 的高度计算两个起始位置 Translation
        float size = getResources().getDimensionPixelOffset(R.dimen.ui_common_image_must_fill_indicator_height_width);
        startIndicatorTranslationY = 0f;
        // The indicator's centre moves from the collapsed label's centre to the scaled label's
        // centre. With h = 20, size = 12, scale 1.5 and margins 10 and 30: 30 + 9 - (10 + 4) = 25.
        endIndicatorTranslationY = expandedTopMargin + (h * expandedScale - size) / 2f - (collapsedTopMargin + (h - size) / 2f);

        // 1、折叠 1 -> 0
        collapseAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("fraction", 1f, 0f));
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(durationMs);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((Float) animation.getAnimatedValue("fraction"));
            }
        });
        // 2、展开 0 -> 1
        expandAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("fraction", 0f, 1f));
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(durationMs);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((Float) animation.getAnimatedValue("fraction"));
            }
        });
    }

    @Override
    protected void onTextChanged(Editable s) {
        // Each edit re-evaluates the clear button, so it appears with the first character and
        // hides when the text is emptied.
        super.onTextChanged(s);
        updateClearButtonVisibility();
    }

    @Override
    protected void resetAnimation() {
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

    @Override
    public void setHint(String hintText) {
        boolean old = mHasHint;
        super.setHint(hintText);
        boolean hintChanged = old != mHasHint;
        if (hintChanged) {
            resetAnimation();
            updateLabelMargins(mHasHint);
            initAnimator(mHasHint);
            applyHintLayout(mHasHint);
        }
    }

    /**
     * 设置清除按钮的回调
     * @param onClickListener
     */
    public void setOnClearButtonClickListener(View.OnClickListener onClickListener) {
        clearButtonClickListener = onClickListener;
    }

    @Override
    protected void startInputting(boolean animate) {
        // Shown before anything else because the no-hint layout keeps the edit text GONE. It then
        // expands the label, applies the focus colour and rechecks the clear button.
        getEditText().setVisibility(VISIBLE);
        super.startInputting(animate);
        expand(animate);
        mLabel.setTextColor(focusedLabelColor);
        updateClearButtonVisibility();
    }
}
