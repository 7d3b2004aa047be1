/*
 * Snaps a RecyclerView so that the item nearest the center settles there after a scroll or fling,
 * using LinearSnapHelper's centering. The constructor attaches the helper to the list immediately.
 * createSnapScroller hands the call to the $ipChange handler when AndroidInstantRuntime.support
 * accepts id 89949; otherwise it returns the inherited scroller.
 */
package com.alibaba.android.uc.business.radio.view.header.snaper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

// 电台滑动 Header 列表的 Helper
public class CenterSnapHelper extends LinearSnapHelper {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 构造一个 SnapHelper 并绑定到 recyclerView
     */
    public CenterSnapHelper(RecyclerView recyclerView) {
        // Attaching here installs the helper's fling and scroll listeners, so the list snaps from
        // the moment the helper is built and needs no separate attach call.
        attachToRecyclerView(recyclerView);
    }
    /**
     * 构造 SmoothScroller，使用默认实现
     */
    @Nullable
    @Override
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89949")) {
            return (LinearSmoothScroller) change.ipc$dispatch("89949", new Object[]{this, layoutManager});
        }

        return super.createSnapScroller(layoutManager);
    }


}
