/*
 * Hosts the phone-contact screen. It reads the launch extras and shows either an
 * AddContactFriendFragment or a LocalContactFragment in one container. Search text goes either to
 * that fragment or to a search fragment, which is created on first use and swapped into the same
 * container. A local broadcast receiver is registered in onCreate and removed in onDestroy. It
 * opens an external organization when a matching event arrives, and it records sent friend
 * requests in FriendRequestCache before refreshing the visible list. When a choice completes, the
 * selections held by chooseControl are broadcast with the choose mode and the screen closes.
 */
package com.alibaba.android.user.contact.organization.localcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.UserConsts;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.user.contact.fragments.AddContactFriendFragment;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ContactCallbackFactory;
import unnamed.FragmentSwitcher;
import unnamed.FriendRequestCache;
import unnamed.LocalBroadcastHelper;
import unnamed.LocalContactSearchListener;
import unnamed.R;
import unnamed.SearchResultListener;
import unnamed.UserInfoManager;

/**
 * 手机联系人页
 */
public class LocalContactActivity extends BaseContactActivity implements LocalContactSearchListener {
    /**
     * External-org broadcasts must carry this value in activity_identify, or this screen ignores
     * them.
     */
    static final String TAG = LocalContactActivity.class.getSimpleName();
    /**
     * Set from key_add_contact_friend. When true, search and search-switch calls work on
     * AddContactFriendFragment in place instead of the search fragment.
     */
    private boolean addContactFriend = false;
    /**
     * Package-visible so that LocalContactFragment.setTipsVisibility can read it from its host.
     * Comparing it with CALL_LOG changes the tracking, the tips and the empty states.
     */
    int jumpSource;
    /**
     * Defaults to 2 when the launch intent has no choose_mode. It is passed to the list fragment,
     * to the search fragment and to the result broadcast.
     */
    private int chooseMode;

    private BroadcastReceiver contactReceiver;
    /**
     * The fragment for the non-search state. The receiver and the search code cast it to one of
     * the two fragment types.
     */
    DingtalkBaseFragment currentFragment;
    /**
     * Created on the first non-empty query and reused afterwards, so its arguments are set only
     * once.
     */
    private AbsSearchFragment searchFragment;
    private FragmentSwitcher fragmentSwitcher;
    private IChooseControl chooseControl;

    @Override
    protected final int getSearchViewId() {
        return R.id.view_search;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_new_local_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(R.string.tab_local_contact);

        // The same control is registered with the base activity and later given to the search
        // fragment. Choices from both lists therefore collect in one place, where onChooseResult
        // reads them.
        chooseControl = new OrgPersonChooseControl(this);
        setChooseControls(chooseControl);
        Intent intent = getIntent();

        addContactFriend = intent.getBooleanExtra("key_add_contact_friend", false);
        chooseMode = intent.getIntExtra("choose_mode", 2);
        jumpSource = intent.getIntExtra("intent_key_jump_to_local_contact_source_key", UserConsts.LocalContactJumpSource.DEFAULT.getValue());

        fragmentSwitcher = new FragmentSwitcher(this, R.id.ll_fragment_container);
        if (addContactFriend) {
            currentFragment = new AddContactFriendFragment();
            // Both branches register their fragment under LocalContactFragment's simple name.
            // Later show calls with that tag bring back whichever fragment currentFragment holds.
            fragmentSwitcher.show(LocalContactFragment.class.getSimpleName(), currentFragment, false);
        } else {
            currentFragment = new LocalContactFragment();

            // Copies the launch values into arguments, because the fragment reads choose_mode and
            // the jump source in its own onCreate.
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", chooseMode);
            bundle.putInt("intent_key_jump_to_local_contact_source_key", jumpSource);
            currentFragment.setArguments(bundle);
            fragmentSwitcher.show(LocalContactFragment.class.getSimpleName(), currentFragment, false);
        }

        if (jumpSource != UserConsts.LocalContactJumpSource.CALL_LOG.getValue()) {
            UserProfileExtensionObject upeo = ContactInterface.getInstance().getCurrentUserProfileExtentionObject();
            if ((upeo != null) && (upeo.orgEmployees != null)) {
                upeo.orgEmployees.size();
            }
        }

        // The null check keeps the receiver from being registered twice. onDestroy unregisters it
        // and clears the field.
        if (contactReceiver == null) {
            IntentFilter filter = new IntentFilter("com.workapp.org.external.added");
            filter.addAction("action_friend_request_status_changed");
            contactReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if ("com.workapp.org.external.added".equals(intent.getAction())) {
                        String activityIdentify = intent.getStringExtra("activity_identify");
                        // Ignores external-org broadcasts meant for other screens. A missing
                        // org_id arrives as 0.
                        if (TAG.equals(activityIdentify)) {
                            ContactInterface.getInstance().openExternalContactOrg(LocalContactActivity.this, intent.getLongExtra("org_id", 0), null);
                        }
                    } else if ("action_friend_request_status_changed".equals(intent.getAction())) {
                        long uid = intent.getLongExtra("user_id", 0);
                        // A missing or non-positive user_id is skipped entirely, including the
                        // list refresh.
                        if (uid > 0) {
                            // remember the friend request under the current user
                            FriendRequestCache cache = FriendRequestCache.getInstance();
                            long currentUid = UserInfoManager.getInstance().getCurrentUid();
                            if (currentUid > 0) {
                                // Locks the shared map so that looking up or creating the per-user
                                // set and adding to it happen as one step. A repeated uid is
                                // absorbed by the set.
                                synchronized (cache.requestedUidMap) {
                                    Set<Long> requested = cache.requestedUidMap.get(currentUid);
                                    if (requested == null) {
                                        requested = new HashSet<>();
                                        cache.requestedUidMap.put(currentUid, requested);
                                    }
                                    requested.add(uid);
                                }
                            }
                            // Redraws whichever list is showing so the new request state appears.
                            if (currentFragment instanceof AddContactFriendFragment) {
                                ((AddContactFriendFragment) currentFragment).refreshAdapter();
                            } else {
                                ((LocalContactFragment) currentFragment).refreshAdapter();
                            }
                        }
                    }
                }
            };
            LocalBroadcastHelper.getInstance(LocalContactActivity.this).register(contactReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching a destroyed
        // activity.
        if (contactReceiver != null) {
            LocalBroadcastHelper.getInstance(LocalContactActivity.this).unregister(contactReceiver);
            contactReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onQueryTextChange(String searchText) {
        // In add-friend mode the fragment stays on screen and is searched in place. The previous
        // result is cleared first so that stale rows do not mix with new ones.
        if (currentFragment instanceof AddContactFriendFragment) {
            AddContactFriendFragment addContactFriendFragment = (AddContactFriendFragment) currentFragment;

            addContactFriendFragment.clearSearch();
            if (TextUtils.isEmpty(searchText)) {
                addContactFriendFragment.loadContacts();
            } else {
                com.alibaba.android.user.contact.fragments.LocalContactSearchListener searchListener = new com.alibaba.android.user.contact.fragments.LocalContactSearchListener(addContactFriendFragment);
                // When the fragment is attached, the listener is wrapped through EventButler
                // together with its activity. When it is detached, the raw listener is used
                // directly.
                final SearchResultListener callback = addContactFriendFragment.getActivity() != null
                        ? ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                        .newCallback(searchListener, SearchResultListener.class, addContactFriendFragment.getActivity())
                        : searchListener;
                // Each event of the search task is forwarded unchanged to the chosen callback.
                SearchInterface.getInterfaceImpl().searchLocalContact(0, 1000, searchText, new SearchTaskListener() {
                    @Override
                    public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                        callback.onNewDataCome(taskKey, dataList);
                    }

                    @Override
                    public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
                        callback.onAllDataCome(resultMap);
                    }

                    @Override
                    public void canLoadMore(boolean canLoadMore) {
                        callback.canLoadMore(canLoadMore);
                    }
                });
            }
        } else {
            // An emptied query swaps the existing contact fragment back in without rebuilding it.
            if (TextUtils.isEmpty(searchText)) {
                fragmentSwitcher.show(LocalContactFragment.class.getSimpleName(), currentFragment, false);
            } else {
                if (searchFragment == null) {
                    searchFragment = SearchInterface.getInterfaceImpl().getContactDetailSearchFragment();
                    Bundle arg = new Bundle();
                    arg.putBoolean("intent_key_show_fragment_title", false);
                    arg.putInt("intent_key_jump_to_local_contact_source_key", jumpSource);
                    arg.putInt("choose_mode", chooseMode);
                    // A search kind flag, passed to the shared search fragment exactly as given.
                    arg.putInt("intent_key_contact_search_kind_flag", 32);
                    searchFragment.setArguments(arg);
                    searchFragment.setChooseControl(chooseControl);
                }
                // The fragment is shown before its keyword is set. Each later keystroke only
                // updates the keyword on the same instance.
                fragmentSwitcher.show(AbsSearchFragment.class.getSimpleName(), searchFragment, false);
                searchFragment.setSearchKeyword(searchText);
            }
        }
    }

    @Override
    public final void searchSwitch(boolean isSearchMode) {
        // Only leaving search mode does any work here. Entering it waits for onQueryTextChange.
        if (!isSearchMode) {
            if (currentFragment instanceof AddContactFriendFragment) {
                AddContactFriendFragment addContactFriendFragment = (AddContactFriendFragment) currentFragment;
                addContactFriendFragment.loadContacts();
            } else {
                fragmentSwitcher.show(LocalContactFragment.class.getSimpleName(), currentFragment, false);
            }
        }
    }

    @Override
    public final void onSearchFinished(boolean cancel) {
    }

    // choose
    @Override
    public final <T extends Serializable> void onChooseResult(T object) {
        // The passed object is not used. The whole selection is read from chooseControl and
        // broadcast with the choose mode, and then the activity finishes.
        List<UserIdentityObject> results = chooseControl.getChooseResult();
        Intent resultIntent = new Intent("com.workapp.choose.people.from.local.contact");
        resultIntent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) results);
        resultIntent.putExtra("choose_mode", chooseMode);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(resultIntent);
        finish();
    }

    @Override
    protected final void startSearch() {
        super.startSearch();
        // Records an extra click event only when the screen was opened from the call log, after
        // the base search has started.
        if (jumpSource == UserConsts.LocalContactJumpSource.CALL_LOG.getValue()) {
            ContactCallbackFactory.getInstance().ctrlClicked("call_record_contact_search_click");
        }
    }
}
