/*
 * Reacts to local friend broadcasts for AddContactFriendFragment. A friend change reloads profiles
 * on a worker thread through FriendChangeRunnable. A friend-request status change reloads the
 * whole contact list.
 */
package com.alibaba.android.user.contact.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DisplayUtils;

final class FriendChangeReceiver extends BroadcastReceiver {

    final AddContactFriendFragment fragment;

    FriendChangeReceiver(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the fragment is detached or its activity is finishing are
        // ignored, so nothing touches dead views.
        if (!this.fragment.isFragmentInvalid()) {
            if ("com.workapp.friend_change".equals(intent.getAction())) {
                DisplayUtils.getThread(AddContactFriendFragment.class.getSimpleName()).start(new FriendChangeRunnable(this));
            } else if ("action_friend_request_status_changed".equals(intent.getAction())) {
                this.fragment.loadContacts();
            }
        }
    }
}
