/*
 * Lets a left swipe on a horizontal content view reveal an indicator view placed to its right, and
 * reports the drag and its release to that indicator. dispatchTouchEvent starts a drag only when
 * the content can no longer scroll right. It then sends the children a cancel and scrolls the
 * container between 0 and indicatorWidth through handleDragMove. Each scroll change goes to the
 * indicator's dragChanged. On lift, dragReleased is called, and a Scroller driven by computeScroll
 * slides the container back to 0. onMeasure and the notify calls dereference dragIndicatorView, so
 * addDragStatusView must run before the first measure or drag.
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
 * Description: 右滑容器，当右滑Distance>状态距离阈值时，触发滑动事件
 */
public class STSideSlipContainer extends LinearLayout {

    /**
     * Lower and upper bounds that onMeasure applies to the indicator's width; indicatorWidth
     * starts at the lower bound until the first measure.
     */
    private static final int statusMaxWidth = ResHelper.getDimenInt(R.dimen.st_side_slip_status_max_width);
    private static final int statusMinWidth = ResHelper.getDimenInt(R.dimen.st_side_slip_status_min_width);

    /**
     * SimpleDragIndicatorView calls this only when its hint is showing the release text at the
     * moment the finger lifts.
     */
    public interface OnDragReleasedListener {

        /**
         * 右滑松开时触发
         */
        public void onDragReleased();
    }

    /**
     * The container feeds every scroll position through dragChanged and the final position through
     * dragReleased; subclasses turn these into UI and decide whether to call
     * mDragReleasedListener.
     */
    public abstract static class AbstractDragIndicatorView extends FrameLayout {

        protected OnDragReleasedListener mDragReleasedListener;

        public AbstractDragIndicatorView(@NonNull Context context) {
            super(context);
        }

        /**
         * when drag st change status,will dispatch this event
         *
         * @param thresholdValue threshold distance value
         * @param dragValue total drag value
         */
        void dragChanged(int thresholdValue, int dragValue) {
            onDragStatusChanged(thresholdValue, dragValue);
        }

        /**
         * call this when status drag released
         *
         * @param thresholdValue threshold distance value
         * @param dragValue total drag value
         */
        void dragReleased(int thresholdValue, int dragValue) {
            onDispatchReleaseEvent(thresholdValue, dragValue);
        }

        void setOnDragReleasedListener(OnDragReleasedListener listener) {
            mDragReleasedListener = listener;
        }

        protected abstract void onDispatchReleaseEvent(int thresholdValue, int dragValue);

        protected abstract void onDragStatusChanged(int thresholdValue, int dragValue);
    }

    /**
     * downX and downY hold the ACTION_DOWN point, and the slop test measures from there;
     * lastTouchX is -1 while no drag is running and otherwise holds the x used for per-move
     * deltas.
     */
    private float downX, downY;
    private float lastTouchX = -1;
    private int touchSlop;

    /**
     * The largest scrollX a drag can reach, recomputed in onMeasure from the indicator's clamped
     * width.
     */
    private int indicatorWidth = statusMinWidth;
    private boolean dragEnabled = true;
    private boolean dragging;

    private Scroller scroller;
    private AbstractDragIndicatorView dragIndicatorView;
    private OnDragReleasedListener dragReleasedListener;
    private View contentView;

    public STSideSlipContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Direction 1 asks whether the content can still scroll to reveal more on its right; a drag
     * may start only when it cannot.
     */
    private boolean canContentScrollRight() {
        return contentView != null && contentView.canScrollHorizontally(1);
    }

    /**
     * Stops ancestors such as scrolling parents from intercepting the rest of the gesture once a
     * drag has started.
     */
    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void init(Context context) {
        // Being clickable makes super.dispatchTouchEvent report the DOWN as consumed even when no
        // child takes it, so later MOVE events keep arriving here.
        setClickable(true);
        setOrientation(HORIZONTAL);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);

    }

    /**
     * The content is always inserted at index 0 so it stays left of the indicator; a previous
     * content view is removed first, so only one is held.
     */
    public void addContentView(@NonNull View view, @NonNull LinearLayout.LayoutParams lp) {
        AssertUtil.mustNotNull(view);
        AssertUtil.mustNotNull(lp);
        if (contentView != null && contentView.getParent() != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0, lp);
    }

    /**
     * The indicator is appended after the content, and a listener already given to
     * setOnDragReleasedListener is passed on, so the two calls may come in either order.
     */
    public void addDragStatusView(@NonNull AbstractDragIndicatorView view,
                                  @NonNull LinearLayout.LayoutParams lp) {
        AssertUtil.mustNotNull(view);
        AssertUtil.mustNotNull(lp);
        if (dragIndicatorView != null && dragIndicatorView.getParent() != null) {
            removeView(dragIndicatorView);
        }
        dragIndicatorView = view;
        addView(view, lp);
        if (dragReleasedListener != null) {
            dragIndicatorView.setOnDragReleasedListener(dragReleasedListener);
        }
    }

    /**
     * 处理拖拽松开后的动画
     */
    private void animateBack() {
        // Drag state is cleared first so later moves need a fresh slop test. For example, with
        // scrollX 120 the scroller runs from 120 by -120 to 0, and invalidate starts the
        // computeScroll frames.
        resetDragState();
        int scrollX = getScrollX();
        if (scrollX > 0) {
            scroller.startScroll(scrollX, 0, -scrollX, 0);
            invalidate();
        }
    }

    /**
     * 处理Move事件
     *
     * @param ev 当前指尖
     */
    private void handleDragMove(MotionEvent ev) {
        // lastTouchX minus the current x is positive when the finger moves left, which scrolls the
        // content left and the indicator into view. For example, with indicatorWidth 200, scrollX
        // 180 and delta 30, the result would be 210, so it is pinned at 200.
        final int deltaX = (int) (lastTouchX - ev.getX());
        final int currentScrollX = getScrollX();
        if (deltaX > 0 && currentScrollX + deltaX > indicatorWidth) {
            scrollTo(indicatorWidth, 0);
            lastTouchX = ev.getX();
            notifyDragChanged(getScrollX());
            return;
        }
        // Moving back past the start pins scrollX at 0 and ends the drag. Regular dispatch resumes
        // with this event, and a new drag needs the slop test again.
        if (deltaX < 0 && currentScrollX + deltaX < 0) {
            scrollTo(0, 0);
            resetDragState();
        } else {
            scrollBy(deltaX, 0);
            lastTouchX = ev.getX();
        }
        notifyDragChanged(getScrollX());
    }

    private void resetDragState() {
        lastTouchX = -1;
        dragging = false;
    }

    /**
     * The value passed is the absolute scrollX, not a per-move delta.
     */
    private void notifyDragChanged(int deltaX) {
        dragIndicatorView.dragChanged(indicatorWidth, deltaX);
    }

    @Override
    public void computeScroll() {
        // Every animation frame also updates the indicator, so its hint and arrow follow the slide
        // back.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            notifyDragChanged(getScrollX());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With dragging off, every event takes the plain LinearLayout path and no drag state
        // changes.
        if (!dragEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getAction();
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running return animation where it is; a drag started in this
                // gesture then continues from that scrollX.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                final float deltaX = ev.getX() - downX;
                final float deltaY = ev.getY() - downY;
                if (!dragging) {
                    // Starts a drag when all four hold: the move is leftward beyond the touch
                    // slop, it is more horizontal than vertical, the content cannot scroll right,
                    // and no drag is in progress. For example, with a slop of 16, down at (300,
                    // 100) and a move to (280, 105) gives deltaX -20 and deltaY 5, so the drag
                    // starts.
                    if ((deltaX < -touchSlop)
                            && (Math.abs(deltaX) > Math.abs(deltaY))
                        /* 当内容不能再向右侧滑动时 */
                            && !canContentScrollRight()
                            && lastTouchX < 0) {
                        // Taking the current x makes the first handleDragMove delta 0, so the slop
                        // distance does not cause a jump.
                        lastTouchX = ev.getX();
                        dragging = true;
                        // A copy marked ACTION_CANCEL tells the children to drop the gesture they
                        // were tracking; the copy is recycled because obtain allocated it.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        requestDisallowIntercept(true);
                    }
                }
                if (dragging) {
                    handleDragMove(ev);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Every gesture end gives interception back to the ancestors, whether or not a
                // drag happened.
                requestDisallowIntercept(false);
                if (dragging) {
                    // The indicator sees the released distance before animateBack clears the drag
                    // state and starts the slide back.
                    dragIndicatorView.dragReleased(indicatorWidth, getScrollX());
                    animateBack();
                    handled = true;
                } else if (getScrollX() > 0) {
                    animateBack();
                }
                break;
        }
        // While dragging, super is skipped, so children get no further events for this gesture
        // after the CANCEL sent when the drag starts.
        return dragging || handled || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures the indicator after the normal pass, with its width clamped into
        // [statusMinWidth, statusMaxWidth] and stored as the drag limit. For example, a measured
        // width of 50 with bounds 80 and 200 becomes 80. Its height becomes the container height
        // minus the indicator's vertical margins.
        int indicatorWidthMeasureSpec = MeasureSpec.makeMeasureSpec(indicatorWidth = Math.min(Math.max(dragIndicatorView.getMeasuredWidth(),
                statusMinWidth), statusMaxWidth), MeasureSpec.EXACTLY);
        LinearLayout.LayoutParams lp = (LayoutParams) dragIndicatorView.getLayoutParams();
        int indicatorHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - lp.topMargin -
                lp.bottomMargin, MeasureSpec.EXACTLY);
        dragIndicatorView.measure(indicatorWidthMeasureSpec, indicatorHeightMeasureSpec);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Kept in a field so an indicator added later still receives it.
     */
    public void setOnDragReleasedListener(OnDragReleasedListener listener) {
        dragReleasedListener = listener;
        if (dragIndicatorView != null) {
            dragIndicatorView.setOnDragReleasedListener(listener);
        }
    }

    /**
     * Stacks a centered hint text and a centered arrow in a FrameLayout, separated only by their
     * right margins. The hint text also serves as the state that decides whether a release counts.
     */
    public static class SimpleDragIndicatorView extends AbstractDragIndicatorView {

        private String moreText = ResHelper.getString(R.string.st_side_slip_status_view_more);
        private String releaseText = ResHelper.getString(R.string.st_side_slip_status_release_to_view);
        private TextView hintText;
        private ImageView arrowIcon;

        public SimpleDragIndicatorView(@NonNull Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

            hintText = new TextView(context);
            hintText.setGravity(Gravity.CENTER);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_size));
            hintText.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            hintText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            hintText.setText(moreText);

            FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.CENTER;
            textLp.rightMargin = ResHelper.getDimenInt(R.dimen.st_side_slip_status_text_margin_right);
            addView(hintText, textLp);

            arrowIcon = new ImageView(context);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_slide_drag_status_arrow, arrowIcon);
            int size = ResHelper.getDimenInt(R.dimen.st_side_slip_status_icon_size);
            FrameLayout.LayoutParams arrowLp = new FrameLayout.LayoutParams(size, size);
            arrowLp.gravity = Gravity.CENTER;
            arrowLp.rightMargin = ResHelper.getDimenInt(R.dimen.st_side_slip_status_icon_margin_right);
            addView(arrowIcon, arrowLp);

        }

        @Override
        protected void onDispatchReleaseEvent(int thresholdValue, int dragValue) {
            // The listener fires only when the last dragChanged left the release text showing, so
            // lifting below the release point does nothing.
            if (releaseText.equals(hintText.getText()) && mDragReleasedListener != null) {
                mDragReleasedListener.onDragReleased();
            }
        }

        @Override
        protected void onDragStatusChanged(int thresholdValue, int dragValue) {
            // dragValue在[thresholdValue >> 1, (thresholdValue >> 1) + 80]区间内，箭头从0度变成180度
            final int middleThreshold = thresholdValue >> 1;
            if (dragValue > middleThreshold + 80) {
                hintText.setText(releaseText);
                arrowIcon.setRotation(180f);
            } else {
                if (dragValue < middleThreshold) {
                    hintText.setText(moreText);
                    arrowIcon.setRotation(0f);
                } else {
                    float rotation = 180 * (dragValue - middleThreshold) / 80;
                    if (rotation >= 180f) {
                        hintText.setText(releaseText);
                    } else {
                        hintText.setText(moreText);
                    }
                    arrowIcon.setRotation(rotation);
                }

            }
        }
    }
}
