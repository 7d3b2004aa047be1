/*
 * Runs on a worker thread after a friend-change broadcast. It reloads the profile map and then
 * starts LoadUidsRunnable to fetch whatever profiles are still missing.
 */
package com.alibaba.android.user.contact.fragments;

import unnamed.ContactProfileLoader;
import unnamed.DisplayUtils;

final class FriendChangeRunnable implements Runnable {

    final FriendChangeReceiver receiver;

    FriendChangeRunnable(FriendChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Skips the work until contacts have loaded and the adapter exists; with no contacts there
        // is nothing to match profiles against.
        if (this.receiver.fragment.localContacts != null &&
                this.receiver.fragment.localContacts.size() > 0 &&
                this.receiver.fragment.adapter != null) {
            // The whole map is replaced rather than merged, so the following fetch works against
            // the fresh data.
            this.receiver.fragment.uidProfiles =
                    ContactProfileLoader.loadProfiles();
            DisplayUtils.getThread("AddContactFriendFragment")
                    .start(new LoadUidsRunnable(this.receiver.fragment));
        }
    }
}
