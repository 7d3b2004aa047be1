/*
 * Shows gifts in a vertical grid whose column count follows the measured width, and spreads the
 * spare width evenly between the columns. The layout manager recomputes its span count on each
 * measure from a fixed 88dp minimum column width, limited to 3 to 10 columns, and asks for a new
 * layout when the count changes. The item decoration then reads that span count and column width
 * and splits the leftover pixels so that the outer columns sit flush with both edges. Data and the
 * click listener pass straight through to the adapter.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class LiveRoomGiftRecyclerView extends UnFocusableRecyclerView {
    private static transient IpChange $ipChange;

    private LiveRoomGiftRecyclerAdapter adapter;

    public LiveRoomGiftRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only vertical padding of 4dp is set; with setClipToPadding(false) below, items scroll
        // into that padding instead of being cut at it.
        setPadding(0, ResHelper.dpToPxI(4), 0, ResHelper.dpToPxI(4));
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, adapter updates redraw at once without change animations.
        setItemAnimator(null);

        // Starts with 4 spans; the real count is set on the first measure.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context);
        setLayoutManager(layoutManager);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            private static transient IpChange $ipChange;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       RecyclerView parent, @NonNull RecyclerView.State state) {
                if (AndroidInstantRuntime.support($ipChange,"89509")) {
                    $ipChange.ipc$dispatch("89509", new Object[]{this,outRect,view,parent,state});
                    return;
                }
                // 这里用来强制分割列并且届平分割到最两边
                int parentWidth = parent.getWidth();
                int spanCount = layoutManager.getSpanCount();
                int columnWidth = layoutManager.getColumnWidth() * spanCount;
                // Offsets apply only when the grid has spare width; when the parent is no wider
                // than spanCount columns (for example when the count is forced up to the minimum
                // of 3), items get no offsets, not even the bottom gap.
                if (columnWidth > 0 && parentWidth > columnWidth) {
                    int position = parent.getChildAdapterPosition(view);
                    // Each item's left and right offsets add up to about totalNeedSplitWidth,
                    // shifted across the columns so that the first column's left and the last
                    // column's right are 0 and every inner gap is equal. Example: 264px columns, a
                    // 1080px parent and 4 spans give (1080 - 1056) / 4 - 1 = 5; left/right per
                    // column are 0/3, 1/2, 2/1 and 3/0, so each gap between neighbours is 4px.
                    float totalNeedSplitWidth = (parentWidth - columnWidth) / spanCount - 1;
                    int nowSpacePos = position % spanCount;
                    outRect.left = (int) ((totalNeedSplitWidth * nowSpacePos) / spanCount);
                    outRect.right = (int) (totalNeedSplitWidth
                            - (totalNeedSplitWidth * (nowSpacePos + 1)) / spanCount);
                    outRect.bottom = ResHelper.dpToPxI(12);
                }
            }
        });

        adapter = new LiveRoomGiftRecyclerAdapter();
        setAdapter(adapter);
    }

    /*package*/ void setData(List<InteractionEffectResource> data, OnGiftSendClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange,"89513")) {
            $ipChange.ipc$dispatch("89513", new Object[]{this,data,listener});
            return;
        }
        adapter.setData(data, listener);
    }

    public static class AutoFitGridLayoutManager extends GridLayoutManager {
        private static transient IpChange $ipChange;

        //最小列宽
        private final int columnWidth;

        public AutoFitGridLayoutManager(Context context) {
            super(context, 4);
            columnWidth = ResHelper.dpToPxI(88);
        }

        /**
         * Returns how many minimum-width columns fit, limited to 3 to 10; a column width that is
         * not positive falls back to 4. Example: 1080 / 264 = 4, while 600 / 264 = 2 is raised to
         * 3.
         */
        private int computeSpanCount(int wdith) {
            if (AndroidInstantRuntime.support($ipChange,"89510")) {
                return (int) $ipChange.ipc$dispatch("89510", new Object[]{this,wdith});
            }
            int viewWidth = wdith;
            int colWidth = getColumnWidth();
            if (colWidth <= 0) {
                return 4;
            }
            int spanCount = viewWidth / colWidth;
            if (spanCount > 10) {
                return 10;
            }
            if (spanCount < 3) {
                return 3;
            }
            return spanCount;

        }

        int getColumnWidth() {
            if (AndroidInstantRuntime.support($ipChange,"89511")) {
                return (int) $ipChange.ipc$dispatch("89511", new Object[]{this});
            }
            return columnWidth;
        }

        // 根据测量宽度重新计算列数
        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            if (AndroidInstantRuntime.support($ipChange,"89512")) {
                $ipChange.ipc$dispatch("89512", new Object[]{this,recycler,state,widthSpec,heightSpec});
                return;
            }
            // Measures first, then compares the new span count with the current one so that
            // requestLayout runs only on a real change; a width of 0 keeps the old count.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            int width = View.MeasureSpec.getSize(widthSpec);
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
