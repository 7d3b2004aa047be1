/*
 * Scrolls a list whose rows each hold an inner list, so that one inner item ends up centred in the
 * outer list's height. It first scrolls the outer row to the top. A posted runnable then finds
 * that row's ProgramViewHolder and its inner list, and a second posted runnable finds the inner
 * item's view and scrolls the outer list again with a centring offset. Each posted step re-posts
 * itself while the view it needs has not been laid out yet, up to maxRetries times. Invalid
 * positions or a missing adapter or layout manager end the call silently.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.tabcontent.program.ProgramViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NestedRecyclerViewScroller {
    private static transient IpChange $ipChange;
    private RecyclerView recyclerView;
    /**
     * Number of re-posts allowed per runnable, so each step runs at most 4 times, once per frame,
     * before it gives up silently.
     */
    private int maxRetries = 3;
    public NestedRecyclerViewScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Centres one item of the inner list by moving the outer row; both layout managers are cast to
     * LinearLayoutManager, so other layout managers throw ClassCastException.
     */
    private void scrollInnerListTo(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int position, int nestedPosition, int parentHeight) {
        if (AndroidInstantRuntime.support($ipChange, "88737")) {
            $ipChange.ipc$dispatch("88737", new Object[]{this, linearLayoutManager, recyclerView, position, nestedPosition, parentHeight});
            return;
        }
        if(recyclerView == null) return;

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter == null) return;

        // An index outside the inner adapter's range ends the call with no scroll.
        if(nestedPosition < 0 || nestedPosition >= adapter.getItemCount()) {
            return;
        }

        LinearLayoutManager childLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(childLayoutManager == null) return;

        // Posted so the inner list has a chance to lay out after the outer scroll before its item
        // view is looked up.
        recyclerView.post(new Runnable() {
            private static transient IpChange $ipChange;
            // A separate counter for each runnable instance; re-posting this same object keeps the
            // count.
            int attempts = 0;
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "88736")) {
                    $ipChange.ipc$dispatch("88736", new Object[]{this});
                    return;
                }
                LinearLayoutManager manager = childLayoutManager;
                if (manager == null) {
                    return;
                }
                // Returns null until the inner item has been laid out; top and bottom below are
                // measured in the inner list's coordinates.
                View view = manager.findViewByPosition(nestedPosition);

                if(view != null) {
                    int top = view.getTop();
                    int bottom = view.getBottom();

                    // 进行居中偏移
                    int offsetY = (top + bottom) / 2 - parentHeight / 2;

                    // The row moves so the item's midpoint sits at half the outer list's height.
                    // For example, top 200, bottom 300 and parentHeight 1000 give offsetY -250, so
                    // the row's top sits 250 px below the outer list's top edge.
                    linearLayoutManager.scrollToPositionWithOffset(position, -offsetY);
                }else if(view == null && attempts < maxRetries) {
                    attempts++;
                    recyclerView.post(this);
                }
            }
        });
    }

    /**
     * 滚动到嵌套列表中的指定项，并使其居中显示
     * @param position 外部列表的位置
     * @param nestedPosition 嵌套列表中的项索引
     */
    public void scrollToNestedPosition(int position, int nestedPosition) {
        if (AndroidInstantRuntime.support($ipChange, "88738")) {
            $ipChange.ipc$dispatch("88738", new Object[]{this, position, nestedPosition});
            return;
        }
        if(recyclerView == null) return;

        RecyclerView.Adapter rvAdapter = recyclerView.getAdapter();
        if(rvAdapter == null) return;

        // An outer position outside the adapter's range ends the call before any scroll.
        if(position < 0 || position >= rvAdapter.getItemCount()) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(linearLayoutManager == null) return;

        // Aligning the row to the top first makes the outer list bind a holder for it, which the
        // runnable below needs.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        recyclerView.post(new Runnable() {
            private static transient IpChange $ipChange;
            int attempts = 0;
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "88735")) {
                    $ipChange.ipc$dispatch("88735", new Object[]{this});
                    return;
                }
                // The holder stays null until the layout pass after the scroll; an absent holder,
                // or one that is not a ProgramViewHolder, triggers a retry.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if(viewHolder != null && viewHolder instanceof ProgramViewHolder) {
                    ProgramViewHolder holder = (ProgramViewHolder) viewHolder;
                    RecyclerView innerRecyclerView = holder.itemView.findViewById(R.id.program_item_list);

                    // The outer list's height is the centring reference, so the item's midpoint
                    // aims for the middle of the visible outer list.
                    scrollInnerListTo(linearLayoutManager, innerRecyclerView, position, nestedPosition, recyclerView.getHeight());
                } else {
                    if(attempts < maxRetries) {
                        attempts++;
                        recyclerView.post(this);
                    }
                }
            }
        });
    }
}
