/*
 * Lists the phone's local contacts, sorted by initial letter, with a side index bar for jumping to
 * a letter. loadContacts reads, sorts and filters the contacts on a worker thread, then posts
 * UpdateContactsRunnable to the main-thread handler, which fills the adapter and the index. Helper
 * classes in this package share the fragment's package-visible fields: they refresh the list on
 * friend-change broadcasts, replace it with search results and request the contacts permission.
 * Views and the handler must exist (onCreateView) before the adapter and the first load are set up
 * (onActivityCreated).
 */
package com.alibaba.android.user.contact.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.UserBaseFragment;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ContactProfile;
import unnamed.ContactProfileLoader;
import unnamed.ContactRepository;
import unnamed.ContactUidHelper;
import unnamed.DisplayUtils;
import unnamed.LocalContactAdapter;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

public class AddContactFriendFragment extends UserBaseFragment {
    /**
     * A single reused instance, so that removeCallbacks can cancel the pending hide before a new
     * one is posted.
     */
    private HideOverlayTask hideOverlayTask;
    private TextView overlayText;
    /**
     * The full A–Z plus '#' set, shown before any contacts load; UpdateContactsRunnable swaps in
     * only the letters that actually occur.
     */
    public final String[] indexLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y"
            , "Z", "#"};

    ListView listView;
    LetterListView letterListView;
    /**
     * Written from worker threads (loadContacts, search results) and read on the main thread by
     * UpdateContactsRunnable.
     */
    List<LocalContactObject> localContacts;
    /**
     * One slot per list position. Only the first contact of each initial letter gets its letter;
     * all other slots stay null.
     */
    String[] sectionLetters;
    LocalContactAdapter adapter;
    Handler handler;
    /**
     * Maps an initial letter to the list position of its first contact. The index bar uses it to
     * scroll.
     */
    HashMap<String, Integer> letterPositions = new HashMap<>();
    RimetListEmptyView emptyView;
    /**
     * Stays null until the first non-empty contact list is found; after that, loads and searches
     * reuse it unless a friend change reloads it.
     */
    HashMap<Long, ContactProfile> uidProfiles = null;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.fragment_local_contact;
    }

    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates getLayoutId() into rootView, and every lookup below depends on
        // that.
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) rootView.findViewById(ResourceIds4.id.list_view);
        listView.setDividerHeight(0);
        emptyView = (RimetListEmptyView) rootView.findViewById(ResourceIds4.id.list_empty_view);
        emptyView.setEmptyImageResource(ResourceIds4.drawable.empty_address);
        emptyView.setEmptyDescription(ResourceIds4.string.local_contact_empty);

        letterListView = (LetterListView) rootView.findViewById(ResourceIds4.id.letter_list);
        letterListView.setLetters(indexLetters);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        // Hidden until contacts arrive, so the full default alphabet is never shown against an
        // empty list.
        letterListView.setVisibility(View.GONE);

        overlayText = (TextView) rootView.findViewById(ResourceIds4.id.tv_overlay);
        overlayText.setVisibility(View.GONE);

        // Created during view setup, which runs on the main thread, so runnables posted to it
        // later can update views.
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before loadContacts, because UpdateContactsRunnable writes
        // contacts and profiles into it.
        adapter = new LocalContactAdapter(getActivity());
        listView.setAdapter(adapter);
        loadContacts();
        // Both actions go to one receiver. A friend change reloads the profiles; a friend-request
        // status change reloads the whole contact list.
        FriendChangeReceiver receiver = new FriendChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.friend_change");
        intentFilter.addAction("action_friend_request_status_changed");
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(receiver, getActivity(), intentFilter);

    }

    /**
     * Runs the whole read on a named worker thread and hands the result back through the handler.
     * It is also called again after a permission grant or a friend-request broadcast.
     */
    public final void loadContacts() {
        DisplayUtils.getThread(AddContactFriendFragment.class.getSimpleName()).start(
                new Runnable() {
                    @Override
                    public final void run() {
                        ContactUidHelper.prepare(AppContextHolder.getInstance().getContext());
                        localContacts = ContactRepository.getInstance().getLocalContactSource().getLocalContacts();
                        if (localContacts != null && !localContacts.isEmpty()) {
                            // Sort by initial letter; contacts without a letter ('#') go last
                            Collections.sort(localContacts, new Comparator<LocalContactObject>() {
                                @Override
                                public final int compare(LocalContactObject contactObject1, LocalContactObject contactObject2) {
                                    // Null contacts sort ahead of all others. Identical references
                                    // compare equal without reading pinyin.
                                    if (contactObject1 == contactObject2) {
                                        return 0;
                                    }
                                    if (contactObject1 == null) {
                                        return -1;
                                    }
                                    if (contactObject2 == null) {
                                        return 1;
                                    }

                                    char contact1Pinyin = StringUtils2.getFirstLetter(contactObject1.pinyin, '#');
                                    char contact2Pinyin = StringUtils2.getFirstLetter(contactObject2.pinyin, '#');
                                    // Contacts with the same initial compare equal.
                                    // Collections.sort is stable, so they keep the order the
                                    // repository returned.
                                    if (contact1Pinyin == contact2Pinyin) {
                                        return 0;
                                    }
                                    if (contact1Pinyin == '#') {
                                        return 1;
                                    }
                                    if (contact2Pinyin == '#') {
                                        return -1;
                                    }
                                    // Other letters compare by character difference; for example,
                                    // 'B' against 'D' gives -2, so B comes first.
                                    return contact1Pinyin - contact2Pinyin;
                                }
                            });

                            // Removes contacts whose name is in the configured list; null contacts
                            // are dropped here as well. This runs only when the list was
                            // non-empty, and it keeps the sorted order.
                            List<String> blacklist = TelConfInterface.getInstance().getFilteredContactNames();
                            if (blacklist != null && !blacklist.isEmpty() && localContacts != null && !localContacts.isEmpty()) {
                                ArrayList<LocalContactObject> filteredContacts = new ArrayList<LocalContactObject>();
                                for (LocalContactObject localContact : localContacts) {
                                    if (localContact != null && !blacklist.contains(localContact.name)) {
                                        filteredContacts.add(localContact);
                                    }
                                }
                                localContacts = filteredContacts;
                            }
                        }

                        // Profiles are loaded only on the first non-empty result; later calls keep
                        // the existing map.
                        if (localContacts != null && localContacts.size() > 0 && uidProfiles == null) {
                            uidProfiles = ContactProfileLoader.loadProfiles();
                        }

                        // View changes have to happen on the main thread, so the rebuild is posted
                        // rather than run here.
                        handler.post(new UpdateContactsRunnable(AddContactFriendFragment.this));
                    }
                }
        );
    }

    private final class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public final void onTouchingLetterChanged(String letter) {
            // Letters that no contact starts with have no entry in the map, so touching them does
            // nothing.
            if (!(letterPositions == null || letterPositions.get(letter) == null)) {
                int position = letterPositions.get(letter);
                listView.setSelection(position);
                // letterPositions and sectionLetters are built in the same loop, so the slot at a
                // mapped position holds that letter; for example, if "C" maps to 12,
                // sectionLetters[12] is "C".
                overlayText.setText(sectionLetters[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Cancelling before reposting keeps the overlay visible until 500 ms after the
                // last letter change, not after the first one.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 500);
            }
        }
    }

    private final class HideOverlayTask implements Runnable {
        @Override
        public final void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /** Drops the contacts of an earlier search before the list is loaded or searched again. */
    public final void clearSearch() {
        localContacts = null;
    }

    /** True once the page is gone: not added, or its activity missing or finishing. */
    final boolean isFragmentInvalid() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    /** The contacts are in: the loading dialog closes. */
    final void finishLoading() {
        dismissLoadingDialog();
    }
}
