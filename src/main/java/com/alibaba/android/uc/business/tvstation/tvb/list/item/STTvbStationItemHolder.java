/*
 * Recycler view holder that casts its item view to the tile base type and forwards each bind to
 * it, so one holder serves station and empty tiles alike.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;

public class STTvbStationItemHolder extends RecyclerView.ViewHolder {
  private AbstractTvbItemView tvItemView;

  public STTvbStationItemHolder(View itemView) {
    super(itemView);
    // An item view that is not an AbstractTvbItemView fails here with a ClassCastException.
    this.tvItemView = (AbstractTvbItemView) itemView;
  }

  public void bindData(STTVBStation station, STTVBStationGroup stationGroup, boolean selected, int position) {
    tvItemView.bindData(station, stationGroup, selected, position);
  }
}
