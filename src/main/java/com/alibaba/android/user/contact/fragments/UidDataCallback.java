/*
 * Receives the profiles fetched by LoadUidsRunnable. It merges them into the fragment's shared
 * profile map and posts UpdateAdapterRunnable to redraw rows with the new data.
 */
package com.alibaba.android.user.contact.fragments;

import java.util.List;

import unnamed.ContactUidUtils;
import unnamed.DataCallback;

final class UidDataCallback implements DataCallback {


    final LoadUidsRunnable loader;

    UidDataCallback(LoadUidsRunnable loader) {
        this.loader = loader;
    }

    @Override
    public final void onProgress(Object subjectCode, int progress) {
    }

    @Override
    public final void onDataReceived(Object dataObject) {
        // The result is treated as a raw List; ContactUidUtils.mergeProfiles decides how to read
        // its elements.
        List profileList = (List) dataObject;
        // A null or empty result merges nothing and triggers no redraw.
        if (profileList != null && !profileList.isEmpty()) {
            ContactUidUtils.mergeProfiles(profileList, this.loader.fragment.uidProfiles);
            this.loader.fragment.handler.post(new UpdateAdapterRunnable(this));
        }
    }

    @Override
    public final void onException(String errorCode, String reason) {
    }
}
