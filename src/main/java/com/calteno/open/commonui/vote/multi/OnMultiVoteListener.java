/*
 * Callback for vote submission; onSelectChanged defaults to doing nothing, so subclasses need only
 * implement onSubmit.
 */
package com.calteno.open.commonui.vote.multi;

import androidx.annotation.Nullable;

import com.calteno.open.commonui.vote.VoteItem;

import java.util.List;

public abstract class OnMultiVoteListener {
    public abstract void onSubmit(@Nullable List<VoteItem> votes);

    public void onSelectChanged(@Nullable List<VoteItem> selected) {

    }
}
