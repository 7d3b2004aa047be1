/*
 * Reuses FriendAndGroupRequestActivity in recommendation mode under its own title.
 */
package com.alibaba.android.user.contact.activities;

import android.os.Bundle;

import com.pnf.dex2jar7;

import unnamed.ResourceIds4;

public class FriendRecommendActivity extends FriendAndGroupRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // This is set before super.onCreate so the flag is already true while the parent builds
        // its screen.
        recommendMode = true;
        super.onCreate(savedInstanceState);
        actionBar.setTitle(getResources().getString(ResourceIds4.string.dt_user_friend_recommand));
    }
}
