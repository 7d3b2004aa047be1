/*
 * Click handler for the empty view's action button. It asks for the READ_CONTACTS permission and
 * reports the outcome to ReadContactsPermissionCallback.
 */
package com.alibaba.android.user.contact.fragments;

import android.view.View;

import unnamed.PermissionUtils;

final class PermissionRequestClickListener implements android.view.View.OnClickListener {
    final AddContactFriendFragment fragment;

    PermissionRequestClickListener(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Request code 1, with READ_CONTACTS as the only permission requested.
        PermissionUtils.requestPermissions(fragment, 1, new String[]{"android.permission.READ_CONTACTS"}, new ReadContactsPermissionCallback(fragment));
    }
}
