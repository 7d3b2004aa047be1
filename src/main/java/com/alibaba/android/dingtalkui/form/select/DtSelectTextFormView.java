/*
 * Form row that shows a floating label over a selectable text value, with an optional hint line
 * and a required-field indicator. Construction reads android:hint into hasHint and hintText, sizes
 * the label and indicator for either the collapsed or the expanded layout, and builds two
 * animators that move between those poses. When no hint is set, setText animates the label and
 * indicator: empty text collapses them and hides the content view, and any other text expands them
 * and shows it. When a hint is set, the label stays in the expanded layout and setText only swaps
 * which of content and hint is visible. isExpanded keeps expand and collapse from restarting an
 * animator for a state already reached.
 */
package com.alibaba.android.dingtalkui.form.select;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.form.privatewidget.FormContentTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormHintTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.interfaces.HasArrow;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * <p>文字选择表单</p>
 */
public class DtSelectTextFormView extends AbstractSelectFormView implements HasArrow {

    /**
     * Every method below first checks this field through AndroidInstantRuntime.support with its
     * own string id; when that returns true the call goes to ipc$dispatch with the receiver and
     * arguments, and the rest of the body does not run (a method with a result returns the
     * dispatched value instead).
     */
    private static transient /* synthetic */ IpChange $ipChange;
    protected final int CHOICE_THRESHOLD = 5;
    private final String tag = "SelectTextFormView";
    /**
     * Label text colours, read once per instance: the collapsed one is applied by
     * collapseLabelAndMustFillIndicator, the expanded one by expandLabelAndMustFillIndicator.
     */
    private final int collapsedLabelColor = getResources().getColor(R.color.ui_common_content_fg_color_alpha_88);
    private final int expandedLabelColor = getResources().getColor(R.color.ui_common_level2_base_color);

    /**
     * Dimensions are read as whole pixels through getDimensionPixelOffset and kept as floats, so
     * the layout and animation arithmetic below stays in float until it is rounded.
     */
    private final float collapsedLabelHeight = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_height);
    private final float collapsedLabelTextSize = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_text_size);

    private final float expandedLabelHeight = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_height);
    private final float expandedLabelTextSize = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_text_size);

    private final float collapsedLabelMarginTop = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_collapsed_margin_top);
    private final float expandedLabelMarginTop = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_text_label_float_expanded_margin_top);

    /**
     * Side length of the required-field indicator, used as its height when centring it against the
     * label.
     */
    private final float mustFillIndicatorSize = getResources()
            .getDimensionPixelOffset(R.dimen.ui_common_image_must_fill_indicator_height_width);

    /**
     * Length of each of the two animators, in milliseconds.
     */
    private final int animationDuration = 100;
    /**
     * 标记当前 label 是否处于浮起状态
     */
    private boolean isExpanded = false;
    /**
     * 标记当前 {@link FormHintTextView} 是否显示
     */
    private boolean hasHint = false;
    /**
     * Stays null unless android:hint is non-empty; applyHintText then sets null text on a hint
     * view that is GONE.
     */
    private String hintText;
    private FormContentTextView contentView;
    private FormHintTextView hintView;
    /**
     * Both are built once by initAnimator; collapse runs the label from the expanded pose (deltaY
     * offset, fromScale) back to translation 0 and scale 1, and expand runs the reverse.
     */
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    /**
     * Attached by setText only around a collapse call. With no start delay, ValueAnimator.start()
     * calls start listeners before it returns, so this callback still fires even though setText
     * removes the listener right after starting.
     */
    private Animator.AnimatorListener collapseListener = new Animator.AnimatorListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onAnimationStart(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21694")) {
                ipChange.ipc$dispatch("21694", new Object[]{this, animation});
                return;
            }
            // Hides the content instead of clearing it, so an emptied row shows only the label.
            contentView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21622")) {
                ipChange.ipc$dispatch("21622", new Object[]{this, animation});
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21612")) {
                ipChange.ipc$dispatch("21612", new Object[]{this, animation});
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21628")) {
                ipChange.ipc$dispatch("21628", new Object[]{this, animation});
            }
        }
    };
    /**
     * Counterpart of collapseListener, attached by setText only around an expand call and relying
     * on the same synchronous start callback.
     */
    private Animator.AnimatorListener expandListener = new Animator.AnimatorListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onAnimationStart(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21754")) {
                ipChange.ipc$dispatch("21754", new Object[]{this, animation});
                return;
            }
            // Shows the content view as the label starts moving, so the new text appears together
            // with the animation.
            contentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21741")) {
                ipChange.ipc$dispatch("21741", new Object[]{this, animation});
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21733")) {
                ipChange.ipc$dispatch("21733", new Object[]{this, animation});
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21748")) {
                ipChange.ipc$dispatch("21748", new Object[]{this, animation});
            }
        }
    };

    /**
     * Each constructor ends with initialize; the one-argument form passes null attributes, so only
     * theme defaults can supply a hint.
     */
    public DtSelectTextFormView(@NonNull Context context) {
        super(context);
        initialize(null);
    }

    public DtSelectTextFormView(
            @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public DtSelectTextFormView(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    /**
     * Reads android:hint from the DtSelectTextFormView styleable and recycles the TypedArray
     * before the value is used. Only a non-empty hint sets hasHint; a missing or empty hint leaves
     * hasHint false and hintText null, which selects the collapsed layout and the animated setText
     * path.
     */
    private void parseAttributes(AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22215")) {
            ipChange.ipc$dispatch("22215", new Object[]{this, attrs});
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DtSelectTextFormView);
        String hint = ta.getString(R.styleable.DtSelectTextFormView_android_hint);
        ta.recycle();

        if (hint != null && !TextUtils.isEmpty(hint)) {
            hasHint = true;
            hintText = hint;
        }
    }

    /**
     * parseAttributes must run first, because the three layout steps after it all branch on
     * hasHint. applyHintText reads hintView, which only findViews assigns, so findViews has to
     * have run before this point.
     */
    private void initialize(AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22225")) {
            ipChange.ipc$dispatch("22225", new Object[]{this, attrs});
            return;
        }
        parseAttributes(attrs);
        updateLabelLayout();
        updateMustFillIndicatorMargin();
        applyHintText();

        initAnimator();
    }

    /**
     * The hint view is shown only when hasHint is true; otherwise it is GONE and takes no space in
     * the row.
     */
    private void applyHintText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22131")) {
            ipChange.ipc$dispatch("22131", new Object[]{this});
            return;
        }
        hintView.setText(hintText);
        hintView.setVisibility(hasHint ? VISIBLE : GONE);
    }

    /**
     * Sets the label's top margin, height and pixel text size for one of two fixed layouts:
     * collapsed when there is no hint, expanded when there is. Adding 0.5f before the int cast
     * rounds these non-negative values to the nearest pixel, e.g. 10.6 becomes 11 and 10.4 becomes
     * 10. In the no-hint case the expanded look is later reached only through scale and
     * translation, never by changing these params.
     */
    private void updateLabelLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22139")) {
            ipChange.ipc$dispatch("22139", new Object[]{this});
            return;
        }
        FormLabelTextView labelView = super.getLabel();
        ViewGroup.MarginLayoutParams labelViewLP = (ViewGroup.MarginLayoutParams)labelView.getLayoutParams();
        if (!hasHint) {
            labelViewLP.topMargin = (int)(collapsedLabelMarginTop + 0.5f);
            labelViewLP.height = (int)(collapsedLabelHeight + 0.5f);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, collapsedLabelTextSize);
        } else {
            labelViewLP.topMargin = (int)(expandedLabelMarginTop + 0.5f);
            labelViewLP.height = (int)(expandedLabelHeight + 0.5f);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expandedLabelTextSize);
        }
    }

    /**
     * Centres the required-field indicator vertically on the label: top margin equals label top
     * margin plus (label height minus indicator size) / 2, rounded. Example: margin 8, height 20,
     * indicator 6 gives 8 + 7 = 15. The branch mirrors updateLabelLayout, so label and indicator
     * always use the same layout.
     */
    private void updateMustFillIndicatorMargin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22170")) {
            ipChange.ipc$dispatch("22170", new Object[]{this});
            return;
        }
        ViewGroup.MarginLayoutParams mustFillIndicatorLP =
                (ViewGroup.MarginLayoutParams)super.getMustFillIndicator().getLayoutParams();
        float mustFillIndicatorH = mustFillIndicatorSize;
        if (!hasHint) {
            mustFillIndicatorLP.topMargin = (int)(collapsedLabelMarginTop
                    + (collapsedLabelHeight - mustFillIndicatorH) / 2f + 0.5f);
        } else {
            mustFillIndicatorLP.topMargin = (int)(expandedLabelMarginTop
                    + (expandedLabelHeight - mustFillIndicatorH) / 2f + 0.5f);
        }
    }

    /**
     * Builds both animators from three named float channels, scale, transY and
     * mustFillIndicatorTransY, which the update listeners read back by name and apply to the label
     * and indicator. The two animators share endpoints in reverse order, so collapse ends at the
     * rest pose and expand ends at deltaY offset with fromScale.
     */
    private void initAnimator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22101")) {
            ipChange.ipc$dispatch("22101", new Object[]{this});
            return;
        }
        final AbstractTextView labelView = getLabel();
        final DtRedAsteriskView mustFillIndicatorView = getMustFillIndicator();

        // Vertical shift between the two layouts' label top margins; e.g. expanded 4 and collapsed
        // 12 give -8, which moves the label up by 8 px.
        final float deltaY = expandedLabelMarginTop - collapsedLabelMarginTop;
        // Scale that makes collapsed-size text appear at expanded size; e.g. 16 / 12 is about
        // 1.33.
        final float fromScale = expandedLabelTextSize / collapsedLabelTextSize;
        // labelView 在展开态的逻辑高度，为啥是逻辑高度，因为 group 向子控件请求高度时，由于 label 的缩放，子控件本身获知不到真实的高度
        final float logicalExpandedLabelHeight = collapsedLabelHeight * fromScale;

        // Scaling about the top-left corner keeps the label's left edge and top fixed, so only
        // transY moves it vertically.
        labelView.setPivotX(0);
        labelView.setPivotY(0);
        // 展开态小红点的中心点与收起态小红点的中心点的差值
        final float deltaIndicatorY = expandedLabelMarginTop + (logicalExpandedLabelHeight - mustFillIndicatorSize) / 2 - 
                (collapsedLabelMarginTop + (collapsedLabelHeight - mustFillIndicatorSize) / 2);

        // 收起过程需要操作的属性
        PropertyValuesHolder collapseScaleProp, collapseTransYProp;
        // 展开过程需要操作的属性
        PropertyValuesHolder expandScaleProp, expandTransYProp;
        // 收起过程小红点需要操作的属性
        PropertyValuesHolder mustFillIndicatorCollapseProp;
        // 展开过程小红点需要操作的属性
        PropertyValuesHolder mustFillIndicatorExpandProp;

        // Worked example for deltaIndicatorY: expanded margin 4, collapsed margin 12, collapsed
        // height 18, indicator 6 and fromScale 1.33 give a logical height of 24, so (4 + 9) - (12
        // + 6) = -5. Each holder name must match a getAnimatedValue key in the update listeners;
        // an unmatched name returns null and the float cast throws a NullPointerException on
        // unboxing.
        collapseScaleProp = PropertyValuesHolder.ofFloat("scale", fromScale, 1f);
        collapseTransYProp = PropertyValuesHolder.ofFloat("transY", deltaY, 0f);
        expandScaleProp = PropertyValuesHolder.ofFloat("scale", 1f, fromScale);
        expandTransYProp = PropertyValuesHolder.ofFloat("transY", 0f, deltaY);
        mustFillIndicatorCollapseProp = PropertyValuesHolder.ofFloat("mustFillIndicatorTransY", deltaIndicatorY, 0f);
        mustFillIndicatorExpandProp = PropertyValuesHolder.ofFloat("mustFillIndicatorTransY", 0f, deltaIndicatorY);

        // Both animators use the same interpolator and duration, so collapsing and expanding take
        // the same time.
        collapseAnimator = ValueAnimator.ofPropertyValuesHolder(collapseScaleProp, collapseTransYProp, mustFillIndicatorCollapseProp);
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(animationDuration);
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            // A cancelled collapse snaps the label and indicator back to the expanded pose, the
            // collapse's starting values, instead of leaving them mid-way; isExpanded is not
            // changed here.
            @Override
            public void onAnimationCancel(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21276")) {
                    ipChange.ipc$dispatch("21276", new Object[]{this, animation});
                    return;
                }
                labelView.setTranslationY(deltaY);
                labelView.setScaleX(fromScale);
                labelView.setScaleY(fromScale);
                mustFillIndicatorView.setTranslationY(deltaIndicatorY);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21280")) {
                    ipChange.ipc$dispatch("21280", new Object[]{this, animator});
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21286")) {
                    ipChange.ipc$dispatch("21286", new Object[]{this, animator});
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21291")) {
                    ipChange.ipc$dispatch("21291", new Object[]{this, animator});
                }
            }
        });
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21352")) {
                    ipChange.ipc$dispatch("21352", new Object[]{this, animation});
                    return;
                }
                // Applies each frame's values; the same scale goes to both axes so the label text
                // keeps its proportions.
                float transY = (float) animation.getAnimatedValue("transY");
                labelView.setTranslationY(transY);
                float scale = (float) animation.getAnimatedValue("scale");
                labelView.setScaleX(scale);
                labelView.setScaleY(scale);
                mustFillIndicatorView.setTranslationY(
                        (float) animation.getAnimatedValue("mustFillIndicatorTransY"));
            }
        });

        expandAnimator = ValueAnimator.ofPropertyValuesHolder(expandScaleProp, expandTransYProp, mustFillIndicatorExpandProp);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(animationDuration);
        expandAnimator.addListener(new Animator.AnimatorListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAnimationStart(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21560")) {
                    ipChange.ipc$dispatch("21560", new Object[]{this, animator});
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21396")) {
                    ipChange.ipc$dispatch("21396", new Object[]{this, animator});
                }
            }

            // A cancelled expand snaps back to the rest pose of translation 0 and scale 1, the
            // expand's starting values.
            @Override
            public void onAnimationCancel(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21383")) {
                    ipChange.ipc$dispatch("21383", new Object[]{this, animation});
                    return;
                }
                labelView.setTranslationY(0f);
                labelView.setScaleX(1f);
                labelView.setScaleY(1f);
                mustFillIndicatorView.setTranslationY(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21472")) {
                    ipChange.ipc$dispatch("21472", new Object[]{this, animator});
                }
            }
        });
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "21573")) {
                    ipChange.ipc$dispatch("21573", new Object[]{this, animation});
                    return;
                }
                // Same per-frame application as the collapse animator, reading the expand
                // animator's channels.
                float transY = (float) animation.getAnimatedValue("transY");
                labelView.setTranslationY(transY);
                float scale = (float) animation.getAnimatedValue("scale");
                labelView.setScaleX(scale);
                labelView.setScaleY(scale);
                mustFillIndicatorView.setTranslationY(
                        (float) animation.getAnimatedValue("mustFillIndicatorTransY"));
            }
        });
    }

    /**
     * Starts the collapse only when isExpanded is true and clears the flag at once, so repeated
     * calls do nothing. The flag changes when the animation starts, not when it ends.
     */
    protected void collapse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21769")) {
            ipChange.ipc$dispatch("21769", new Object[]{this});
        } else if (isExpanded) {
            collapseAnimator.start();
            isExpanded = false;
        }
    }

    /**
     * Collapses if needed, and always sets the collapsed label colour, even when no animation ran.
     */
    protected void collapseLabelAndMustFillIndicator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21772")) {
            ipChange.ipc$dispatch("21772", new Object[]{this});
            return;
        }
        collapse();
        super.getLabel().setTextColor(collapsedLabelColor);
    }

    /**
     * Starts the expand only when isExpanded is false and sets the flag at once, so repeated calls
     * do nothing.
     */
    protected void expand() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21774")) {
            ipChange.ipc$dispatch("21774", new Object[]{this});
        } else if (!isExpanded) {
            expandAnimator.start();
            isExpanded = true;
        }
    }

    /**
     * Expands if needed, and always sets the expanded label colour, even when no animation ran.
     */
    protected void expandLabelAndMustFillIndicator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21777")) {
            ipChange.ipc$dispatch("21777", new Object[]{this});
            return;
        }
        expand();
        super.getLabel().setTextColor(expandedLabelColor);
    }

    @CallSuper
    @Override
    protected void findViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21779")) {
            ipChange.ipc$dispatch("21779", new Object[]{this});
            return;
        }
        super.findViews();
        contentView = findViewById(R.id.content);
        hintView = findViewById(R.id.hint);
    }

    @Nullable
    @Override
    protected AbstractImageView getIndicatorInParent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21906")) {
            return (AbstractImageView)ipChange.ipc$dispatch("21906", new Object[]{this});
        }
        return findViewById(R.id.av_arrow);
    }

    @Nullable
    @Override
    protected AbstractTextView getLabelViewInParent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21942")) {
            return (AbstractTextView)ipChange.ipc$dispatch("21942", new Object[]{this});
        }
        return findViewById(R.id.label_float);
    }

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21978")) {
            return ((Integer)ipChange.ipc$dispatch("21978", new Object[]{this})).intValue();
        }
        return R.layout._ui_private_form_select_text_layout;
    }

    @Nullable
    @Override
    protected AbstractImageView getMustFillIndicatorViewInParent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21992")) {
            return (AbstractImageView)ipChange.ipc$dispatch("21992", new Object[]{this});
        }
        return findViewById(R.id.rav_must_fill);
    }

    /**
     * Returns the content view's text as a String, so after setText("") it returns an empty
     * string.
     */
    public String getText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22001")) {
            return (String)ipChange.ipc$dispatch("22001", new Object[]{this});
        }
        return contentView.getText().toString();
    }

    /**
     * 在 View 与窗口脱离关联时会被调用，可以在这个方法里做一些释放资源的工作。
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22234")) {
            ipChange.ipc$dispatch("22234", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Ending a running animator here moves label and indicator to that animator's end pose,
        // which matches isExpanded.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            // end(), unlike cancel(), applies the final animated values through the update
            // listener, so the snap-back in the cancel callbacks does not run here.
            collapseAnimator.end();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.end();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22343")) {
            ipChange.ipc$dispatch("22343", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        super.setEnabled(enabled);
        contentView.setEnabled(enabled);
    }

    /**
     * Stores the text in the content view, then updates the label by one of two paths chosen by
     * hasHint. Only the exact empty string counts as empty; whitespace such as " " is treated as a
     * value.
     */
    public void setText(@NonNull String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22350")) {
            ipChange.ipc$dispatch("22350", new Object[]{this, text});
            return;
        }
        contentView.setText(text);
        // No hint: the visibility listener is added only for this call and removed straight after.
        // If the label is already in the requested state, no animator starts and the content
        // visibility is left as it was.
        if (!hasHint) {
            if ("".equals(text)) {
                collapseAnimator.addListener(collapseListener);
                collapseLabelAndMustFillIndicator();
                collapseAnimator.removeListener(collapseListener);
            } else {
                expandAnimator.addListener(expandListener);
                expandLabelAndMustFillIndicator();
                expandAnimator.removeListener(expandListener);
            }
        } else {
            // With a hint the label never animates; the hint stands in for empty content, e.g.
            // setText("") hides the content and shows the hint.
            if ("".equals(text)) {
                contentView.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
            }
        }
    }
}
