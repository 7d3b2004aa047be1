/*
 * Supplies an abstract RecyclerView adapter base that keeps one AdapterView-style item click
 * listener, plus a nested item decoration that draws a drawable divider under and to the right of
 * each visible child of a grid. Subclasses route a holder's click through onItemHolderClick, which
 * forwards the item view, adapter position and item id to whatever listener setOnItemClickListener
 * stored. For the decoration, RecyclerView asks getItemOffsets for each item, which reads the span
 * count and total item count and uses isLastRow and isLastColumn to reserve only the gaps that
 * item needs; onDraw then paints both divider kinds. Each non-constructor method first checks the
 * IpChange hook and, when the runtime reports support for that method's key, returns the
 * dispatcher's result instead of running its own body.
 */
package com.alibaba.android.livestream.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 统一处理Item点击事件的Adapter基类
 */
public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Hook read at the start of each method; the method's own body runs only when the runtime does
     * not report support for that method's key.
     */
    private static transient IpChange $ipChange;

    /**
     * Item decoration for GridLayoutManager and StaggeredGridLayoutManager; with any other layout
     * manager neither last-row nor last-column test matches, so every item gets both a right and a
     * bottom gap.
     */
    public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private static transient IpChange $ipChange;

        /**
         * Theme attribute read by the Context constructor; index 0 of the styled array is this
         * single entry.
         */
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

        /**
         * Divider shared by offsets and drawing: its intrinsic width sizes the right gap and its
         * intrinsic height the bottom gap, so it must be non-null before getItemOffsets or onDraw
         * run.
         */
        private Drawable mDivider;

        public DividerGridItemDecoration(Drawable drawable) {
            mDivider = drawable;
        }

        /**
         * Resolves the divider from the current theme's list divider attribute and recycles the
         * TypedArray right after reading it, as TypedArray requires.
         */
        public DividerGridItemDecoration(Context context) {
            final TypedArray ta = context.obtainStyledAttributes(ATTRS);
            mDivider = ta.getDrawable(0);
            ta.recycle();
        }

        /**
         * Returns the span count for grid and staggered grid managers and -1 otherwise; -1 does
         * reach isLastRow and isLastColumn, but their modulo arithmetic runs only inside the grid
         * branches, so it is never used as a divisor.
         */
        private int getSpanCount2(RecyclerView parent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37209")) {
                return (Integer) change.ipc$dispatch("37209", new Object[]{this, parent});
            }
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }

        /**
         * 判断是否是最后一列
         */
        private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                     int childCount) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37218")) {
                return (Boolean) change.ipc$dispatch("37218", new Object[]{this, parent, pos, spanCount, childCount});
            }
            // For a grid, a position whose one-based index is a multiple of spanCount ends a row;
            // with spanCount 3 these are positions 2, 5 and 8.
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                        return true;
                    }
                } else {
                    // In a horizontal staggered grid the last column holds the trailing remainder:
                    // 10 items in 3 spans gives 10 % 3 = 1, leaving 9, so only position 9 is last;
                    // 9 items removes a full 3, leaving 6, so 6, 7 and 8 are last.
                    childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                    if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                        return true;
                }
            }
            return false;
        }

        private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                                  int childCount) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37232")) {
                return (Boolean) change.ipc$dispatch("37232", new Object[]{this, parent, pos, spanCount, childCount});
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Removes the incomplete final row, or a whole row when the count divides evenly:
                // 10 items in 3 spans leaves 9, so only position 9 is in the last row; 9 items
                // leaves 6, so positions 6, 7 and 8 are.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                    return true;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                // StaggeredGridLayoutManager 且纵向滚动
                if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                    childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                    // 如果是最后一行，则不需要绘制底部
                    if (pos >= childCount)
                        return true;
                } else {
                    // 如果是最后一行，则不需要绘制底部
                    if ((pos + 1) % spanCount == 0) {
                        // For horizontal staggered grids the roles swap with isLastColumn: the
                        // last row is matched by the same multiple-of-spanCount test used there
                        // for vertical columns.
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37267")) {
                change.ipc$dispatch("37267", new Object[]{this, c, parent, state});
                return;
            }
            // Draws the bottom bars first and the right bars second, for every visible child
            // whatever its row or column; only the offsets step leaves out gaps for the last row
            // or column.
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37169")) {
                change.ipc$dispatch("37169", new Object[]{this, c, parent});
                return;
            }
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The bottom bar spans the child plus its horizontal margins and reaches one
                // divider width further right, so it also covers the corner where it meets the
                // right-hand bar.
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin
                        + mDivider.getIntrinsicWidth();
                // The bar starts just below the bottom margin, inside the gap getItemOffsets
                // reserved, and is one intrinsic height tall.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37177")) {
                change.ipc$dispatch("37177", new Object[]{this, c, parent});
                return;
            }
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // The right bar spans the child's height plus its vertical margins and starts past
                // its right margin, one intrinsic width wide; the corner below it is covered by
                // the bottom bar.
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37196")) {
                change.ipc$dispatch("37196", new Object[]{this, outRect, itemPosition, parent});
                return;
            }
            // Uses the adapter's total item count rather than the visible child count, so the
            // last-row and last-column tests work on absolute adapter positions.
            int spanCount = getSpanCount2(parent);
            int childCount = parent.getAdapter().getItemCount();
            // The last-row test is checked first: an item in both the last row and the last
            // column, such as position 8 of 9 in 3 spans, gets a right gap of the divider width
            // and no bottom gap.
            if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
            {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {// 如果是最后一列，则不需要绘制右边
                // Last-column items keep only a bottom gap; all others get a right and a bottom
                // gap matching the divider's intrinsic size.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
            }
        }


    }


    /**
     * Listener typed as AdapterView's, protected so subclasses can read it; it may be null.
     */
    protected AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Subclasses call this from a holder's click handling, and nothing happens while no listener
     * is set. The parent argument is always null, so listeners must not rely on it, and the
     * position is the holder's adapter position at click time, which RecyclerView reports as
     * NO_POSITION once the item is pending removal.
     */
    protected void onItemHolderClick(RecyclerView.ViewHolder holder) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37301")) {
            change.ipc$dispatch("37301", new Object[]{this, holder});
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Replacing the listener affects later clicks only; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37313")) {
            change.ipc$dispatch("37313", new Object[]{this, onItemClickListener});
            return;
        }
        this.onItemClickListener = onItemClickListener;
    }
}
