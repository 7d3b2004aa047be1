/*
 * Binds a list of VoipConfSessionInfo to a RecyclerView. Each row inflates a wrapper layout
 * holding a TeleVoipConfItemView. Each view holder remembers the position it was last bound to and
 * forwards clicks on its row with that position to an optional listener. setDataList swaps the
 * list and redraws every row.
 */
package com.alibaba.android.teleconf.voiprefactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;

import java.util.List;

public class TeleVoipNewAdapter extends RecyclerView.Adapter<TeleVoipNewAdapter.VoipViewHolder> {

    public static final String TAG = "TeleVoipNewAdapter";
    private final Context context;
    /**
     * Optional listener. Clicks are dropped while it is null.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class VoipViewHolder extends RecyclerView.ViewHolder {

        private final TeleVoipConfItemView confItemView;
        /**
         * The position from the last bind. Clicks report this stored value, not a fresh adapter
         * position.
         */
        private int position;
        private VoipConfSessionInfo sessionInfo;

        public VoipViewHolder(View itemView) {
            super(itemView);
            confItemView = (TeleVoipConfItemView)itemView.findViewById(R.id.conf_item_view);
            // Clicks arrive through onSafeClick of SelfThrottleClickListener and are forwarded
            // with the stored position.
            itemView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        public void setData(int position) {
            this.position = position;
            // An out-of-range position yields null, which the item view ignores.
            sessionInfo = getSessionInfo(position);
            confItemView.setData(sessionInfo);
        }

    }

    /**
     * Held by reference as passed in. Changes made to that list later are shown only after
     * setDataList or another notify call.
     */
    private List<VoipConfSessionInfo> dataList;

    public TeleVoipNewAdapter(Context context) {
        this.context = context;
    }

    private VoipConfSessionInfo getSessionInfo(int position) {
        // Bounds check against getItemCount. A null list counts as 0, so every position returns
        // null.
        if (position >= 0 && position < getItemCount()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void setDataList(List<VoipConfSessionInfo> dataList) {
        this.dataList = dataList;
        // The whole list is redrawn, with no per-item diff.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(TeleVoipNewAdapter.VoipViewHolder holder, int position) {
        LogUtil.logD(TAG, "onBindViewHolder " + position);
        holder.setData(position);
    }

    @NonNull
    @Override
    public VoipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.logD(TAG, "onCreateViewHolder " + viewType);
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the row its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_voip_conf_wrapper_view, parent, false);
        return new VoipViewHolder(itemView);
    }
}
