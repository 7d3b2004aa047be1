/*
 * Shows TV stations in a three-column grid and keeps the adapter's item size in step with the
 * list's own width. After each measure the measured width is passed to an STTvbStationAdapterV2
 * adapter, which sizes each cell to a third of it. When the adapter reports no data, its one
 * placeholder item spans all three columns.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STTvbRecyclerViewV2 extends STTvbRecyclerViewBase {
    private static transient IpChange $ipChange;

    public STTvbRecyclerViewV2(Context context) {
        super(context);
        initGridLayout(context);
    }

    private void initGridLayout(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81909")) {
            change.ipc$dispatch("81909", new Object[]{this, context});
            return;
        }
        // mGridLayoutManager is inherited from the base class; the span lookup below reads its
        // span count back at layout time.
        this.mGridLayoutManager = new GridLayoutManager(context, 3);
        this.mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            private static transient IpChange $ipChange;

            @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
            public int getSpanSize(int i) {
                if (AndroidInstantRuntime.support($ipChange, "81908")) {
                    return ((Integer) $ipChange.ipc$dispatch("81908", new Object[]{this, Integer.valueOf(i)})).intValue();
                } else if (((STTvbStationAdapterV2) STTvbRecyclerViewV2.this.getAdapter()).isDataEmpty()) {
                    return STTvbRecyclerViewV2.this.mGridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        // 2 is View.OVER_SCROLL_NEVER, so no edge glow is drawn.
        setOverScrollMode(2);
        setLayoutManager(this.mGridLayoutManager);
        addItemDecoration(new STTvbStationDecoration(ResHelper.getColor(R.color.common_default_gray10_color)));
        // With no item animator, adapter changes such as selection redraws are applied without
        // animation.
        setItemAnimator(null);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81910")) {
            change.ipc$dispatch("81910", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        // super runs first so getMeasuredWidth returns the width of this pass rather than the
        // previous one.
        super.onMeasure(i, i2);
        syncParentWidth(getMeasuredWidth());
    }

    protected void syncParentWidth(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81911")) {
            change.ipc$dispatch("81911", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Unlike the span lookup, this is guarded by instanceof, so a null or other adapter is
        // simply ignored.
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof STTvbStationAdapterV2) {
            ((STTvbStationAdapterV2) adapter).syncParentWidth(i);
        }
    }
}
