/*
 * Feeds a station group into the grid and tracks which station is playing. Commands arriving
 * through processCommand update playingStation and itemStatus and notify only the affected rows. A
 * Boolean payload refreshes just the play indicator, while full binds pass the playing flag and
 * status to the holder. Item size comes from syncParentWidth, which the list calls with its width,
 * and stays zero until then, so binds do nothing before the first width arrives. An empty or
 * missing group yields one placeholder row.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tvstation.tvb.STTvbStatus;
import com.alibaba.android.uc.business.tvstation.tvb.SpaceMonitorUtils;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbEmptyItemView;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbStationItemHolder;
import com.alibaba.android.uc.business.tvstation.tvb.list.item.STTvbStationItemView;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;

import java.util.List;

public class STTvbStationAdapter extends STTvbStationAdapterBase {
    private STTVBStationGroup stationGroup;
    private IObserver observer;
    private STTVBStation playingStation;
    private int viewMode;
    private int itemWidth, itemHeight;
    /**
     * Status from the latest command, handed to every row bound while some station is playing.
     */
    private int itemStatus;
    /**
     * Ratio of item height to width. It is static, so it is shared by all instances: each
     * constructor sets it to 1.0 at a font scale of 1.6 or more and to 0.824 otherwise.
     */
    private static float itemScale = 0.824f;

    public STTvbStationAdapter(STTVBStationGroup stationGroup, IObserver observer, int viewMode) {
        this.stationGroup = stationGroup;
        this.observer = observer;
        this.viewMode = viewMode;
        if (FontSizeUtil.getFontScaleSize() >= 1.6f) {
            this.itemScale = 1.0f;
        } else {
            this.itemScale = 0.824f;
        }
    }

    /**
     * Linear search by id rather than reference, so a different object for the same station still
     * finds its row; returns -1 for null or absent stations.
     */
    private int indexOf(STTVBStation station) {
        if (station == null) {
            return -1;
        }
        for (int i = 0; i < stationGroup.items.size(); i++) {
            if (StringUtil.equals(stationGroup.items.get(i).id, station.id)) {
                return i;
            }
        }
        return -1;
    }

    boolean isEmpty() {
        return stationGroup == null || CollectionUtil.isEmpty(stationGroup.items);
    }

    @Override
    public int getItemCount() {
        // Returns 1 when empty so the placeholder row exists; the span lookup in the list makes it
        // full width.
        return isEmpty() ? 1 : stationGroup.items.size();
    }

    @Override
    public boolean processCommand(int cmd, EventParams data, EventParams replenishment) {
        // There are no rows to refresh when the group is empty; every path of this method returns
        // false.
        if (isEmpty()) {
            return false;
        }
        switch (cmd) {
            // Carries a play status; only the current playing station's row is refreshed, with a
            // Boolean payload so just its indicator changes.
            case 58: {
                final PlayerStateData.PlayStatus playing =
                        (PlayerStateData.PlayStatus) data.get(EventParamsKey.STPlayStatus);
                final boolean isPlaying = playing == PlayerStateData.PlayStatus.Playing;
                final int index = indexOf(playingStation);
                if (index >= 0) {
                    notifyItemChanged(index, isPlaying);
                }
            }
            break;
            case 51: {
                final STTVBStation playing = (STTVBStation) data.get(EventParamsKey.TvbItemData);
                itemStatus = (Integer) data.get(EventParamsKey.TvbItemStatus);
                final int nowIndex = indexOf(playing);
                final int lastIndex = indexOf(playingStation);
                playingStation = playing;
                // Same row, including both being absent (-1), means nothing to redraw;
                // playingStation and itemStatus are still updated before returning.
                if (nowIndex == lastIndex) {
                    return false;
                }
                if (nowIndex >= 0) {
                    notifyItemChanged(nowIndex);
                }
                if (lastIndex >= 0) {
                    notifyItemChanged(lastIndex);
                }
            }
            break;
            // Unlike the branch above, this refreshes rows even when old and new are the same, so
            // a status change on the same station is still redrawn (that row is notified twice).
            case 50: {
                final STTVBStation playing = (STTVBStation) data.get(EventParamsKey.TvbItemData);
                itemStatus = (Integer) data.get(EventParamsKey.TvbItemStatus);
                final int lastIndex = indexOf(playingStation);
                playingStation = playing;
                if (lastIndex >= 0) {
                    notifyItemChanged(lastIndex);
                }
                final int nowIndex = indexOf(playingStation);
                if (nowIndex >= 0) {
                    notifyItemChanged(nowIndex);
                }
            }
            break;
        }
        return false;
    }

    public void syncParentWidth(int pw) {
        // Example: a width of 1080 gives itemWidth 360 and, at scale 0.824, itemHeight (int)
        // 296.64 = 296. Only a changed width pushes the height to SpaceMonitorUtils and triggers a
        // full rebind.
        final int iw = pw / STTvbRecyclerViewBase.SPAN_COUNT;
        if (iw != itemWidth) {
            itemWidth = iw;
            itemHeight = (int) (iw * itemScale);
            SpaceMonitorUtils.initItemHeight(itemHeight);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public STTvbStationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is not used; the choice rests on whether the group is empty when the
        // holder is created.
        if (isEmpty()) {
            STTvbEmptyItemView itemView = new STTvbEmptyItemView(parent.getContext());
            ViewGroup.LayoutParams params = new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            return new STTvbStationItemHolder(itemView);
        }
        STTvbStationItemView itemView = new STTvbStationItemView(parent.getContext(), observer, viewMode);
        // This size can still be 0 before the first syncParentWidth; onBindViewHolder corrects the
        // params once a width is known.
        ViewGroup.LayoutParams params = new GridLayoutManager.LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(params);
        return new STTvbStationItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull STTvbStationItemHolder holder, int position) {
        // Binding waits until a size is known; the notifyDataSetChanged from syncParentWidth
        // rebinds every row once it is.
        if (isEmpty()
                || CollectionUtil.isEmpty(stationGroup.items)
                || itemWidth == 0
                || itemHeight == 0) {
            return;
        }

        final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            holder.itemView.setLayoutParams(
                    new GridLayoutManager.LayoutParams(itemWidth, itemHeight));
        } else if (params.width != itemWidth) {
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemView.setLayoutParams(params);
        }

        final STTVBStation item = stationGroup.items.get(position);

        // With no playing station every item gets the default status; otherwise only the item
        // whose id matches is flagged playing, and all items receive itemStatus.
        if (playingStation == null) {
            holder.bindData(item, stationGroup, false, STTvbStatus.STATUS_DEFAULT);
        } else {
            holder.bindData(item, stationGroup, StringUtil.equals(item.id, playingStation.id), itemStatus);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull STTvbStationItemHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind, as from the payload-free notifyItemChanged calls in
        // processCommand or from notifyDataSetChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the latest payload counts when several changes were merged into one bind.
            final Object payload = payloads.get(payloads.size() - 1);
            if (payload instanceof Boolean) {
                final boolean isShowPlaying = (boolean) payload;
                ((STTvbStationItemView) holder.itemView).updatePlayState(isShowPlaying);
            }
        }
    }

}
