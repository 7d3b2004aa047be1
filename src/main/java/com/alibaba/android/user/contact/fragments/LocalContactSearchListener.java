/*
 * Receives local contact search results for AddContactFriendFragment. Matches replace the
 * fragment's contact list, the profile map is loaded if it does not exist yet, and the list is
 * rebuilt through UpdateContactsRunnable on the fragment's handler.
 */
package com.alibaba.android.user.contact.fragments;

import com.alibaba.android.dingtalk.search.base.SearchInterface;

import java.util.List;
import java.util.Map;

import unnamed.ContactProfileLoader;
import unnamed.SearchResultListener;

public final class LocalContactSearchListener implements SearchResultListener {

    final AddContactFriendFragment fragment;

    public LocalContactSearchListener(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchResult(String str, List<Map<String, String>> list) {
        // Results that arrive after the page is gone are dropped.
        if (!fragment.isFragmentInvalid()) {
            // Replaces the loaded contacts completely; the list shows only the matches, converted
            // from the search maps.
            fragment.localContacts = SearchInterface.getInstance().getLocalContactListFromSearchMapList(list, null);
            if (fragment.localContacts != null && fragment.localContacts.size() > 0 && fragment.uidProfiles == null) {
                fragment.uidProfiles = ContactProfileLoader.loadProfiles();
            }
            // The rebuild goes through the fragment's handler, so it runs on the thread that
            // created the handler, as view updates require.
            fragment.handler.post(new UpdateContactsRunnable(fragment));
        }
    }

    /**
     * No paging or raw-data handling is needed here; only the final result list is used.
     */
    @Override
    public final void onCanLoadChanged(boolean canLoad) {
    }

    @Override
    public final void onSearchDatas(Map<String, List<Map<String, String>>> map) {
    }
}
