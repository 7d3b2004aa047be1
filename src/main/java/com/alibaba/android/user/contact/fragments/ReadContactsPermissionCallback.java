/*
 * Handles the result of the READ_CONTACTS request. Only a grant triggers a contact reload; a
 * denial leaves the permission prompt as it is.
 */
package com.alibaba.android.user.contact.fragments;

import unnamed.PermissionResultCallback;

final class ReadContactsPermissionCallback extends PermissionResultCallback {
    final AddContactFriendFragment fragment;

    ReadContactsPermissionCallback(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDenied() {
    }

    @Override
    public final void grant() {
        fragment.loadContacts();
    }

    @Override
    public final void onNeverAsk() {
        super.onNeverAsk();
    }
}
