/*
 * Sets up a RecyclerView as a two-column staggered grid of topic items, with the feed item
 * animator, spacing decoration and a scroll listener. The decoration gives every item an outer
 * margin of 18dp on the screen-edge side and 6dp on the side facing the other column, so the gap
 * between columns is 12dp. Each time scrolling comes to rest, event 43 is sent to the given
 * observer with the RecyclerView under the View key. The helper keeps no state of its own, but
 * each call adds another decoration and scroll listener, so calling it twice on one RecyclerView
 * would double the offsets and the events.
 */
package com.alibaba.android.uc.business.topic.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsListItemAnimator;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TopicChannelListHelper {
    private static transient IpChange $ipChange;

    public static void configRecyclerView(@NonNull final IObserver iObserver, @NonNull RecyclerView recyclerView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81759")) {
            change.ipc$dispatch("81759", new Object[]{iObserver, recyclerView});
            return;
        }
        // Two spans laid out vertically (orientation 1).
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        staggeredGridLayoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new FeedsListItemAnimator());
        recyclerView.setItemViewCacheSize(-1);
        // Spacings are converted from dp to pixels once here and captured by the decoration, so a
        // later change of display density is not picked up.
        final int innerSpacing = ResHelper.dpToPxI(6.0f);
        final int firstRowTopSpacing = ResHelper.dpToPxI(12.0f);
        final int outerSpacing = ResHelper.dpToPxI(18.0f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private static transient IpChange $ipChange;

            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                if (AndroidInstantRuntime.support($ipChange, "81756")) {
                    $ipChange.ipc$dispatch("81756", new Object[]{this, rect, view, recyclerView, state});
                    return;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                // The first row is decided by adapter position: with 2 spans, positions 0 and 1
                // get the 12dp top spacing and every later item gets 18dp.
                if (recyclerView.getChildAdapterPosition(view) < staggeredGridLayoutManager.getSpanCount()) {
                    rect.top = firstRowTopSpacing;
                } else {
                    rect.top = outerSpacing;
                }
                // A full-span item touches both screen edges, so it gets the outer spacing on both
                // sides and skips the column logic.
                if (layoutParams.isFullSpan()) {
                    rect.left = outerSpacing;
                    rect.right = outerSpacing;
                    return;
                }
                // Even spans sit on the left edge, odd spans on the right edge
                if (spanIndex % 2 == 0) {
                    rect.left = outerSpacing;
                    rect.right = innerSpacing;
                } else {
                    rect.left = innerSpacing;
                    rect.right = outerSpacing;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i2) {
                if (AndroidInstantRuntime.support($ipChange, "81758")) {
                    $ipChange.ipc$dispatch("81758", new Object[]{this, recyclerView, Integer.valueOf(i), Integer.valueOf(i2)});
                }
            }

            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
                if (AndroidInstantRuntime.support($ipChange, "81757")) {
                    $ipChange.ipc$dispatch("81757", new Object[]{this, recyclerView, Integer.valueOf(i)});
                } else if (i == 0) {
                    // The params come from a pool and are recycled right after handleEvent
                    // returns, so the observer must not keep a reference to them.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.View, recyclerView);
                    iObserver.handleEvent(43, params, null);
                    params.recycle();
                }
            }
        });
    }
}
