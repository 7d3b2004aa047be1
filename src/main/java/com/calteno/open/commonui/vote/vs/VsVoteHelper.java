/*
 * Package helpers for the two-sided vote: a placeholder pair of items and the rule deciding when
 * the indicator draws enabled colors.
 */
package com.calteno.open.commonui.vote.vs;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;

import java.util.ArrayList;
import java.util.List;

public class VsVoteHelper {

    VsVoteHelper() { }

    static List<VoteItem> createDefaultItems() {
        final List<VoteItem> items = new ArrayList<>(2);
        items.add(VoteItem.builder()
                .build());
        items.add(VoteItem.builder()
                .build());
        return items;
    }

    /**
     * True for status 2, or whenever VoteHelper.needsShowResult reports that results are shown for
     * this config and status.
     */
    static boolean shouldEnable(@NonNull VsVoteConfig config, @VoteStatus int voteStatus) {
        return 2 == voteStatus
                || VoteHelper.needsShowResult(config.needShowResult(), voteStatus);
    }
}
