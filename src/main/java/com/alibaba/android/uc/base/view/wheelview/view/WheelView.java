/*
 * Draws a vertical picker and turns touches into one scroll offset. onTouchEvent adds the drag
 * distance to totalScrollY, onDraw maps that offset to rows around initPosition, and
 * getCurrentItem rounds it to an index. Animated motion runs as timer tasks scheduled on a shared
 * background executor, and the view keeps at most one of them in future; every path that starts a
 * task cancels the previous one first. The handler is bound to the main looper, so the redraw,
 * settle and report steps it triggers run on the UI thread. When the wheel settles, the offset is
 * folded back into initPosition before the listener is told, so totalScrollY restarts at zero
 * after each selection.
 */
package com.alibaba.android.uc.base.view.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.uc.base.view.wheelview.adapter.WheelAdapter;
import com.alibaba.android.uc.base.view.wheelview.interfaces.IPickerViewData;
import com.alibaba.android.uc.base.view.wheelview.listener.LoopViewGestureListener;
import com.alibaba.android.uc.base.view.wheelview.listener.OnItemSelectedListener;
import com.alibaba.android.uc.base.view.wheelview.listener.OnWheelViewScrollListener;
import com.alibaba.android.uc.base.view.wheelview.timer.InertiaTimerTask;
import com.alibaba.android.uc.base.view.wheelview.timer.SmoothScrollTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text items. The row in the middle band is the current item; dragging moves
 * the wheel, a fling keeps it moving (InertiaTimerTask) and on release it settles on the nearest
 * row (SmoothScrollTimerTask), after which the item-selected listener hears the current index.
 * totalScrollY is the offset in pixels from initPosition, the row shown in the middle when the
 * wheel was last set. Timer tasks talk to the wheel through the handler from getHandler():
 * 1000 redraws, 2000 settles after a fling, 3000 reports the selected item.
 */
public class WheelView extends View {

    /** How the middle band is marked. */
    public enum DividerType {
        /**
         * Each value picks one branch of drawDivider; FILL is also the branch taken by default
         * there.
         */
        FILL, WRAP, CIRCLE, RECT
    }

    public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    public static final int WHAT_SMOOTH_SCROLL = 2000;
    public static final int WHAT_ITEM_SELECTED = 3000;

    /**
     * Used twice: scrollBy settles instead of coasting when the fling speed is at or below it, and
     * it is the inertia task's period in milliseconds.
     */
    private static final int VELOCITY_FLING = 5;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_INVALIDATE_LOOP_VIEW:
                    invalidate();
                    // A task-driven redraw also counts as a scroll for the scroll listener, just
                    // as a drag does in ACTION_MOVE.
                    notifyScroll();
                    break;
                case WHAT_SMOOTH_SCROLL:
                    smoothScroll(true);
                    break;
                case WHAT_ITEM_SELECTED:
                    onItemSelected();
                    break;
                default:
                    break;
            }
        }
    };
    /** One daemon thread runs the scroll tasks of all wheels. */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        // As a daemon, this thread does not keep the JVM alive if a wheel is left scrolling.
        Thread thread = new Thread(r, "WheelView-scroll");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Handle of the running scroll task, or null. cancelFuture stops the task through it.
     */
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The middle row has its own paint so it can differ in colour, and getItemHeight measures row
     * height with this paint.
     */
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelViewScrollListener onWheelViewScrollListener;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    /**
     * When true, the label is drawn only on the middle row.
     */
    private boolean centerLabelOnly = true;
    private boolean loop = true;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 7;
    private int textXOffset;
    private int textSize;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    /**
     * Grows as the finger moves up, because ACTION_MOVE adds the previous Y minus the new Y. This
     * brings later indices into the middle.
     */
    private float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private float lastTouchY;
    /**
     * Time of ACTION_DOWN, used on release to tell a tap (under 120 ms) from a drag.
     */
    private long touchStart;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted to pixels for this display; the int cast drops any fraction.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        applyPaints();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void applyPaints() {
        paintOuterText.setColor(textColorOut);
        paintOuterText.setTextSize(textSize);
        paintCenterText.setColor(textColorCenter);
        paintCenterText.setTextSize(textSize);
        paintIndicator.setColor(dividerColor);
        // At least one pixel, or one density unit on denser screens, e.g. 3 px at density 3.
        paintIndicator.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        paintIndicator.setStyle(Paint.Style.STROKE);
    }

    /** The timer tasks post their messages here. */
    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, which has no handler while the view is detached, so tasks
        // always receive this main-looper one.
        return handler;
    }

    public void setAdapter(WheelAdapter adapter) {
        // The position is not reset. onDraw and getCurrentItem wrap or clamp it against the new
        // count.
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnWheelViewScrollListener(OnWheelViewScrollListener listener) {
        this.onWheelViewScrollListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setCurrentItem(int index) {
        // Stops a running scroll so that task cannot move the wheel off the new position.
        cancelFuture();
        int count = getItemsCount();
        // With items, the index is clamped, e.g. 10 with 5 items becomes 4. With no items it is
        // stored as given.
        if (count > 0) {
            index = Math.max(0, Math.min(index, count - 1));
        }
        this.initPosition = index;
        this.selectedItem = index;
        this.totalScrollY = 0;
        invalidate();
    }

    /** The index of the row in the middle band. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count <= 0) {
            return 0;
        }
        float itemHeight = getItemHeight();
        // Rounds to the nearest row: with 40 px rows, an offset of 59 is one row and 61 is two.
        int change = itemHeight <= 0 ? 0 : Math.round(totalScrollY / itemHeight);
        int index = initPosition + change;
        if (loop) {
            // The double modulo keeps negatives in range: -1 with 5 items gives ((-1 % 5) + 5) % 5
            // = 4.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        selectedItem = index;
        return index;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Row height follows the center paint's text height, e.g. 30 px of text at 1.6 gives 48 px
        // rows.
        return textHeight * lineSpacingMultiplier;
    }

    public void setTextSize(float sizeSp) {
        if (sizeSp > 0) {
            textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
            // Updating the paints also changes getItemHeight, which sets the measured height.
            applyPaints();
            requestLayout();
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
        }
    }

    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount > 0) {
            // An odd count keeps one row in the middle.
            itemsVisible = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
            requestLayout();
        }
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyPaints();
        invalidate();
    }

    public void setDividerType(DividerType type) {
        if (type != null) {
            dividerType = type;
            invalidate();
        }
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        applyPaints();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        applyPaints();
    }

    public void setTypeface(Typeface typeface) {
        paintOuterText.setTypeface(typeface);
        paintCenterText.setTypeface(typeface);
        invalidate();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    /** A unit drawn after each value, e.g. "min". */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean centerOnly) {
        this.centerLabelOnly = centerOnly;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits itemsVisible rows exactly, e.g. 7 rows of 48 px is 336 px. resolveSize
        // still lets an exact or at-most parent size win.
        int height = (int) Math.ceil(getItemHeight() * itemsVisible);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width bound from the parent, the width is four times the text size.
            width = textSize * 4;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private String textAt(int index) {
        // Only onDraw calls this, and only after count > 0, which needs a non-null adapter.
        Object item = adapter.getItem(index);
        String text;
        if (item == null) {
            text = "";
        } else if (item instanceof IPickerViewData) {
            text = ((IPickerViewData) item).getPickerViewText();
        } else if (item instanceof Integer) {
            // Integers are zero-padded to two digits, so 5 shows as 05 and 123 stays 123.
            text = String.format(java.util.Locale.getDefault(), "%02d", (Integer) item);
        } else {
            text = item.toString();
        }
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        // The divider is drawn even when there are no rows to draw.
        drawDivider(canvas, bandTop, bandBottom);
        if (count <= 0 || itemHeight <= 0) {
            return;
        }
        // Uses floor, unlike the rounding in getCurrentItem, so offset stays in [0, itemHeight).
        // With 40 px rows and totalScrollY -50, change is -2 and offset is 30.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        int middle = initPosition + change;
        // One extra row on each side draws the rows that are only partly visible at the edges
        // while scrolling; with 7 visible, i runs from -4 to 4.
        int half = itemsVisible / 2 + 1;
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on the row center.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        float x = getWidth() / 2f + textXOffset;
        for (int i = -half; i <= half; i++) {
            int index = middle + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // Without looping, rows beyond either end stay blank.
                continue;
            }
            float rowCenter = centerY + i * itemHeight - offset;
            // A row counts as centred only while its center is strictly inside the band, so it
            // changes paint as it crosses a divider line.
            boolean center = rowCenter > bandTop && rowCenter < bandBottom;
            String text = textAt(index);
            if (label != null && (center || !centerLabelOnly)) {
                text = text + label;
            }
            canvas.drawText(text, x, rowCenter + baselineShift, center ? paintCenterText : paintOuterText);
        }
    }

    private void drawDivider(Canvas canvas, float top, float bottom) {
        switch (dividerType) {
            case RECT:
                canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, paintIndicator);
                break;
            case CIRCLE:
                // The circle's diameter equals one row height.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (bottom - top) / 2f, paintIndicator);
                break;
            case WRAP:
                // The WRAP lines span the width of four zeros in the center paint, centred in the
                // view.
                float textWidth = paintCenterText.measureText("0000");
                float start = (getWidth() - textWidth) / 2f;
                canvas.drawLine(start, top, start + textWidth, top, paintIndicator);
                canvas.drawLine(start, bottom, start + textWidth, bottom, paintIndicator);
                break;
            case FILL:
            default:
                canvas.drawLine(0, top, getWidth(), top, paintIndicator);
                canvas.drawLine(0, bottom, getWidth(), bottom, paintIndicator);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first. A true result on release means it took the
        // gesture as a fling, so the settle step below is skipped.
        boolean flung = gestureDetector.onTouchEvent(event);
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStart = System.currentTimeMillis();
                // Touching stops any running animation, so the finger takes over at the current
                // offset.
                cancelFuture();
                // Raw screen Y keeps deltas correct even if the view itself moves during the drag.
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    // Without looping, the offset is clamped to the first and last rows. With
                    // initPosition 2, 10 items and 40 px rows, it stays within -80..280.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                notifyScroll();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Every other action, UP and CANCEL included, ends the gesture.
            default:
                if (!flung) {
                    if (System.currentTimeMillis() - touchStart < 120 && itemHeight > 0) {
                        // A tap moves the tapped row into the middle.
                        float rowOffset = event.getY() - getHeight() / 2f;
                        // A tap 90 px below center with 40 px rows gives round(2.25) = 2 rows, so
                        // the scroll distance is 80 px minus the current offset.
                        int rows = Math.round(rowOffset / itemHeight);
                        smoothScrollBy((int) (rows * itemHeight - currentOffset()));
                    } else {
                        // A slow release without a fling settles on the nearest row.
                        smoothScroll(false);
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /** Offset of the middle row from its resting place, in pixels. */
    private float currentOffset() {
        float itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return 0;
        }
        // Gives the offset within a row even for negative totals; past half a row it is measured
        // to the next row instead. -50 with 40 px rows gives 30, then -10.
        float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        return offset > itemHeight / 2f ? offset - itemHeight : offset;
    }

    /** Settles on the nearest row. */
    public void smoothScroll(boolean afterFling) {
        // Scrolling by minus the offset lands on a row boundary, e.g. an offset of -10 gives a 10
        // px scroll.
        smoothScrollBy((int) -currentOffset());
    }

    private void smoothScrollBy(int distance) {
        cancelFuture();
        if (distance == 0) {
            // With no distance left the wheel is already on a row, so selection is reported at
            // once through the handler.
            handler.sendEmptyMessage(WHAT_ITEM_SELECTED);
            return;
        }
        // Runs the settle task every 10 ms on the shared executor, starting immediately.
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, distance), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Starts an inertial scroll; called by the fling gesture with the vertical velocity. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        // A fling this slow just settles on the nearest row.
        if (Math.abs(velocityY) <= VELOCITY_FLING) {
            smoothScroll(true);
            return;
        }
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, VELOCITY_FLING, TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // Passing false lets a task step that is already running finish instead of being
            // interrupted.
            future.cancel(false);
            future = null;
        }
    }

    private void onItemSelected() {
        // The index is read before totalScrollY is reset, because getCurrentItem derives it from
        // that offset.
        int index = getCurrentItem();
        // Fold the scroll back into initPosition so the offset stays small.
        initPosition = index;
        totalScrollY = 0;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private void notifyScroll() {
        if (onWheelViewScrollListener != null) {
            onWheelViewScrollListener.onWheelViewScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroll task once the view leaves the window, so the shared executor stops
        // driving this view.
        cancelFuture();
    }
}
