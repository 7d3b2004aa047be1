/*
 * Draws the rounded tip that appears once a pull-to-refresh finishes, acting as state 6 of
 * TransformProgressView's state machine. onEnter restarts a 500 ms animator in the inner
 * RefreshState and picks a success or failure string from its Boolean argument. Each animator
 * frame invalidates the host view, whose onDraw reaches onDrawDirect and then RefreshState.onDraw.
 * There the eased fraction widens the capsule from 90% to full width and fades the text in. onExit
 * ends the animator, resets the host to the pull-down Lottie type and hides it; event code 0
 * returns to state 0 after 200 ms.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.android.uc.framework.ui.animation.interpolator.EaseOutQuintInterpolator;
import com.alibaba.android.uc.framework.ui.widget.Paint;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class StateRefreshComplete extends AbstractState {
    private static transient IpChange $ipChange;
    /**
     * Created once per state object, so the tip text and cached measurements carry over from one
     * entry of this state to the next.
     */
    private RefreshState refreshState = new RefreshState();

    /**
     * Owns the animator, paint and cached capsule measurements; the outer state only forwards
     * enter, exit, color and draw calls to it.
     */
    public class RefreshState {
        private static transient IpChange $ipChange;
        /**
         * Eases the linear animator fraction in onDraw before it drives both the capsule scale and
         * the text alpha.
         */
        private EaseOutQuintInterpolator interpolator = new EaseOutQuintInterpolator();
        private String tipText;
        private Drawable tipBackground;
        private float tipWidth;
        private float tipHeight;
        /**
         * Tip length that tipWidth, tipHeight and tipBackground were built for; onDraw compares it
         * with the current tip to decide whether to rebuild them.
         */
        private int lastTipLength;
        private Paint textPaint = new Paint(1);
        /**
         * Passed only to getCapsuleDrawable; the bounds actually drawn are computed in onDraw from
         * the text height plus padding.
         */
        private final int capsuleHeight = ResHelper.dpToPxI(28.0f);
        /**
         * Runs from 0 to 1; onDraw reads its fraction directly, and its update listener only
         * triggers redraws.
         */
        private ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        RefreshState() {
            // Kept linear so the easing curve is applied exactly once, by the EaseOutQuint
            // interpolator in onDraw.
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.setDuration(500L);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "47538")) {
                        ipChange.ipc$dispatch("47538", new Object[]{this, animation});
                        return;
                    }
                    // Redraw only; the new fraction is read from the animator during drawing, so
                    // no value is passed along here.
                    StateRefreshComplete.this.mProgressView.invalidate();
                }
            });
            this.textPaint.setTextSize(ResHelper.dpToPxF(13.0f));
            this.textPaint.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // Default text color; setTextColor, reached through setPaintColor, replaces it.
            this.textPaint.setColor(ResHelper.getColor(R.color.common_default_gray75_color));
        }

        /**
         * A non-empty release tip from the host view takes priority over the success or failure
         * text; with neither set it returns an empty string, and onDraw then draws nothing.
         */
        private String getTipText() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47539")) {
                return (String) ipChange.ipc$dispatch("47539", new Object[]{this});
            } else if (!TextUtils.isEmpty(StateRefreshComplete.this.mProgressView.getReleaseTip())) {
                return StateRefreshComplete.this.mProgressView.getReleaseTip().toString();
            } else {
                String str = this.tipText;
                return str == null ? "" : str;
            }
        }

        /**
         * Restarts the animator from fraction 0 and drops the cached background, so the next
         * onDraw rebuilds it with the style provider's current tip background color.
         */
        void startComplete() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47543")) {
                ipChange.ipc$dispatch("47543", new Object[]{this});
                return;
            }
            this.animator.start();
            StateRefreshComplete.this.mProgressView.invalidate();
            this.tipBackground = null;
        }

        /**
         * end() jumps the fraction to 1. The view's setVisibility then
         * cancels its running animations.
         */
        void endComplete() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47545")) {
                ipChange.ipc$dispatch("47545", new Object[]{this});
                return;
            }
            this.animator.end();
            // setLottieAnimType(PULL_DOWN) reloads the pull-down composition and clears
            // pendingRefreshAnim, so the next pull starts from the pull-down animation.
            StateRefreshComplete.this.mProgressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
            // Because the type is already PULL_DOWN at this point, the host's hide path does not
            // mark a refreshing animation to resume later.
            StateRefreshComplete.this.mProgressView.setVisibility(View.GONE);
        }

        void setTextColor(int color) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47546")) {
                ipChange.ipc$dispatch("47546", new Object[]{this, Integer.valueOf(color)});
                return;
            }
            this.textPaint.setColor(color);
        }

        void setTipText(String tip) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47549")) {
                ipChange.ipc$dispatch("47549", new Object[]{this, tip});
                return;
            }
            this.tipText = tip;
        }

        /**
         * Draws nothing while the tip text is empty. The capsule and the text are both centred on
         * yAnchor / 2 and shifted by a canvas translate. drawState saves and restores the canvas
         * around this call, so the translate does not leak into later drawing.
         */
        public void onDraw(Canvas canvas, float rawProgress, int width, int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "47540")) {
                ipChange.ipc$dispatch("47540", new Object[]{this, canvas, Float.valueOf(rawProgress), Integer.valueOf(width), Integer.valueOf(height)});
                return;
            }
            if (!TextUtils.isEmpty(getTipText())) {
                int offSetY = ResHelper.dpToPxI(-10.0f);
                float currentOffset = StateRefreshComplete.this.getOffsetForProgress(offSetY, rawProgress);
                float outOffset = StateRefreshComplete.this.getOffsetForProgress(offSetY, 0.6f);
                float yAnchor = ((float) height) - currentOffset;
                float xAnchor = ((float) height) - outOffset;
                // Re-measure and rebuild the capsule background only when the tip text changes length
                if (this.tipBackground == null || this.lastTipLength != getTipText().length()) {
                    this.tipWidth = this.textPaint.measureText(getTipText());
                    this.tipHeight = this.textPaint.descent() - this.textPaint.ascent();
                    this.tipBackground = DrawableUtils.getCapsuleDrawable(this.capsuleHeight, StateRefreshComplete.this.mProgressView.getStyleProvider().getTipTextBackgroundColor());
                    this.lastTipLength = getTipText().length();
                }
                float animationScale = this.interpolator.getInterpolation(this.animator.getAnimatedFraction());
                // Maps the eased fraction onto 0.9 to 1.0. For example, with tipWidth 100 px and
                // 32 dp equal to 64 px, the capsule is 164 × 0.9 = 147.6 px wide at fraction 0 and
                // 164 px at the end; its height is never scaled.
                float scale = (animationScale * 0.1f) + 0.9f;
                float backgroundWidth = (this.tipWidth + ResHelper.dpToPxF(32.0f)) * scale;
                float backgroundHeight = this.tipHeight + ResHelper.dpToPxF(10.0f);
                android.graphics.Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                // Horizontally centred in width and vertically centred on yAnchor / 2. For
                // example, yAnchor 200 and backgroundHeight 40 give top 80 and bottom 120.
                this.tipBackground.setBounds((int) ((((float) width) - backgroundWidth) / 2.0f), (int) ((yAnchor - backgroundHeight) / 2.0f), (int) ((((float) width) + backgroundWidth) / 2.0f), (int) ((backgroundHeight + yAnchor) / 2.0f));
                // The extra upward shift applies only while rawProgress is below 0.6, scaled by
                // (0.6 − rawProgress) clamped to [0, 1]. At rawProgress 0.4 the tip moves up by
                // xAnchor / 2 × 0.2; at 0.6 or more only currentOffset applies.
                canvas.translate(0.0f, currentOffset - ((float) ((int) ((xAnchor / 2.0f) * Math.max(Math.min(0.6f - rawProgress, 1.0f), 0.0f)))));
                this.tipBackground.draw(canvas);
                // Only the text fades, from alpha 0 to 255; the capsule background is drawn at
                // full opacity from the first frame.
                this.textPaint.setAlpha((int) (255.0f * animationScale));
                // Baseline (yAnchor − descent − ascent) / 2 puts the middle of the glyph box at
                // yAnchor / 2, the same centre as the capsule.
                canvas.drawText(getTipText(), (((float) width) - this.tipWidth) / 2.0f, ((yAnchor - fontMetrics.descent) - fontMetrics.ascent) / 2.0f, this.textPaint);
            }
        }
    }

    StateRefreshComplete(int stateId, TransformProgressView progressView) {
        super(stateId, progressView);
    }

    @Override
    public void onDrawDirect(Canvas canvas, float rawProgress, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47555")) {
            ipChange.ipc$dispatch("47555", new Object[]{this, canvas, Float.valueOf(rawProgress), Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        // Called from the host's drawState only when rawProgress and the view size are non-zero.
        this.refreshState.onDraw(canvas, rawProgress, width, height);
    }

    @Override
    public void onEnter(Object args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47557")) {
            ipChange.ipc$dispatch("47557", new Object[]{this, args});
            return;
        }
        // The tip text is set after the animator starts, but it is read only at draw time, so the
        // first frame already sees the new string.
        this.refreshState.startComplete();
        // args must be a non-null Boolean (true for success); null or any other type throws on
        // this cast or unboxing.
        if (((Boolean) args).booleanValue()) {
            this.refreshState.setTipText(ResHelper.getString(R.string.st_feeds_list_refresh_success));
        } else {
            this.refreshState.setTipText(ResHelper.getString(R.string.st_feeds_list_refresh_failure));
        }
    }

    @Override
    public void onExit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47559")) {
            ipChange.ipc$dispatch("47559", new Object[]{this});
            return;
        }
        super.onExit();
        // Runs after super.onExit so the view is hidden and reset to pull-down as the last step of
        // leaving this state.
        this.refreshState.endComplete();
    }

    @Override
    public void setPaintColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47561")) {
            ipChange.ipc$dispatch("47561", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        // Only the tip text color changes; the capsule keeps the style provider's background
        // color.
        this.refreshState.setTextColor(color);
    }

    @Override
    public void handleEvent(int eventCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "47554")) {
            ipChange.ipc$dispatch("47554", new Object[]{this, Integer.valueOf(eventCode)});
        } else if (eventCode == 0) {
            postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "47537")) {
                        ipChange.ipc$dispatch("47537", new Object[]{this});
                        return;
                    }
                    StateRefreshComplete.this.switchState(0);
                }
            }, 200L);
        }
    }
}
