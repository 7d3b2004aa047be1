/*
 * Wraps a MultiVoteItemView for the adapter. bind pushes the config, status and selection flag
 * into the view and sends its clicks to the adapter's listener, using the position given at bind
 * time. onVoteFinished switches a visible row to its finished state without rebinding it.
 */
package com.calteno.open.commonui.vote.multi.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.commonui.vote.multi.MultiVoteConfig;

/**
 * 投票列表子项
 */
public class MultiVoteItemHolder extends RecyclerView.ViewHolder {
    private MultiVoteItemView voteItemView;

    public MultiVoteItemHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException unless the item view is a MultiVoteItemView.
        this.voteItemView = (MultiVoteItemView) itemView;
    }

    void bind(@NonNull MultiVoteConfig config, @VoteStatus int status, boolean hasSelected, @NonNull VoteItem item, int position, OnItemClickListener listener) {
        voteItemView.setData(config, status, hasSelected, item);
        voteItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    void onVoteFinished(boolean hasSelected) {
        voteItemView.finishVote(true, hasSelected);
    }
}
