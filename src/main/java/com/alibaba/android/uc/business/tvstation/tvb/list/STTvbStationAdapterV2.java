/*
 * Binds a group of TV stations to grid cells and tracks which station is selected together with a
 * status value. Item width and height come from syncParentWidth, which the list view calls after
 * measuring; until it has given a non-zero width, onBindViewHolder does nothing. Commands 50 and
 * 51 from the event system replace the selected station and ask the list to redraw the affected
 * rows. A null group or an empty item list is shown as a single placeholder item, which takes the
 * whole grid row.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tvstation.tvb.SpaceMonitorUtils;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbEmptyItemView;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbStationItemHolder;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbStationItemView;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

public class STTvbStationAdapterV2 extends STTvbStationAdapterBase {
    private static transient IpChange $ipChange;
    /**
     * Static, so it is shared by every instance; each constructor overwrites it, and the last
     * adapter created decides the scale for all.
     */
    private static float itemScale = 0.824f;
    private STTVBStationGroup group;
    /**
     * Zero until syncParentWidth runs; height is width times itemScale.
     */
    private int itemHeight;
    private int itemWidth;
    private IObserver observer;
    private STTVBStation selectedStation;
    private int selectedStatus;
    private int sourceType;

    public STTvbStationAdapterV2(STTVBStationGroup sTTVBStationGroup, IObserver iObserver, int i) {
        this.group = sTTVBStationGroup;
        this.observer = iObserver;
        this.sourceType = i;
        // At a font scale of 1.6 or more, cells become square (scale 1.0) to leave room for larger
        // text; otherwise cells are 0.824 times as tall as they are wide.
        if (FontSizeUtil.getFontScaleSize() >= 1.6f) {
            itemScale = 1.0f;
        } else {
            itemScale = 0.824f;
        }
    }

    /**
     * Linear search of the group by station id; returns -1 for a null station or when no item
     * matches.
     */
    private int indexOfStation(STTVBStation sTTVBStation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81920")) {
            return ((Integer) change.ipc$dispatch("81920", new Object[]{this, sTTVBStation})).intValue();
        }
        if (sTTVBStation == null) {
            return -1;
        }
        for (int i = 0; i < this.group.items.size(); i++) {
            if (StringUtil.equals(this.group.items.get(i).id, sTTVBStation.id)) {
                return i;
            }
        }
        return -1;
    }

    boolean isDataEmpty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81922")) {
            return ((Boolean) change.ipc$dispatch("81922", new Object[]{this})).booleanValue();
        }
        STTVBStationGroup sTTVBStationGroup = this.group;
        // Empty means either no group at all or a group with no items; both cases show the
        // placeholder.
        return sTTVBStationGroup == null || CollectionUtil.isEmpty(sTTVBStationGroup.items);
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81921")) {
            return ((Integer) change.ipc$dispatch("81921", new Object[]{this})).intValue();
        } else if (!isDataEmpty()) {
            return this.group.items.size();
        } else {
            // Exactly one item is reported for the placeholder when there is no data.
            return 1;
        }
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81925")) {
            return ((Boolean) change.ipc$dispatch("81925", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        } else if (isDataEmpty()) {
            return false;
        } else {
            if (i != 50) {
                // Command 51 moves the selection: both the new and the old row are redrawn, for
                // example old at 2 and new at 5 triggers notifyItemChanged(5) then
                // notifyItemChanged(2).
                if (i == 51) {
                    STTVBStation sTTVBStation = (STTVBStation) eventParams.get(EventParamsKey.TvbItemData);
                    this.selectedStatus = ((Integer) eventParams.get(EventParamsKey.TvbItemStatus)).intValue();
                    int indexOfStation = indexOfStation(sTTVBStation);
                    int indexOfStation2 = indexOfStation(this.selectedStation);
                    this.selectedStation = sTTVBStation;
                    // Equal indexes, including both being -1, need no redraw, but the new station
                    // and status have already been stored above.
                    if (indexOfStation == indexOfStation2) {
                        return false;
                    }
                    if (indexOfStation >= 0) {
                        notifyItemChanged(indexOfStation);
                    }
                    if (indexOfStation2 >= 0) {
                        notifyItemChanged(indexOfStation2);
                    }
                }
            } else {
                // Command 50 stores the new station and status but redraws only the previously
                // selected row.
                STTVBStation sTTVBStation2 = (STTVBStation) eventParams.get(EventParamsKey.TvbItemData);
                this.selectedStatus = ((Integer) eventParams.get(EventParamsKey.TvbItemStatus)).intValue();
                int indexOfStation3 = indexOfStation(this.selectedStation);
                this.selectedStation = sTTVBStation2;
                if (indexOfStation3 >= 0) {
                    notifyItemChanged(indexOfStation3);
                }
            }
            // Every handled command returns false.
            return false;
        }
    }

    public void syncParentWidth(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81926")) {
            change.ipc$dispatch("81926", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Each cell is a third of the width, e.g. 1080 gives 360 wide and (int)(360 * 0.824) = 296
        // high; the rebind happens only when the width changes, so repeated measures at the same
        // width do not redraw every item.
        int i2 = i / 3;
        if (i2 != this.itemWidth) {
            this.itemWidth = i2;
            this.itemHeight = (int) (((float) this.itemWidth) * itemScale);
            SpaceMonitorUtils.initItemHeight(this.itemHeight);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(STTvbStationItemHolder sTTvbStationItemHolder, int i) {
        boolean z = true;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81923")) {
            change.ipc$dispatch("81923", new Object[]{this, sTTvbStationItemHolder, Integer.valueOf(i)});
        } else if (!isDataEmpty() && !CollectionUtil.isEmpty(this.group.items) && this.itemWidth != 0 && this.itemHeight != 0) {
            ViewGroup.LayoutParams layoutParams = sTTvbStationItemHolder.itemView.getLayoutParams();
            // A view with no params gets new ones; existing params are resized only when their
            // width differs.
            if (layoutParams == null) {
                sTTvbStationItemHolder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(this.itemWidth, this.itemHeight));
            } else if (layoutParams.width != this.itemWidth) {
                layoutParams.width = this.itemWidth;
                layoutParams.height = this.itemHeight;
                sTTvbStationItemHolder.itemView.setLayoutParams(layoutParams);
            }
            STTVBStation sTTVBStation = this.group.items.get(i);
            // With no selection, every item is bound unselected with status 2.
            if (this.selectedStation == null) {
                sTTvbStationItemHolder.bindData(sTTVBStation, this.group, false, 2);
                return;
            }
            // Selection is matched by id, so a station object equal only by id still shows as
            // selected.
            if (!StringUtil.equals(sTTVBStation.id, this.selectedStation.id)) {
                z = false;
            }
            sTTvbStationItemHolder.bindData(sTTVBStation, this.group, z, this.selectedStatus);
        }
    }

    @Override
    public STTvbStationItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81924")) {
            return (STTvbStationItemHolder) change.ipc$dispatch("81924", new Object[]{this, viewGroup, Integer.valueOf(i)});
        } else if (isDataEmpty()) {
            STTvbEmptyItemView sTTvbEmptyItemView = new STTvbEmptyItemView(viewGroup.getContext());
            sTTvbEmptyItemView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.MATCH_PARENT));
            return new STTvbStationItemHolder(sTTvbEmptyItemView);
        } else {
            STTvbStationItemView sTTvbStationItemView = new STTvbStationItemView(viewGroup.getContext(), this.observer, this.sourceType);
            // Uses the current size, which may still be zero; onBindViewHolder corrects it once a
            // width has been synced.
            sTTvbStationItemView.setLayoutParams(new GridLayoutManager.LayoutParams(this.itemWidth, this.itemHeight));
            return new STTvbStationItemHolder(sTTvbStationItemView);
        }
    }
}
