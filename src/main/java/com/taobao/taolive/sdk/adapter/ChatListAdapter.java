/*
 * Backs a RecyclerView with an in-memory list of BarrageMessage, one text row per message showing
 * its liveContent. New messages are appended with a ranged insert notice, while removal by id and
 * clear fall back to a full refresh.
 */
package com.taobao.taolive.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.im.model.BarrageMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.R;

/** The lines of a live's chat list, oldest first. */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.Holder> {
    private final Context mContext;
    private final List<BarrageMessage> mItems = new ArrayList<>();

    public ChatListAdapter(Context context) {
        mContext = context;
    }

    public void addItems(List<BarrageMessage> items) {
        int start = mItems.size();
        mItems.addAll(items);
        // Uses the size before the add as the start so the notice covers exactly the new rows;
        // e.g. 5 rows plus 3 new ones gives positions 5 to 7.
        notifyItemRangeInserted(start, items.size());
    }

    /** Takes the line of a deleted or recalled message away. */
    public void removeItem(long messageId) {
        for (Iterator<BarrageMessage> it = mItems.iterator(); it.hasNext(); ) {
            // Stops at the first matching id; later entries with the same id stay, and an unknown
            // id changes nothing and sends no notice.
            if (it.next().messageId == messageId) {
                it.remove();
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.taolive_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.content.setText(mItems.get(position).liveContent);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(android.view.View itemView) {
            super(itemView);
            // The inflated layout's root is itself cast to TextView, so that layout must have a
            // TextView root or this throws ClassCastException.
            content = (TextView) itemView;
        }
    }
}
