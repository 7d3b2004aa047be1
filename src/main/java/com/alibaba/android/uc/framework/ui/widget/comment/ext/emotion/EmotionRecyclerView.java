/*
 * Shows emotion icons in a grid that sizes its column count to the measured width, and lets a
 * finger slide across the icons to preview them. The layout manager picks the span count during
 * measure, and the item decoration shares the width left over after the columns as gaps between
 * cells. The adapter position 0 cell spans a full row and is excluded from spacing and preview.
 * Preview state lives in previewing and previewPosition and is driven by the listener that setData
 * builds and passes to the adapter. The touch overrides end the preview or move it to the cell
 * under the finger.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 表情图标
 */
public class EmotionRecyclerView extends UnFocusableRecyclerView {
    /**
     * Null until setData runs, so dispatchPreview and stopPreview do nothing before then.
     */
    private PreviewListener previewListener;
    private EmotionPreviewHelper previewHelper = new EmotionPreviewHelper();
    /**
     * Set by onPreview and cleared only by stopPreview(false); while true, this view intercepts
     * every touch event.
     */
    private boolean previewing;
    private EmotionRecyclerAdapter adapter;
    /**
     * Adapter position currently previewed, or -1 for none; it stops a move within one cell from
     * showing that cell's preview again.
     */
    private int previewPosition = -1;

    public EmotionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, ResHelper.dpToPxI(4));
        // Lets items draw into the 4dp bottom padding.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
        setNestedScrollingEnabled(false);
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context);
        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int parentWidth = parent.getWidth();
                int spanCount = layoutManager.getSpanCount();
                // Total width of all columns, not of a single cell.
                int cellWidth = layoutManager.getColumnWidth() * spanCount;
                int avWidth = parentWidth - cellWidth;
                // Spacing is only applied when the columns fit with room to spare; otherwise
                // outRect is left as passed in.
                if (cellWidth > 0 && parentWidth > cellWidth) {
                    int adapterPosition = parent.getChildAdapterPosition(view);
                    // The full-row header cell gets no gaps.
                    if (adapterPosition == 0) {
                        outRect.bottom = 0;
                        outRect.right = 0;
                        outRect.left = 0;
                    } else {
                        // integer division: spare width per column, rounded down
                        float sapce = avWidth / spanCount - 1;
                        // Subtracts one because of the header; with 5 spans, adapter position 6
                        // falls in column 0.
                        int position = (adapterPosition - 1) % spanCount;
                        // Example: with a parent 120px wider than 5 columns, sapce is 23; column 0
                        // gets left 0 and right 18, and column 1 gets left 4 and right 13.
                        outRect.left = (int) (sapce * position / spanCount);
                        outRect.right = (int) (sapce - (sapce * (position + 1) / spanCount));
                        outRect.bottom = ResHelper.dpToPxI(12);
                    }
                }
            }
        });
        adapter = new EmotionRecyclerAdapter(true);
        setAdapter(adapter);
    }

    /**
     * Stops ancestors such as a pager or scroll view from taking the gesture while a preview is
     * active.
     */
    private void setParentInterceptDisallowed(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * With true, only the shown preview is cancelled; previewing and the parent lock stay on, so
     * moving back onto an icon shows a preview again.
     */
    private void stopPreview(boolean fromLongClick) {
        if (previewing && null != previewListener) {
            previewListener.onCancelPreview();
        }
        if (!fromLongClick) {
            setParentInterceptDisallowed(false);
            previewing = false;
        }
    }

    private void dispatchPreview(View view, int position) {
        if (null != previewListener) {
            previewListener.onPreview(view, position, adapter.getData(position));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        previewHelper.dismiss();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // A lifted or cancelled gesture always ends the preview before anything else is
            // decided.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                stopPreview(false);
            }
            // Taking over the gesture sends every later MOVE to onTouchEvent, where the preview
            // follows the finger.
            if (previewing) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            // Any new, lifted or cancelled gesture resets all preview state.
            if (e.getAction() == MotionEvent.ACTION_DOWN ||
                e.getAction() == MotionEvent.ACTION_UP ||
                e.getAction() == MotionEvent.ACTION_CANCEL) {
                stopPreview(false);
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && previewing) {
                View view = findChildViewUnder(e.getX(), e.getY());
                int pos = getChildAdapterPosition(view);
                // Sliding onto the header or above the top edge hides the popup but keeps the
                // preview mode on.
                if (pos == 0 || e.getY() < 0) {
                    stopPreview(true);
                    return true;
                }
                // The pos != previewPosition check means a new preview is sent only when the
                // finger enters a different icon.
                if (null != view && pos > 0 && pos != previewPosition) {
                    dispatchPreview(view, pos);
                }
                return true;
            }
            return super.onTouchEvent(e);
        } catch (Exception exception) {
            // The exception is handed to AssertUtil.fail, and the preview state is reset so the
            // view does not stay locked in preview mode.
            AssertUtil.fail(exception);
            stopPreview(false);
            return false;
        }
    }

    /**
     * Must run before previews or clicks work; each call replaces the listener that the adapter
     * receives.
     */
    void setData(EmotionResource resource, final IInputDialogStyleHandlerCallback handlerCallback) {
        previewListener = new PreviewListener() {
            @Override
            public void onPreview(View view, int position, EmotionResourceItem emotionResourceItem) {
                previewing = true;
                previewPosition = position;
                setParentInterceptDisallowed(true);
                if (null != emotionResourceItem) {
                    previewHelper.tryShowPreview(EmotionRecyclerView.this, view, emotionResourceItem);
                }
            }

            @Override
            public void onCancelPreview() {
                // Resetting to -1 lets the same icon be previewed again after a cancel.
                previewPosition = -1;
                previewHelper.dismiss();
            }

            @Override
            public void onClick(int position, EmotionResourceItem emotionResourceItem) {
                // Selection is only reported back through handlerCallback, which may be null.
                if (null != handlerCallback) {
                    handlerCallback.onEmotionSelected(emotionResourceItem);
                }
            }
        };
        adapter.setData(resource, previewListener);
    }

    /**
     * 自适应GridLayoutManager
     */
    public static class AutoFitGridLayoutManager extends GridLayoutManager {

        /**
         * Fixed cell width, used both for picking the span count and by the item decoration.
         */
        private final int columnWidth = ResHelper.dpToPxI(64);

        public AutoFitGridLayoutManager(Context context) {
            super(context, 4);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Makes the header take the whole row, whatever span count is in effect.
                    return position == 0 ? getSpanCount() : 1;
                }
            });
        }

        /**
         * Tries counts from 10 down to 3, leaving 20dp between neighbouring columns, and stops at
         * the first count that fits exactly. Example with one dp as one pixel and width 400: i=10
         * gives 3, i=6 gives 4, and i=5 gives (400-80)/64 = 5, so 5 is chosen.
         */
        private int computeSpanCount(int avWidth) {
            if (getColumnWidth() <= 0) {
                return 4;
            }
            int defSpan = 4;
            for (int i = 10; i >= 3; i--) {
                defSpan = (avWidth - ResHelper.dpToPxI(20 * (i - 1))) / getColumnWidth();
                // Widths with room for more than 10 columns are capped at 10.
                if (i == 10 && defSpan > 10) {
                    defSpan = 10;
                    break;
                }
                if (defSpan == i) {
                    defSpan = i;
                    break;
                }
                // Narrow widths never go below 3 columns; if none matches, the i=3 result is
                // returned.
                if (i == 3 && defSpan < 3) {
                    defSpan = 3;
                    break;
                }
            }
            return defSpan;
        }

        int getColumnWidth() {
            return columnWidth;
        }

        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec,
                              int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);

            int width = View.MeasureSpec.getSize(widthSpec);

            // Measure first runs with the 4 spans from the constructor; a different count triggers
            // one more layout pass with that count.
            if (width > 0) {
                int spanCount = computeSpanCount(width);
                if (spanCount != getSpanCount()) {
                    setSpanCount(spanCount);
                    requestLayout();
                }
            }

        }
    }
}
