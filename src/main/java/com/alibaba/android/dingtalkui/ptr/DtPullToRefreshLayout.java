/*
 * Wraps a pull-to-refresh frame with a custom header whose ring fills as the user pulls, whose
 * four-ball image spins while refreshing, and which swaps the balls for a logo when refreshing
 * finishes. init configures the frame and registers one Header both as the header view and as the
 * UI handler, so the frame's state callbacks drive every header animation. To get the finishing
 * animation, callers end a refresh with dtStyleRefreshComplete. It plays the logo animation and
 * only then, after a delay, calls refreshComplete. Header text for each phase comes from an
 * optional HeaderTextContent.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class DtPullToRefreshLayout extends PtrFrameLayout {
    private Header header;
    /**
     * Kept in a field so the same instance can be removed in onDetachedFromWindow.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshComplete();
        }
    };

    public DtPullToRefreshLayout(Context context) {
        this(context, null);
    }
    
    public DtPullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DtPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Starts the one-second ball-to-logo animation and delays the real refreshComplete by the same
     * 1000 ms, so the logo is fully grown before the header starts closing.
     */
    public void dtStyleRefreshComplete() {
        header.onDtUIRefreshComplete(this);
        postDelayed(refreshRunnable, 1000);
    }

    /**
     * Ratio 1.2 means the header must be pulled 1.2 times its height before release triggers a
     * refresh. The same value decides when the header text switches to the release text. Keeping
     * the header while refreshing leaves the spinning balls visible.
     */
    protected void init() {
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setLoadingMinTime(0);
        setDurationToClose(500);
        setDurationToCloseHeader(500);
        setKeepHeaderWhenRefresh(true);
        header = new Header(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running animators and drops a pending delayed refreshComplete, so it cannot
        // fire after the view has left the window.
        header.reset();
        removeCallbacks(refreshRunnable);
    }

    public void setHeaderTextContent(HeaderTextContent textContent) {
        header.setHeaderTextContent(textContent);
    }

    /**
     * Header view whose ring, balls, logo and text react to the frame's callbacks in order:
     * prepare/reset, position changes while pulling, refresh begin, then the custom completion.
     */
    public static class Header extends LinearLayout implements PtrUIHandler {
        private ImageView logoView;
        private TextView textView;
        private ImageView ringView;
        private ImageView fourBallView;

        private ObjectAnimator rotateAnimator;
        private ValueAnimator scaleAnimator;
        private RingDrawable ringDrawable;
        /**
         * May be null; every phase then shows empty text.
         */
        private HeaderTextContent textContent;

        public Header(Context context) {
            this(context, null);
        }

        public Header(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            initViews();
        }

        private void initViews() {
            View.inflate(getContext(), R.layout.dtpulltorefreshlayout_header, this);
            // 16 dp of vertical padding around the inflated header content.
            setPadding(0, ContextUtils.getDimensionPixelOffset(R.dimen.dp16), 0, ContextUtils.getDimensionPixelOffset(R.dimen.dp16));
            setGravity(Gravity.CENTER);

            ringView = findViewById(R.id.ptr_header_ring);
            ringDrawable = new RingDrawable();
            ringView.setBackgroundDrawable(ringDrawable);

            fourBallView = findViewById(R.id.ptr_header_four_ball);
            fourBallView.setBackgroundResource(R.drawable.dtpulltorefreshlayout_four_ball);

            logoView = findViewById(R.id.ptr_header_logo);
            logoView.setBackgroundDrawable(new DtIconFontDrawable(ContextUtils.getString(R.string.icon_logo), ContextUtils.getColor(R.color.ui_common_theme_icon_bg_color)));

            textView = findViewById(R.id.ptr_header_text);

        }

        /**
         * Restores the pre-pull look: empty ring, unrotated full-size balls, logo hidden at scale
         * 0, pull text. Animators are nulled because the start methods only create new ones when
         * the field is null.
         */
        private void reset() {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }

            if (scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }

            ringDrawable.setProgress(0f);

            fourBallView.setRotation(0);
            fourBallView.setScaleX(1);
            fourBallView.setScaleY(1);

            logoView.setScaleX(0);
            logoView.setScaleY(0);

            if (textContent != null && !TextUtils.isEmpty(textContent.pullText)) {
                // Skips setText when the same text is already shown.
                if (!textContent.pullText.equals(textView.getText())) {
                    textView.setText(textContent.pullText);
                }
            } else {
                textView.setText("");
            }
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            // The ring is cleared once loading begins, because only the spinning balls indicate
            // progress from here on.
            ringDrawable.setProgress(0f);

            // The null check keeps a single infinitely repeating rotation. It runs until reset
            // cancels it.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(fourBallView, "rotation", 0f, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setDuration(1000);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.start();
            }

            if (textContent != null && !TextUtils.isEmpty(textContent.loadingText)) {
                if (!textContent.loadingText.equals(textView.getText())) {
                    textView.setText(textContent.loadingText);
                }
            } else {
                textView.setText("");
            }
        }

        /**
         * Left empty because the completion visuals start from onDtUIRefreshComplete, which
         * dtStyleRefreshComplete calls before the frame's own completion.
         */
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
        }

        public void onDtUIRefreshComplete(PtrFrameLayout frame) {
            // The one-second animation is split into quarters. First the balls hold, then they
            // shrink, then the logo grows, then the logo holds. For example, at value 0.375 the
            // balls scale to 1 - 0.125 * 4 = 0.5. At 0.625 the logo scales to 0.5. The balls and
            // the logo are never both visible mid-transition.
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
                scaleAnimator.setInterpolator(new LinearInterpolator());
                scaleAnimator.setDuration(1000);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (value <= 0.25) {
                            fourBallView.setScaleX(1f);
                            fourBallView.setScaleY(1f);
                            logoView.setScaleX(0f);
                            logoView.setScaleY(0f);
                        } else if (value <= 0.5) {
                            fourBallView.setScaleX(1 - (value - 0.25f) * 4);
                            fourBallView.setScaleY(1 - (value - 0.25f) * 4);
                            logoView.setScaleX(0f);
                            logoView.setScaleY(0f);
                        } else if (value <= 0.75) {
                            fourBallView.setScaleX(0f);
                            fourBallView.setScaleY(0f);
                            logoView.setScaleX((value - 0.5f) * 4);
                            logoView.setScaleY((value - 0.5f) * 4);
                        } else {
                            fourBallView.setScaleX(0f);
                            fourBallView.setScaleY(0f);
                            logoView.setScaleX(1f);
                            logoView.setScaleY(1f);
                        }
                    }
                });
                scaleAnimator.start();
            }

            if (textContent != null && !TextUtils.isEmpty(textContent.completeText)) {
                if (!textContent.completeText.equals(textView.getText())) {
                    textView.setText(textContent.completeText);
                }
            } else {
                textView.setText("");
            }
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            reset();
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            reset();
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            // Only reacts while the user is pulling before a refresh starts. Positions during
            // refresh or closing leave the header untouched.
            if (status != PtrFrameLayout.PTR_STATUS_PREPARE) return;

            // The percent can exceed 1. setProgress wraps it, so a pull of 1.2 header heights
            // shows the ring at progress 0.2.
            ringDrawable.setProgress(ptrIndicator.getCurrentPercent());

            // Switches to the release text once the pull reaches the refresh ratio set in init,
            // which is 1.2.
            if (ptrIndicator.getCurrentPercent() >= ptrIndicator.getRatioOfHeaderToHeightRefresh()) {
                if (textContent != null && !TextUtils.isEmpty(textContent.releaseText)) {
                    if (!textContent.releaseText.equals(textView.getText())) {
                        textView.setText(textContent.releaseText);
                    }
                } else {
                    textView.setText("");
                }
            } else {
                if (textContent != null && !TextUtils.isEmpty(textContent.pullText)) {
                    if (!textContent.pullText.equals(textView.getText())) {
                        textView.setText(textContent.pullText);
                    }
                } else {
                    textView.setText("");
                }
            }
        }

        public void setHeaderTextContent(HeaderTextContent textContent) {
            this.textContent = textContent;
        }
    }

    /**
     * Draws an animated arc whose shape depends only on progress in [0, 1).
     */
    public static class RingDrawable extends Drawable {
        private Paint paint;
        private float progress;
        private int strokeWidth;
        private RectF arcBounds = new RectF();

        @Override
        public void draw(Canvas canvas) {
            // The paint is created lazily on the first draw. The stroke width is read at that
            // point too, so the insets below are zero only before the first draw.
            if (paint == null) {
                paint = new Paint();
                paint.setColor(ContextUtils.getColor(R.color.ui_common_level2_icon_bg_color));
                paint.setStyle(Paint.Style.STROKE);
                strokeWidth = ContextUtils.getDimensionPixelOffset(R.dimen.dp6);
                paint.setStrokeWidth(strokeWidth);
            }

            // Insets the bounds by half the stroke so the stroked arc stays inside the drawable.
            // The integer division drops an odd pixel.
            arcBounds.set(getBounds());
            arcBounds.left += strokeWidth / 2;
            arcBounds.top += strokeWidth / 2;
            arcBounds.right -= strokeWidth / 2;
            arcBounds.bottom -= strokeWidth / 2;

            // Progress is mapped to 630 degrees (360 + 270). Angle 90 is the bottom of the ring.
            // Below 3/7 the arc grows from the bottom, e.g. 0.2 gives a 126 degree sweep, reaching
            // 270 at 3/7. Up to 4/7 a fixed 270 degree arc rotates: at 0.5 it starts at 135
            // degrees. After that the start keeps advancing while the sweep shrinks, from 270 at
            // 4/7 toward 0 as progress nears 1.
            if (progress < 3.0f / 7.0f) {
                canvas.drawArc(arcBounds, 90f, progress * 630f, false, paint);
            } else if (progress < 4.0f / 7.0f) {
                canvas.drawArc(arcBounds, 90f + progress * 630f - 270f, 270f, false, paint);
            } else if (progress < 1) {
                canvas.drawArc(arcBounds, 90f + progress * 630f - 270f, 360f - (progress * 630f - 270f), false, paint);
            }
        }

        public void setProgress(float progress) {
            // The remainder makes 1.0 become 0, which draws nothing, and 1.3 become 0.3.
            // invalidateSelf asks the host view to redraw.
            this.progress = progress % 1;
            invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            return true;
        }
    }

    /**
     * Texts for the four header phases. A null or empty field makes that phase show empty text.
     */
    public static class HeaderTextContent {
        public String pullText;
        public String releaseText;
        public String loadingText;
        public String completeText;
    }
}
