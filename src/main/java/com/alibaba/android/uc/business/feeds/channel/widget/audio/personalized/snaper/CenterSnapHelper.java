/*
 * Paging snap helper that attaches itself to the given RecyclerView when constructed. Its snap
 * scroller is the one PagerSnapHelper creates, so each fling settles on a single item.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.snaper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends PagerSnapHelper {

    public CenterSnapHelper(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    @Override
    @Nullable
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        return super.createSnapScroller(layoutManager);
    }

}
