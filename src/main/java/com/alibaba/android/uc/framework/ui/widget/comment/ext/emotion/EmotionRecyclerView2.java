/*
 * Shows emotion items in a grid where adapter position 0 spans the whole first row and later
 * positions fill single cells. Tapping a cell sends its item to the handler given to setData;
 * holding for 300 ms opens a preview that follows the finger from cell to cell.
 * onInterceptTouchEvent and onTouchEvent share the down point, the last touch point and the
 * previewing flag with previewRunnable and touchClickListener. setData must run before taps or
 * previews have any effect, since until then emotionListener is null. AutoFitGridLayoutManager
 * picks the column count from the measured width, and the item decoration spreads any leftover
 * width between the columns.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * @description: 表情区域RV
 * <p>
 * 支持表情展示区域的长按拖动预览
 */

public class EmotionRecyclerView2 extends UnFocusableRecyclerView {

    /**
     * Built in setData and also handed to the adapter. While it is null, showPreview,
     * dispatchClick and endPreview notify nothing.
     */
    private PreviewListener emotionListener;

    private EmotionRecyclerAdapter adapter;

    private EmotionPreviewHelper previewHelper = new EmotionPreviewHelper();
    /**
     * Set by previewRunnable and onPreview, and cleared only by endPreview(false) when the finger
     * lifts. While it is set, intercept returns true and MOVE events switch the previewed cell
     * instead of scrolling.
     */
    private boolean previewing;

    /**
     * 记录按下坐标
     */
    private float downX, downY;

    /**
     * Movement beyond this distance from the down point cancels both the pending preview and the
     * tap.
     */
    private float touchSlop;

    /**
     * 识别是long press后的最后一次点击坐标
     */
    private float touchX, touchY;

    /**
     * Holds -1 when nothing is previewed. The MOVE handler compares against it so the same cell is
     * not shown again on every event.
     */
    private int previewPosition = -1;

    public EmotionRecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Raises the system slop to at least 20 px; for example, a system slop of 16 becomes 20.
        touchSlop = Math.max(touchSlop, 20.0F);

        setPadding(0, 0, 0, ResHelper.dpToPxI(4.0F));
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        setItemAnimator(null);

        setNestedScrollingEnabled(false);
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context);
        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                int containerWidth = parent.getWidth();
                int columnWidth = layoutManager.getColumnWidth();
                int spanCount = layoutManager.getSpanCount();
                int contentWidth = columnWidth * spanCount;
                // A zero column width, or a grid that already fills the container, leaves the
                // offsets at their defaults.
                if (contentWidth <= 0 || containerWidth <= contentWidth) {
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                // Position 0 is the full-width header row, so it gets no column spacing.
                if (position == 0) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                } else {
                    // The integer division runs before the float conversion. For example, a
                    // container of 1080, column 192 and 5 spans gives content 960 and a gap of 120
                    // / 5 - 1 = 23.
                    float gap = (containerWidth - contentWidth) / spanCount - 1;
                    int actualPosition = position - 1;

                    // Subtracts one because the header takes adapter position 0, so position 1 is
                    // column 0.
                    int column = actualPosition % spanCount;
                    float left, right;
                    left = (float) column * gap / spanCount;
                    // The right offset of column c plus the left offset of column c+1 always
                    // equals gap, and the outer edges get 0. With gap 23 and 5 spans, column 0
                    // gets 0/18 and column 1 gets 4/13 after truncation.
                    right = gap - ((float) (column + 1) * gap / spanCount);
                    outRect.left = (int) left;
                    outRect.right = (int) right;
                    outRect.bottom = ResHelper.dpToPxI(12.0F);
                }

            }
        });

        adapter = new EmotionRecyclerAdapter(false);
        setAdapter(adapter);
    }

    /**
     * Keeps the enclosing container from taking over a drag while a preview follows the finger.
     */
    private void setParentDisallowIntercept(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Any active preview is cancelled, which dismisses the popup and resets previewPosition. Only
     * a lifted finger (touching false) clears previewing and releases the parent. With touching
     * true, previewing stays set, so dragging back onto a cell shows a preview again.
     */
    private void endPreview(boolean touching) {
        if (previewing && emotionListener != null) {
            emotionListener.onCancelPreview();
        }
        if (!touching) {
            setParentDisallowIntercept(false);
            previewing = false;
        }
    }

    private void dispatchClick(final int position) {
        // The click is posted, not run inline, so adapter.getData runs later when the runnable
        // executes.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (emotionListener != null) {
                    emotionListener.onClick(position, adapter.getData(position));
                }
            }
        });
    }

    private void showPreview(View child, int position) {
        if (emotionListener != null) {
            emotionListener.onPreview(child, position, adapter.getData(position));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending preview and dismisses the popup so neither outlives the view.
        ThreadManager.removeRunnable(previewRunnable);
        previewHelper.dismiss();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();

                touchX = e.getX();
                touchY = e.getY();
            }
            // Handles the end of a gesture here too, because events a child consumes never reach
            // onTouchEvent.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                endPreview(false);
                ThreadManager.removeRunnable(previewRunnable);
            }
            // While previewing, intercepting takes the event stream from the children so MOVE
            // events reach onTouchEvent.
            if (previewing) {
                return true;
            }
            return super.onInterceptTouchEvent(e);
        } catch (Exception ex) {
            AssertUtil.fail(ex);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap counts only if it ends within 200 ms of this time, while the preview
                    // fires at 300 ms.
                    touchClickListener.mTouchDownTime = System.currentTimeMillis();
                    ThreadManager.postDelayed(2, previewRunnable, 300);
                }
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    endPreview(false);
                    ThreadManager.removeRunnable(previewRunnable);
                }

                // 抬起时若未超出滑动阈值，视为点击
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Compares the last MOVE point, not the UP point, with the down point.
                    if (Math.abs(touchX - downX) < touchSlop && Math.abs(touchY - downY) < touchSlop) {
                        touchClickListener.onClick(null);
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                touchX = e.getX();
                touchY = e.getY();
                if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                    ThreadManager.removeRunnable(previewRunnable);
                    // Setting the down time to 0 makes the 200 ms check in onSafeClick fail, so
                    // the gesture can no longer be a tap.
                    touchClickListener.mTouchDownTime = 0;
                }

                // 预览中拖动切换预览项
                if (previewing) {
                    View child = findChildViewUnder(e.getX(), e.getY());
                    int position = getChildAdapterPosition(child);
                    // 当touch上移时，取消预览
                    if (position == 0 || e.getY() < 0) {
                        endPreview(true);
                    } else {
                        // Only a different, non-header cell under the finger replaces the preview.
                        if (child != null && position > 0 && position != previewPosition) {
                            showPreview(child, position);
                        }
                    }
                    // Consumes the move so the grid does not scroll while previewing.
                    return true;
                }
            }
            return super.onTouchEvent(e);
        } catch (Exception ex) {
            AssertUtil.fail(ex);
            // After a failure the preview is fully torn down, as if the finger had lifted.
            endPreview(false);
        }
        return false;
    }

    /**
     * The new listener captures handler, which may be null; a null handler means clicks select
     * nothing.
     */
    void setData(EmotionResource data, final IInputDialogStyleHandlerCallback handler) {
        emotionListener = new PreviewListener() {
            @Override
            public void onCancelPreview() {
                previewPosition = -1;
                previewHelper.dismiss();
            }

            @Override
            public void onClick(int position, EmotionResourceItem item) {
                if (handler != null) {
                    handler.onEmotionSelected(item);
                }
            }

            @Override
            public void onPreview(View child, int position, EmotionResourceItem item) {
                previewing = true;
                previewPosition = position;
                // Keeps the parent from taking the drag once a preview starts.
                setParentDisallowIntercept(true);
                if (item != null) {
                    previewHelper.tryShowPreview(EmotionRecyclerView2.this, child, item);
                }
            }
        };
        adapter.setData(data, emotionListener);
    }

    /**
     * Starts with 4 spans of 64 dp columns and changes the count during measure.
     */
    public static class AutoFitGridLayoutManager extends GridLayoutManager {

        private final int columnWidth = ResHelper.dpToPxI(64.0F);

        public AutoFitGridLayoutManager(Context context) {
            super(context, 4);

            // 首项占满整行
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans every column at whatever the current span count is.
                    if (position == 0) {
                        return getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }

        /**
         * Tries counts from 10 down to 3, reserving 20 dp between columns, and returns the first
         * count that fits exactly. At density 1 with width 400: i=10 leaves 220 px, which fits 3
         * columns; i=9 through 6 do not match; i=5 leaves 320 px, which fits 5 columns, so it
         * returns 5.
         */
        private int computeSpanCount(int width) {
            if (getColumnWidth() <= 0) {
                return 4;
            }
            int spanCount = 4;
            for (int i = 10; i >= 3; i--) {
                int left = i - 1;
                int gapWidth = ResHelper.dpToPxI((left) * 20);
                int availableWidth = width - gapWidth;
                spanCount = availableWidth / getColumnWidth();
                // On wide screens, more than 10 fitting columns is capped at 10.
                if (i == 10 && spanCount > 10) {
                    return 10;
                }
                if (spanCount == i) {
                    return i;
                }
                if (i == 3 && spanCount < 3) {
                    // 按最大缩小，最小如果都<3的情况下，会采用3
                    return 3;
                }
            }
            return spanCount;
        }

        int getColumnWidth() {
            return columnWidth;
        }

        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);

            int width = View.MeasureSpec.getSize(widthSpec);
            // A zero width skips the update. A changed count triggers another layout pass so items
            // reflow.
            if (width > 0) {
                int spanCount = computeSpanCount(width);
                if (spanCount != getSpanCount()) {
                    setSpanCount(spanCount);
                    requestLayout();
                }
            }
        }

    }

    /**
     * onTouchEvent calls this with a null view. onSafeClick finds the cell under the last touch
     * point.
     */
    private EmotionItemCallback touchClickListener = new EmotionItemCallback() {
        @Override
        public void onSafeClick(@Nullable View v) {
            if (!isAttachedToWindow() || !ContextUtils.isActivityActive(getContext())) {
                return;
            }
            // Rejects slow taps and gestures whose down time was zeroed by movement.
            if ((System.currentTimeMillis() - mTouchDownTime) > 200) {
                return;
            }

            View child = findChildViewUnder(touchX, touchY);
            int position = child == null ? -1 : getChildAdapterPosition(child);
            // A result of -1 (no child) or 0 (the header) dispatches nothing.
            if (position > 0) {
                dispatchClick(position);
            }
        }
    };

    /**
     * Runs 300 ms after DOWN unless UP, CANCEL, detach or movement beyond the slop removes it
     * first. It uses the latest touch point, so small in-slop moves still pick the right cell.
     */
    private Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAttachedToWindow() || !ContextUtils.isActivityActive(getContext())) {
                return;
            }

            View child = findChildViewUnder(touchX, touchY);
            int position = child == null ? -1 : getChildAdapterPosition(child);
            if (position > 0) {
                previewing = true;
                showPreview(child, position);
            }
        }
    };

    /**
     * Carries the down time that onTouchEvent writes and onSafeClick reads.
     */
    private static abstract class EmotionItemCallback extends ThrottleClickListener {
        protected long mTouchDownTime;
    }

}
