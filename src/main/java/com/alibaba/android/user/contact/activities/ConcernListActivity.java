/*
 * Shows a list of concerned users in a fragment placed in R.id.ll_content and keeps it current
 * through local broadcasts. onCreate sets the layout, then initFragment reuses or adds the
 * fragment, then registerReceivers starts listening. The action bar item opens a contact picker
 * through navigatorToContacts. The picker's result comes back as a broadcast, which the receiver
 * checks against the fragment's data before fetching the profile and adding it. Other broadcasts
 * delete or add list entries, and onDestroy unregisters the receiver.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.fragments.ConcernListFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

/**
 * 特别关注列表
 */
public class ConcernListActivity extends UserBaseActivity implements ConcernListFragment.ConcernAtyListener {
    /**
     * Id of the single action bar item added in onCreateOptionsMenu.
     */
    private final int menuItemId = 1;

    /**
     * Held so onDestroy can unregister the same receiver that registerReceivers registered.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Assigned to this in onCreate; navigatorToContacts uses it as the navigation source and to
     * resolve the picker title.
     */
    private Context hostContext;

    /**
     * Target of every broadcast handler; null until initFragment runs, which is why each handler
     * checks it.
     */
    private ConcernListFragment concernFragment;

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager may already hold the previous
        // fragment in ll_content, so it is reused rather than stacking a second instance.
        if (fragmentManager.findFragmentById(R.id.ll_content) instanceof ConcernListFragment) {
            concernFragment = (ConcernListFragment) fragmentManager.findFragmentById(R.id.ll_content);
            return;
        }
        concernFragment = new ConcernListFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ll_content, concernFragment);
        fragmentTransaction.commit();
    }

    private void registerReceivers() {
        // These four actions are the only ones onReceive dispatches on; any other action falls
        // through every branch and does nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.concern.list.item.delete.and.unconcern");
        filter.addAction("com.workapp.concern.list.item.delete");
        filter.addAction("com.workapp.concern.list.item.add");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive once the activity is destroyed.
            if (ConcernListActivity.this.isDestroyed()) {
                return;
            }
            if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                Object identifyExtra = intent.getStringExtra("activity_identify");
                // Other screens may send the same picker action, so only results tagged with the
                // identify value that navigatorToContacts sets are handled.
                if (!"IDENTIFIY_CONCERN_LIST".equals(identifyExtra)) {
                    return;
                }
                List<UserIdentityObject> identityObjects =
                    intent.getParcelableArrayListExtra("choose_user_identities");
                if (identityObjects == null || identityObjects.size() <= 0) {
                    return;
                }
                // Only the first chosen identity is used; any further selections are ignored.
                UserIdentityObject identityObject = identityObjects.get(0);
                if (identityObject == null) {
                    return;
                }
                // Skips users already present by uid, so picking an existing entry adds no
                // duplicate.
                if (isInConcernList(identityObject)) {
                    return;
                }
                if (concernFragment != null) {
                    // The profile arrives asynchronously; errors and progress are ignored, so a
                    // failed fetch leaves the list unchanged.
                    UserProfileImpl.getInstance().getUserProfile(identityObject.uid,
                        new ApiEventListener<UserProfileObject>() {
                            @Override
                            public void onDataReceived(UserProfileObject userProfileObject) {
                                // 将获取到的资料加入关注列表
                                concernFragment.addConcernedItem(userProfileObject);
                            }

                            @Override
                            public void onException(String code, String reason) {

                            }

                            @Override
                            public void onProgress(Object progressData, int i) {

                            }
                        });
                }
            } else if ("com.workapp.concern.list.item.delete.and.unconcern"
                .equals(intent.getAction())) {
                // Missing extras default to -1 and are passed to the fragment as they are.
                long userId = intent.getLongExtra("user_id", -1);
                int i = intent.getIntExtra("list_view_position", -1);
                if (concernFragment != null) {
                    concernFragment.deleteConcernedItem(userId, i);
                }
            } else if ("com.workapp.concern.list.item.delete"
                .equals(intent.getAction())) {
                // Unlike the previous branch, this one removes by list position only and passes no
                // user id.
                int i = intent.getIntExtra("list_view_position", -1);
                if (concernFragment != null) {
                    concernFragment.deleteConcernedItem(i);
                }
            } else if ("com.workapp.concern.list.item.add"
                .equals(intent.getAction())) {
                List<UserProfileObject> profileObjects =
                    intent.getParcelableArrayListExtra("profile");
                if (profileObjects != null && profileObjects.size() > 0) {
                    // Only the first profile is used, and it is added through
                    // addConcernedItemWithoutConcern rather than the addConcernedItem path the
                    // picker uses.
                    UserProfileObject profile = profileObjects.get(0);
                    if (profile == null) {
                        return;
                    }
                    if (concernFragment != null) {
                        concernFragment.addConcernedItemWithoutConcern(profile);
                    }
                }
            }
        }
    };

    /**
     * Linear scan comparing uids. It returns false when the fragment or its list is missing or
     * empty, and null entries are skipped. With list uids 5 and 7, identity uid 7 returns true and
     * uid 9 returns false.
     */
    private boolean isInConcernList(UserIdentityObject identityObject) {
        if (concernFragment == null) {
            return false;
        }
        List<UserProfileObject> profileObjects = concernFragment.getDataList();
        if (profileObjects == null || profileObjects.size() <= 0) {
            return false;
        }
        for (UserProfileObject profileObject : profileObjects) {
            if (profileObject == null) {
                continue;
            }
            if (profileObject.uid == identityObject.uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the contact picker through the Navigator artifact. The rewriter adds choose mode 1, a
     * title, hides local contacts, keeps external org entries, and adds the identify tag that
     * routes the result back to this activity's receiver.
     */
    @Override
    public void navigatorToContacts() {
        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(hostContext).to("https://qr.dingtalk.com/org_contact.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("choose_mode", 1);
                        intent.putExtra("title",
                                hostContext.getString(R.string.select_contact_title));
                        intent.putExtra("show_local_contact",
                                false);
                        intent.putExtra("hide_org_external", false);
                        // Must equal the value onReceive compares against, or picked contacts are
                        // never added.
                        intent.putExtra("activity_identify",
                                "IDENTIFIY_CONCERN_LIST");
                        return intent;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_attendance_list);
        // Must be set before the menu can call navigatorToContacts, which dereferences it.
        hostContext = this;
        mActionBar.setTitle(R.string.concern_title);

        // The fragment is set up before the receiver is registered, so handlers find
        // concernFragment already assigned.
        initFragment();
        registerReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //create menu item
        MenuItem menuItem = menu.add(Menu.NONE, menuItemId, Menu.NONE, R.string.concern_add);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // A custom action view replaces the default title, so clicks are handled by this listener
        // and go to navigatorToContacts.
        menuItem.setActionView(StActionBarMenuTextView
            .create(this, R.string.concern_add, new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    navigatorToContacts();
                }
            }));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager is null if registerReceivers never ran, so unregistering is skipped in
        // that case.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
