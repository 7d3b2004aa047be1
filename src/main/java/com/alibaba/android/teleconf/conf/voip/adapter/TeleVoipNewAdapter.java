/*
 * RecyclerView adapter that shows a list of VoIP session infos as participant tiles. setDataList
 * swaps the backing list and redraws everything, and onCreateViewHolder inflates a wrapper layout
 * that holds a TeleVoipConfItemView. onBindViewHolder passes the position to the holder, which
 * looks up its item and hands it to the tile. Clicks are forwarded to an optional listener as the
 * holder's last bound position.
 */
package com.alibaba.android.teleconf.conf.voip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class TeleVoipNewAdapter extends RecyclerView.Adapter<TeleVoipNewAdapter.VoipViewHolder> {
    public static final String TAG = "TeleVoipNewAdapter";
    private final Context context;

    /**
     * Held by reference; null counts as an empty list.
     */
    private List<VoipConfSessionInfo> dataList;

    private OnItemClickListener itemClickListener;

    public TeleVoipNewAdapter(Context context) {
        this.context = context;
    }

    /**
     * An out-of-range position yields null, which the tile's setData ignores.
     */
    private VoipConfSessionInfo getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<VoipConfSessionInfo> dataList) {
        // The caller's list is stored, not copied.
        this.dataList = dataList;
        // A full refresh rebinds every visible item, whatever changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(VoipViewHolder holder, int position) {
        LogUtil.logD(TAG, "onBindViewHolder " + position);
        holder.setData(position);
    }

    @NonNull
    @Override
    public VoipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.logD(TAG, "onCreateViewHolder " + viewType);
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_voip_conf_wrapper_view_v3, parent, false);
        return new VoipViewHolder(itemView);
    }

    public class VoipViewHolder extends RecyclerView.ViewHolder {
        private final TeleVoipConfItemView confItemView;

        public VoipViewHolder(View itemView) {
            super(itemView);
            confItemView = itemView.findViewById(R.id.conf_item_view);
            // Registered once per holder. It reads the position field at click time, so it reports
            // the position from the latest setData.
            itemView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Clicks are dropped while no listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        private VoipConfSessionInfo info;

        private int position;

        /**
         * The position is stored before the lookup so that later clicks report this bind's
         * position even when the item is null.
         */
        public void setData(int position) {
            this.position = position;
            info = getItem(position);
            confItemView.setData(info);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
