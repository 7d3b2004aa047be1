/*
 * Callback through which the two-sided vote indicator reports the item a user tapped.
 */
package com.calteno.open.commonui.vote.vs;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.vote.VoteItem;

import java.util.List;

public interface OnVsVoteListener {

    void onDoVote(@NonNull List<VoteItem> items);
}
