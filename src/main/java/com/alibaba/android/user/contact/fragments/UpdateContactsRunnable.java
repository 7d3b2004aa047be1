/*
 * Main-thread step that redraws AddContactFriendFragment after contacts load or a search returns.
 * An empty list with the permission held shows a plain empty message. An empty list without the
 * permission shows a prompt whose button requests it. A non-empty list with the permission fills
 * the adapter, rebuilds the letter index and starts a background profile fetch. A non-empty list
 * without the permission shows the same permission prompt.
 */
package com.alibaba.android.user.contact.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.PermissionUtils;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

final class UpdateContactsRunnable implements Runnable {

    final AddContactFriendFragment fragment;

    UpdateContactsRunnable(AddContactFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Runs first in every branch, so the loading dialog never stays open, whatever the
        // outcome.
        fragment.finishLoading();
        if (fragment.localContacts == null || fragment.localContacts.size() == 0) {
            // The permission decides the message: holding it means the phone really has no
            // contacts, so no action button is offered.
            if (PermissionUtils.hasPermissions((Context) fragment.getActivity(), new String[]{"android.permission.READ_CONTACTS"})) {
                fragment.emptyView.setEmptyDescription(ResourceIds4.string.dt_contact_empty_contacts);
                fragment.listView.setVisibility(View.GONE);
                fragment.letterListView.setVisibility(View.GONE);
                // Clears any listener left from an earlier permission prompt, so the empty view
                // does not start a request again.
                fragment.emptyView.setEmptyActionListener(null);
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setEmptyDescription(ResourceIds4.string.study_contact_permission_tip);
                fragment.listView.setVisibility(View.GONE);
                fragment.letterListView.setVisibility(View.GONE);
                fragment.emptyView.setEmptyActionText(ResourceIds4.string.dt_common_set_now);
                fragment.emptyView.setEmptyActionListener(new PermissionRequestClickListener(fragment));
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        } else if (PermissionUtils.hasPermissions((Context) fragment.getActivity(), new String[]{"android.permission.READ_CONTACTS"})) {
            // An empty or null map is not assigned, so the adapter keeps any map it already has.
            if (fragment.uidProfiles != null && fragment.uidProfiles.size() > 0) {
                fragment.adapter.profileMap = fragment.uidProfiles;
            }

            // Fetches the missing profiles in the background; the results come back through
            // UidDataCallback and UpdateAdapterRunnable.
            DisplayUtils.getThread("AddContactFriendFragment").start(new LoadUidsRunnable(fragment));
            int len = fragment.localContacts.size();
            fragment.sectionLetters = new String[len];
            List<String> tempLetters = new ArrayList<String>();
            // Remember the first position of each initial letter for the index bar
            for (int length = 0; length < len; length++) {
                char pinyin = StringUtils2.getFirstLetter(fragment.localContacts.get(length).pinyin, '#');
                char localPinyin = length + -1 >= 0 ? StringUtils2.getFirstLetter(fragment.localContacts.get(length - 1).pinyin, '#') : ' ';
                if (localPinyin != pinyin) {
                    pinyin = StringUtils2.getFirstLetter(fragment.localContacts.get(length).pinyin, '#');
                    tempLetters.add(String.valueOf(pinyin));
                    fragment.letterPositions.put(String.valueOf(pinyin), length);
                    fragment.sectionLetters[length] = String.valueOf(pinyin);
                }
            }

            String[] letters = new String[tempLetters.size()];
            tempLetters.toArray(letters);
            fragment.letterListView.setLetters(letters);
            ViewGroup.LayoutParams listParams = fragment.letterListView.getLayoutParams();
            // Gives the bar 20 dp per letter; three letters make 60 dp, converted to pixels.
            listParams.height = DisplayUtils.dp2px(fragment.getActivity(), letters.length * 20);
            fragment.letterListView.setLayoutParams(listParams);
            fragment.letterListView.setVisibility(View.VISIBLE);

            fragment.adapter.contacts = fragment.localContacts;
            fragment.adapter.notifyDataSetChanged();
            fragment.emptyView.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.letterListView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setEmptyDescription(ResourceIds4.string.study_contact_permission_tip);
            fragment.listView.setVisibility(View.GONE);
            fragment.letterListView.setVisibility(View.GONE);
            fragment.emptyView.setEmptyActionText(ResourceIds4.string.dt_common_set_now);
            fragment.emptyView.setEmptyActionListener(new PermissionRequestClickListener(fragment));
            fragment.emptyView.setVisibility(View.VISIBLE);
        }

        // Runs after every branch, so the adapter redraws even when only the empty view changed.
        fragment.adapter.notifyDataSetChanged();
    }
}
