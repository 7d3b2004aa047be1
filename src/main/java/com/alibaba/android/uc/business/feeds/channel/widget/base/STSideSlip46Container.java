/*
 * Lets a horizontal content view be dragged left past its end to reveal an indicator view on its
 * right, then springs back when the finger lifts. dispatchTouchEvent decides when a leftward swipe
 * becomes a drag, cancels the children's touch and scrolls the container itself by the finger's
 * motion, clamped between zero and the indicator's measured width. Each scroll change, including
 * the frames of the spring-back played through Scroller and computeScroll, is reported to the
 * indicator through dragChanged, and the offset at release goes through dragReleased.
 * SimpleDragIndicatorView turns those offsets into text and arrow states. A content view and an
 * indicator must both be added before the container is measured or dragged.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 侧滑控件，支持自定义指示器视图
 */
public class STSideSlip46Container extends LinearLayout {

    /**
     * Bounds for the indicator's width, read once from resources when the class loads; onMeasure
     * clamps the indicator's measured width into this range.
     */
    private static final int maxWidth = ResHelper.getDimenInt(R.dimen.st_side_slip_status_max_width);
    private static final int minWidth = ResHelper.getDimenInt(R.dimen.st_side_slip_status_min_width);

    /**
     * lastX is -1 while no drag is running; otherwise it holds the finger x that the next move
     * step is measured from. downX and downY hold the ACTION_DOWN point that the drag threshold is
     * measured from.
     */
    private float lastX = -1, downX, downY;
    private int touchSlop;
    private AbstractDragIndicatorView dragIndicatorView;
    /**
     * Upper limit for scrollX during a drag, replaced by the clamped width on each measure.
     */
    private int indicatorWidth = minWidth;
    private Scroller scroller;
    private OnDragReleasedListener dragReleasedListener;
    private View contentView;
    private boolean dragging;
    private boolean dragEnabled = true;

    public STSideSlip46Container(@NonNull Context context) {
        super(context);
        init(context);
    }

    // 内容视图能不能继续左滑
    private boolean canContentScroll() {
        // Direction 1 asks whether the content can still scroll to show more on its right side. A
        // drag only starts once this is false, so the content's own scrolling comes first.
        return contentView != null && contentView.canScrollHorizontally(1);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * 初始化参数
     */
    private void init(Context context) {
        setClickable(true);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * 添加视图
     */
    public void addContentView(@NonNull View contentView, @NonNull LinearLayout.LayoutParams params) {
        AssertUtil.mustNotNull(contentView);
        AssertUtil.mustNotNull(params);
        // The previous content view is removed only if it is still attached. The new view goes in
        // at index 0, so it stays left of the indicator whichever add method runs first.
        if (this.contentView != null && this.contentView.getParent() != null) {
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView, 0, params);
    }

    /**
     * 添加视图
     */
    public void addDragStatusView(@NonNull AbstractDragIndicatorView indicatorView, @NonNull LinearLayout.LayoutParams params) {
        AssertUtil.mustNotNull(indicatorView);
        AssertUtil.mustNotNull(params);
        if (dragIndicatorView != null && dragIndicatorView.getParent() != null) {
            removeView(dragIndicatorView);
        }
        dragIndicatorView = indicatorView;
        addView(dragIndicatorView, params);

        // Passes on a listener that was set earlier, so setOnDragReleasedListener and
        // addDragStatusView can be called in either order.
        if (dragReleasedListener != null) {
            dragIndicatorView.setOnDragReleasedListener(dragReleasedListener);
        }
    }

    /**
     * 滚回原位
     */
    private void scrollBack() {
        // Drag state is cleared first, so later moves must pass the start checks again. The return
        // to 0 then plays through the Scroller and computeScroll, and nothing is animated when
        // scrollX is already 0.
        resetDragState();
        int scrollX = getScrollX();
        if (scrollX > 0) {
            scroller.startScroll(scrollX, 0, -scrollX, 0);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the Scroller is active: it moves scrollX one step toward the
        // target, reports the offset so the indicator follows the spring-back, and invalidates to
        // request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            notifyDragChanged(getScrollX());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With dragging disabled, every event goes straight to the children and no scroll-back
        // happens.
        if (!dragEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        boolean invokeByParent = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any spring-back in progress and leaves scrollX where it is, so
                // a new drag continues from that offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging) {
                    // A drag starts only for a leftward move beyond the touch slop that is more
                    // horizontal than vertical, when the content cannot scroll further and no drag
                    // is active; e.g. with slop 16, dx -20 and dy 5 start one if the content is at
                    // its end.
                    if (dx < -touchSlop && Math.abs(dx) > Math.abs(dy) && !canContentScroll() && lastX < 0) {
                        lastX = ev.getX();
                        dragging = true;
                        // A copy of the event sent as ACTION_CANCEL makes the children drop any
                        // pressed or click state before the container takes the gesture. The
                        // parent is then asked not to intercept, so it cannot take the drag away.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        requestParentDisallowIntercept(true);
                    }
                }
                if (dragging) {
                    handleDragMove(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the parent may intercept again for later gestures.
                requestParentDisallowIntercept(false);
                if (dragging) {
                    invokeByParent = true;
                    // The indicator receives the offset at the moment of release, before
                    // scrollBack starts returning it to 0.
                    dragIndicatorView.dragReleased(indicatorWidth, getScrollX());
                    scrollBack();
                } else if (getScrollX() > 0) {
                    scrollBack();
                }
                break;
        }

        // While dragging, and on the releasing UP/CANCEL, super is never called, so children
        // receive none of those events after the CANCEL sent when the drag starts.
        if (dragging || invokeByParent || super.dispatchTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    /**
     * 滚动手指按住跟着一起移动
     */
    private void handleDragMove(MotionEvent evt) {
        // Moving the finger left gives a positive dx, which brings more of the indicator into
        // view; moving right gives a negative dx.
        int dx = (int) (lastX - evt.getX());
        int scrollX = getScrollX();
        // Clamped at indicatorWidth, and lastX still advances, e.g. scrollX 90 plus dx 20 with
        // width 100 scrolls to and reports 100.
        if (dx > 0 && scrollX + dx > indicatorWidth) {
            scrollTo(indicatorWidth, 0);
            lastX = evt.getX();
            notifyDragChanged(getScrollX());
            return;
        } else if (dx < 0 && scrollX + dx < 0) {
            // Dragging back past the start pins scrollX at 0 and ends the drag, so the next move
            // must pass the start checks in dispatchTouchEvent again.
            scrollTo(0, 0);
            resetDragState();
        } else {
            scrollBy(dx, 0);
            lastX = evt.getX();
        }
        notifyDragChanged(getScrollX());
    }

    private void resetDragState() {
        lastX = -1;
        dragging = false;
    }

    private void notifyDragChanged(int lastOffset) {
        // Needs an indicator view to be present, since every drag step and every spring-back frame
        // passes through here.
        dragIndicatorView.dragChanged(indicatorWidth, lastOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The indicator's own measured width is clamped into the resource bounds; e.g. a measured
        // 50 with bounds 60 and 120 gives 60.
        indicatorWidth = Math.min(Math.max(dragIndicatorView.getMeasuredWidth(), minWidth), maxWidth);
        // The indicator is then measured again at exactly that width, and at the container's
        // height minus its top and bottom margins, so it fills the row vertically.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY);
        LayoutParams dragIndicatorLp = (LayoutParams) dragIndicatorView.getLayoutParams();
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - dragIndicatorLp.topMargin - dragIndicatorLp.bottomMargin, MeasureSpec.EXACTLY);
        dragIndicatorView.measure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnDragReleasedListener(OnDragReleasedListener listener) {
        this.dragReleasedListener = listener;
        if (this.dragIndicatorView != null) {
            dragIndicatorView.setOnDragReleasedListener(listener);
        }
    }

    public static abstract class AbstractDragIndicatorView extends FrameLayout {
        /**
         * Set by the container through setOnDragReleasedListener and may be null, so subclasses
         * check it before calling.
         */
        protected OnDragReleasedListener mDragReleasedListener;

        public AbstractDragIndicatorView(@NonNull Context context) {
            super(context);
        }

        /**
         * The container calls dragChanged and dragReleased directly, and subclasses respond
         * through the two abstract hooks.
         */
        void dragChanged(int indicatorWidth, int offset) {
            onDragStatusChanged(indicatorWidth, offset);
        }

        void dragReleased(int indicatorWidth, int offset) {
            onDispatchReleaseEvent(indicatorWidth, offset);
        }

        void setOnDragReleasedListener(OnDragReleasedListener listener) {
            this.mDragReleasedListener = listener;
        }

        protected abstract void onDispatchReleaseEvent(int indicatorWidth, int offset);

        protected abstract void onDragStatusChanged(int indicatorWidth, int offset);
    }

    public static class SimpleDragIndicatorView extends AbstractDragIndicatorView {

        private TextView statusTextView;
        private ImageView arrowView;

        private String moreText = ResHelper.getString(R.string.st_side_slip_status_view_more);
        private String releaseText = ResHelper.getString(R.string.st_side_slip_status_release_to_view);

        public SimpleDragIndicatorView(@NonNull Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
            statusTextView = new TextView(context);
            statusTextView.setGravity(Gravity.CENTER);
            statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_size));
            statusTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            statusTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            statusTextView.setText(moreText);
            LayoutParams textLp = new LayoutParams(ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.CENTER;
            textLp.rightMargin = ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_margin_right);
            addView(statusTextView, textLp);

            arrowView = new ImageView(context);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_slide_drag_status_arrow, arrowView);
            int iconSize = ResHelper.getDimenInt(R.dimen.st_side_slip_status_icon_size);
            LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
            iconLp.gravity = Gravity.CENTER;
            iconLp.rightMargin = ResHelper.getDimenInt(R.dimen.st_side_slip_status_icon_margin_right);
            addView(arrowView, iconLp);
        }

        @Override
        protected void onDispatchReleaseEvent(int indicatorWidth, int offset) {
            // onDragReleased fires only while the status text shows the release text, which
            // onDragStatusChanged sets once the offset passes half the indicator width by the
            // 80-pixel threshold.
            if (releaseText.equals(statusTextView.getText())) {
                if (mDragReleasedListener != null) {
                    mDragReleasedListener.onDragReleased();
                }
            }
        }

        @Override
        protected void onDragStatusChanged(int indicatorWidth, int offset) {
            // With indicatorWidth 200 the half is 100. Offsets below 100 show the more text with
            // the arrow at 0 degrees, offsets above 180 show the release text with the arrow
            // turned to 180 degrees, and the arrow turns in proportion between those.
            final int halfSlideWidth = indicatorWidth >> 1;
            final int thresholdWidth = 80;
            if (offset > halfSlideWidth + thresholdWidth) {
                statusTextView.setText(releaseText);
                arrowView.setRotation(180);
            } else if (offset < halfSlideWidth) {
                statusTextView.setText(moreText);
                arrowView.setRotation(0);
            } else {
                // Integer arithmetic runs before the float assignment; offset 140 gives
                // (40*180)/80 = 90 degrees, and offset exactly 180 gives 180 and the release text.
                float percent = (offset - halfSlideWidth) * 180 / thresholdWidth;
                statusTextView.setText(percent >= 180 ? releaseText : moreText);
                arrowView.setRotation(percent);
            }
            // The listener hears every offset change, not only the release.
            if (mDragReleasedListener != null) {
                mDragReleasedListener.onDragStatusChanged(indicatorWidth, offset);
            }
        }

        public void setIconViewVisibility(int visibility) {
            // Does nothing if called before the views exist; otherwise the text and the arrow get
            // the same visibility.
            if (statusTextView != null && arrowView != null) {
                statusTextView.setVisibility(visibility);
                arrowView.setVisibility(visibility);
            }
        }
    }

    public interface OnDragReleasedListener {
        void onDragReleased();

        void onDragStatusChanged(int indicatorWidth, int dragOffset);
    }
}
