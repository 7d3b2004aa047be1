/*
 * Creates the list view and its adapter for pager pages, returning them as their base types so
 * callers depend only on those types.
 */
package com.alibaba.android.uc.business.tvstation.tvb.pager;

import android.content.Context;

import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbRecyclerView;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbRecyclerViewBase;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbStationAdapter;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbStationAdapterBase;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;

public class TvbRecyclerViewFactory {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * The constructor is package-private, and both methods are static, so no instance is needed.
     */
    TvbRecyclerViewFactory() {
    }

    /**
     * Each call returns a new STTvbRecyclerView.
     */
    static STTvbRecyclerViewBase createRecyclerView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "90671")) {
            return (STTvbRecyclerViewBase) $ipChange.ipc$dispatch("90671", new Object[] {context});
        }
        return new STTvbRecyclerView(context);
    }

    /**
     * Wraps one station group in a new STTvbStationAdapter with the given observer and column
     * count.
     */
    static STTvbStationAdapterBase createAdapter(STTVBStationGroup data, IObserver observer, int columnCount) {
        if (AndroidInstantRuntime.support($ipChange, "90670")) {
            return (STTvbStationAdapterBase) $ipChange.ipc$dispatch("90670", new Object[] {data, observer, Integer.valueOf(columnCount)});
        }
        return new STTvbStationAdapter(data, observer, columnCount);
    }
}
