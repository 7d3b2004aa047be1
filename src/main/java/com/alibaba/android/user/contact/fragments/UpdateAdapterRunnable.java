/*
 * Main-thread step that points the adapter at the fragment's current profile map after new
 * profiles are merged, then redraws the rows.
 */
package com.alibaba.android.user.contact.fragments;

final class UpdateAdapterRunnable implements Runnable {
    final UidDataCallback callback;

    UpdateAdapterRunnable(UidDataCallback uidDataCallback) {
        this.callback = uidDataCallback;
    }

    @Override
    public final void run() {
        // Assigns the shared map itself, so profiles merged into it later are visible to the
        // adapter too.
        this.callback.loader.fragment.adapter.profileMap = this.callback.loader.fragment.uidProfiles;
        this.callback.loader.fragment.adapter.notifyDataSetChanged();
    }
}
