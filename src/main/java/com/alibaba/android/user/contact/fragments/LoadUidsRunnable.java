/*
 * Worker task that asks ContactUidUtils which uids to fetch for the current contacts and profile
 * map, then requests those profiles; UidDataCallback receives the result.
 */
package com.alibaba.android.user.contact.fragments;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

import java.util.List;

import unnamed.ContactUidUtils;

final class LoadUidsRunnable implements Runnable {

    final AddContactFriendFragment fragment;

    LoadUidsRunnable(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List<Long> uids = ContactUidUtils.collectMissingUids(fragment.localContacts, fragment.uidProfiles);
        // An empty list skips the remote call entirely.
        if (!uids.isEmpty()) {
            ContactInterface.getInstance().fetchUserProfiles(uids, new UidDataCallback(this));
        }
    }
}
