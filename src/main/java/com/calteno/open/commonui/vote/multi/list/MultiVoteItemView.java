/*
 * Draws and drives one option row of a multi-choice vote. setData stores the option, config and
 * status, then either restyles the text and icon through applyState or, for status 3, goes through
 * finishVote, which fills in the percentage text and calls animateResult. animateResult runs a
 * ValueAnimator from 0 to 1 and keeps its value in progress. onDraw combines progress with the
 * option's ratio to paint a fill bar, and records the bar's bounds in resultRect for
 * getResultLocationRect. Each invalidate of this view also invalidates the MultiPolylineLayout
 * given to the constructor. Each method other than the constructor first asks
 * AndroidInstantRuntime.support about its id, and when that returns true it hands the call to
 * $ipChange instead of running its own body.
 */
package com.calteno.open.commonui.vote.multi.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.commonui.vote.multi.MultiVoteConfig;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 多选投票选项的单独展现View。
 */
public class MultiVoteItemView extends FrameLayout {
    /**
     * Shared by all instances; when a handler is registered for a method id, that method's body is
     * skipped and the call goes through this field.
     */
    private static transient IpChange $ipChange;

    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Border width in pixels, set to 2 in initPaints; onDraw insets the fill by this amount and
     * centers the border on half of it.
     */
    private int strokeWidth;

    private TextView titleView;
    private TextView resultNumView;
    private ImageView resultSelectView;

    private VoteItem item;
    /**
     * Share of votes for this option, copied from the item in finishVote; onDraw multiplies it by
     * the width and by progress to size the bar.
     */
    private float ratio;
    private MultiVoteConfig config;

    @VoteStatus
    private int status;
    /**
     * Animator fraction from 0 to 1, where 0 draws no bar; resetResult and the fallback branch of
     * applyState set it back to 0.
     */
    private float progress;
    private ValueAnimator animator;
    private View resultLayout;
    private MultiPolylineLayout polylineLayout;
    /**
     * Reused on every draw and returned as is by getResultLocationRect, so callers read whatever
     * the latest onDraw left, which is empty when no bar was drawn.
     */
    private RectF resultRect = new RectF();

    public MultiVoteItemView(Context context, MultiPolylineLayout polylineLayout) {
        super(context);
        // FrameLayout skips onDraw by default, and the border and bar are painted only in onDraw.
        setWillNotDraw(false);
        initPaints();
        initViews(context);
        this.polylineLayout = polylineLayout;
    }

    /**
     * Both paths end in resetResult: cancelling a running animator fires onAnimationCancel, which
     * calls it, and otherwise it is called directly.
     */
    private void cancelAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "27939")) {
            $ipChange.ipc$dispatch("27939", new Object[]{this});
        } else if (isAnimating()) {
            animator.cancel();
        } else {
            resetResult();
        }
    }

    /**
     * Runs at the start of each draw, so a change of status, selection or config only needs an
     * invalidate to show up in the paints.
     */
    private void updateColors() {
        if (AndroidInstantRuntime.support($ipChange, "27965")) {
            $ipChange.ipc$dispatch("27965", new Object[]{this});
        } else if (item != null && config != null) {
            // With status 3, a selected option uses the theme color passed with 0.1f to
            // VoteHelper.getColorWithAlpha for border and fill; an unselected one uses the default
            // border color for both when results are shown; every other case falls through to
            // default border and default background.
            if (3 == status) {
                if (item.isSelected()) {
                    strokePaint.setColor(
                            VoteHelper.getColorWithAlpha(config.getThemeColor(), 0.1f));
                    fillPaint.setColor(VoteHelper.getColorWithAlpha(config.getThemeColor(), 0.1f));
                    return;
                } else if (config.needShowResult()) {
                    strokePaint.setColor(config.getItemDefaultBorderColor());
                    fillPaint.setColor(config.getItemDefaultBorderColor());
                    return;
                }
            }
            strokePaint.setColor(config.getItemDefaultBorderColor());
            fillPaint.setColor(config.getItemDefaultBgColor());
        }
    }

    /**
     * Styles the title, the number and the icon for the given status without touching the
     * animator; finishVote and setData call it before any drawing that depends on the visibilities
     * it sets.
     */
    private void applyState(@NonNull MultiVoteConfig config, @VoteStatus int status, boolean isVisitor, @NonNull VoteItem item) {
        if (AndroidInstantRuntime.support($ipChange, "28018")) {
            $ipChange.ipc$dispatch("28018", new Object[]{this, config, status, isVisitor, item});
        } else {
            VoteHelper.configTextSize(titleView, config.getItemTitleTextSize());
            VoteHelper.configTextSize(resultNumView, config.getItemNumTextSize());
            ColorStateList titleColorList = config.getItemTextColor();
            int titleColor;
            // Status 1, or status 3 for a non-visitor when results are hidden, takes the color for
            // the negated enabled attribute; otherwise a selected option takes the theme color and
            // the rest take the enabled color.
            if (1 == status || (3 == status && !isVisitor && !config.needShowResult())) {
                titleColor = VoteHelper.getColorForState(titleColorList, -android.R.attr.state_enabled);
            } else if (item.isSelected()) {
                titleColor = config.getThemeColor();
            } else {
                titleColor = VoteHelper.getColorForState(titleColorList, android.R.attr.state_enabled);
            }
            titleView.setTextColor(titleColor);
            resultNumView.setTextColor(titleColor);
            LayoutParams params = (LayoutParams) resultSelectView.getLayoutParams();
            // Without both an icon and a positive size, the icon view is shrunk to 0 by 0, so a
            // later VISIBLE leaves no gap.
            if (config.getItemIcon() != 0 && config.getItemIconSize() > 0) {
                params.height = params.width = config.getItemIconSize();
                resultSelectView.setImageDrawable(DrawableUtils.deepTintDrawable(config.getItemIcon(), titleColor));
            } else {
                params.height = 0;
                params.width = 0;
                resultSelectView.setImageDrawable(null);
            }
            // Status 2 with a selected option swaps the number for the icon; status 3 for a
            // visitor shows the number when results are shown and otherwise the icon only on a
            // selected option; any other case hides both and clears progress, so no bar is drawn.
            if (2 == status && item.isSelected()) {
                resultNumView.setVisibility(View.GONE);
                resultSelectView.setVisibility(VISIBLE);
            } else if (3 == status && isVisitor) {
                resultNumView.setVisibility(config.needShowResult() ? VISIBLE : GONE);
                resultSelectView.setVisibility(config.needShowResult() || !this.item.isSelected() ? GONE : VISIBLE);
            } else {
                resultNumView.setVisibility(View.GONE);
                resultSelectView.setVisibility(GONE);
                progress = 0f;
            }

            setTitleRightPadding(resultLayout);

        }
    }

    private void initPaints() {
        if (AndroidInstantRuntime.support($ipChange, "28099")) {
            $ipChange.ipc$dispatch("28099", new Object[]{this});
        } else {
            strokeWidth = 2;
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        }
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "28136")) {
            $ipChange.ipc$dispatch("28136", new Object[]{this, context});
        } else {
            // Inflates into this view itself, so the lookups below search this view's own
            // children.
            inflate(context, R.layout.multi_vote_item_layout, this);
            titleView = findViewById(R.id.title);
            resultLayout = findViewById(R.id.result_layout);
            resultNumView = resultLayout.findViewById(R.id.result_num);
            resultSelectView = resultLayout.findViewById(R.id.result_select);

        }
    }

    /**
     * Keeps the shared MultiPolylineLayout repainted together with this row; does nothing when
     * none was passed in.
     */
    private void invalidateLayout() {
        if (AndroidInstantRuntime.support($ipChange, "28168")) {
            $ipChange.ipc$dispatch("28168", new Object[]{this});
        } else {
            if (polylineLayout != null) {
                polylineLayout.invalidate();
            }
        }
    }

    private boolean isAnimating() {
        return AndroidInstantRuntime.support($ipChange, "28192") ? ((Boolean) $ipChange.ipc$dispatch("28192", new Object[]{this})).booleanValue() : animator != null && animator.isRunning();
    }

    /**
     * Returns to the look before any animation: number hidden at full alpha, icon shown only for a
     * selected option, and progress 0 so onDraw fills the whole row instead of a bar.
     */
    private void resetResult() {
        if (AndroidInstantRuntime.support($ipChange, "28279")) {
            $ipChange.ipc$dispatch("28279", new Object[]{this});
        } else {
            resultNumView.setVisibility(GONE);
            resultNumView.setAlpha(1.0f);
            resultSelectView.setVisibility(item.isSelected() ? VISIBLE : GONE);
            setTitleRightPadding(resultLayout);
            progress = 0f;
        }
    }

    /**
     * The cancel at the start resets the result views first, so a second call restarts from
     * progress 0 rather than from the old animator's value.
     */
    private void animateResult(boolean isAnimation) {
        if (AndroidInstantRuntime.support($ipChange, "28372")) {
            $ipChange.ipc$dispatch("28372", new Object[]{this, isAnimation});
            return;
        }
        cancelAnimation();
        // With results hidden no animator is created, progress stays as reset, and only the
        // selection icon marks the choice.
        if (config.needShowResult() == false) {
            resultNumView.setVisibility(GONE);
            resultSelectView.setVisibility(item.isSelected() ? VISIBLE : GONE);
            setTitleRightPadding(resultLayout);
            invalidate();
        } else {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            // With zero duration the same start, update and end callbacks still run, so the result
            // appears at once through the same code path.
            animator.setDuration(isAnimation ? 500 : 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (AndroidInstantRuntime.support($ipChange, "27747")) {
                        $ipChange.ipc$dispatch("27747", new Object[]{this, animator});
                    } else if (animator.getAnimatedValue() instanceof Float) {
                        progress = (float) animator.getAnimatedValue();
                        // The number fades in at the same rate as the bar grows; at progress 0.5
                        // it is half transparent and the bar spans half of its final width.
                        resultNumView.setAlpha(progress);
                        invalidate();
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (AndroidInstantRuntime.support($ipChange, "27795")) {
                        $ipChange.ipc$dispatch("27795", new Object[]{this, animation});
                    } else {
                        resetResult();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (AndroidInstantRuntime.support($ipChange, "27815")) {
                        $ipChange.ipc$dispatch("27815", new Object[]{this, animation});
                    } else {
                        // progress keeps its last value, so the bar stays at its full ratio width
                        // after the animator stops.
                        invalidate();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (AndroidInstantRuntime.support($ipChange, "27828")) {
                        $ipChange.ipc$dispatch("27828", new Object[]{this, animation});
                    } else {
                        // Alpha is set to 0 before the number is made visible, so it fades in from
                        // the first update instead of flashing in at full alpha.
                        resultNumView.setAlpha(0f);
                        resultNumView.setVisibility(VISIBLE);
                        resultSelectView.setVisibility(GONE);
                        setTitleRightPadding(resultLayout);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * The padding is posted so that it reads the result layout's width after the visibility
     * changes made just before have been laid out.
     */
    private void setTitleRightPadding(final View resultView) {
        if (AndroidInstantRuntime.support($ipChange, "28343")) {
            $ipChange.ipc$dispatch("28343", new Object[]{this, resultView});
        } else {
            post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "27890")) {
                        $ipChange.ipc$dispatch("27890", new Object[]{this});
                        return;
                    }
                    // A result layout with width 0, as when both children are GONE, gives 12dp; a
                    // width of 60px at a density where 20dp is 40px gives 100px.
                    int rightPadding = (resultView == null || resultView.getWidth() <= 0) ? ResHelper.dpToPxI(12.0f) : resultView.getWidth() + ResHelper.dpToPxI(20.0f);
                    titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), rightPadding, titleView.getPaddingBottom());
                }
            });
        }
    }

    /**
     * Sets status and ratio before applyState and animateResult, which both read them; a null
     * ratio string is shown as "0" through VoteHelper.percentFormat.
     */
    public void finishVote(boolean isAnimation, boolean isVisitor) {
        if (AndroidInstantRuntime.support($ipChange, "28067")) {
            $ipChange.ipc$dispatch("28067", new Object[]{this, Boolean.valueOf(isAnimation), Boolean.valueOf(isVisitor)});
            return;
        }
        status = 3;
        ratio = item.getRatio();
        String ratioStr = item.getRatioStr();
        String ratioPercent = ratioStr != null ? ratioStr : "0";
        resultNumView.setText(VoteHelper.percentFormat(ratioPercent));
        applyState(config, status, isVisitor, item);
        animateResult(isAnimation);
    }

    public RectF getResultLocationRect() {
        return AndroidInstantRuntime.support($ipChange, "28084") ? (RectF) $ipChange.ipc$dispatch("28084", new Object[]{this}) : resultRect;
    }

    /**
     * Every animation frame and every state change redraws both this row and the shared polyline
     * layout.
     */
    @Override // android.view.View
    public void invalidate() {
        if (AndroidInstantRuntime.support($ipChange, "28155")) {
            $ipChange.ipc$dispatch("28155", new Object[]{this});
            return;
        }
        super.invalidate();
        invalidateLayout();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "28199")) {
            $ipChange.ipc$dispatch("28199", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (isAnimating()) {
            animator.end();
        }
        // Ending the animator leaves the result at its final state, and the animator is dropped so
        // a later draw does not see it as running.
        animator = null;

    }

    /**
     * 控件只绘制了边框和选中态和查看结果时的长方形块。
     */
    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "28255")) {
            $ipChange.ipc$dispatch("28255", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        if (item == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            updateColors();
            resultRect.setEmpty();
            if (progress > 0.0f) {
                // Example: width 400, progress 0.5, ratio 0.6 gives 120, so the fill spans x 2 to
                // 118 and resultRect becomes 0, 0, 118, height.
                float rightBorder = width * progress * ratio;
                canvas.drawRect(strokeWidth, strokeWidth, rightBorder - strokeWidth, height - strokeWidth, fillPaint);
                resultRect.set(0, 0, rightBorder - strokeWidth, height);
            } else if (!isAnimating()) {
                // A selected option's fill starts at 0 and so covers the border area as well; an
                // unselected one is inset by the border width.
                int fillStartX = item.isSelected() ? 0 : strokeWidth;
                canvas.drawRect(fillStartX, fillStartX, width - fillStartX, height - fillStartX, fillPaint);
            }
            // The stroke is centered on the path, so with a width of 2 the offset of 1 keeps the
            // whole line inside the view.
            int startX = strokeWidth >> 1;
            canvas.drawRect(startX, startX, width - startX, height - startX, strokePaint);
        }
    }

    /**
     * Binds one option. For statuses other than 3, a running animator is cancelled, and its cancel
     * callback resets the result views before applyState restyles them; status 3 goes through
     * finishVote without animation.
     */
    public void setData(@NonNull MultiVoteConfig config, @VoteStatus int status, boolean isVisitor, @NonNull VoteItem item) {
        if (AndroidInstantRuntime.support($ipChange, "28304")) {
            $ipChange.ipc$dispatch("28304", new Object[]{this, config, Integer.valueOf(status), Boolean.valueOf(isVisitor), item});
            return;
        }
        this.item = item;
        this.config = config;
        this.status = status;
        titleView.setText(item.getTitle());
        if (status != 3) {
            if (isAnimating()) {
                animator.cancel();
            }
            applyState(config, status, isVisitor, item);
        } else {
            finishVote(false, isVisitor);
        }
    }

    @Override // android.view.View
    public void setOnClickListener(@Nullable final View.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "28324")) {
            $ipChange.ipc$dispatch("28324", new Object[]{this, listener});
        } else {
            super.setOnClickListener(new OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "27836")) {
                        $ipChange.ipc$dispatch("27836", new Object[]{this, v});
                    } else if (listener != null && (animator == null || !animator.isRunning())) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
