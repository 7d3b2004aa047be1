/*
 * Abstract adapter type for station rows that is also an IHandler, which is the route by which
 * subclasses receive processCommand calls.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbStationItemHolder;
import com.calteno.open.foundation.utils.event.IHandler;

public abstract class STTvbStationAdapterBase extends RecyclerView.Adapter<STTvbStationItemHolder>
        implements IHandler {
}
