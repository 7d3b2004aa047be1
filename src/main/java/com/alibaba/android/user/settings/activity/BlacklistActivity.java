/*
 * Hosts the blacklist fragment and keeps it in step with local broadcasts from other screens.
 * onCreate sets the layout, attaches or reuses the fragment, and only then registers the receiver,
 * so every branch finds the fragment field already assigned; onDestroy unregisters it. The
 * receiver chooses a branch by action string and forwards to the fragment. A contact picked for
 * the blacklist is first checked against the current list, then its profile is fetched
 * asynchronously and added. Delete broadcasts remove rows by position, add broadcasts insert a
 * ready profile directly, and alias broadcasts refresh one row.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.fragment.BlacklistFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.List;

public class BlacklistActivity extends DingtalkBaseActivity {

    /**
     * Assigned only in initFragment; the receiver and isAlreadyBlacklisted still null-check it
     * before each use.
     */
    private BlacklistFragment blacklistFragment;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * An action that is in the filter but matches no branch below is silently ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can still be delivered after destruction, so the fragment is not touched
            // once the activity is gone.
            if (isDestroyed()) {
                return;
            }
            if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                String identify = intent.getStringExtra("activity_identify");
                // The contact-picker action is shared, so only selections tagged with this
                // identifier are handled here.
                if (!"IDENTIFIY_BLACK_LIST".equals(identify)) {
                    return;
                }

                List<UserIdentityObject> list = intent.getExtras().getParcelableArrayList("choose_user_identities");
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Only the first chosen identity is used; any further entries are ignored.
                UserIdentityObject user = list.get(0);
                if (user == null) {
                    return;
                }

                // Stops a second row and a needless profile request for a uid that is already
                // listed.
                if (isAlreadyBlacklisted(user)) {
                    return;
                }

                if (blacklistFragment != null) {
                    // Errors and progress are ignored, so a failed profile lookup simply adds
                    // nothing.
                    ApiEventListener<UserProfileObject> callback = new ApiEventListener<UserProfileObject>() {
                        @Override
                        public void onDataReceived(UserProfileObject profile) {
                            blacklistFragment.addBlacklistItem(profile);

                        }

                        @Override
                        public void onException(String code, String msg) {

                        }

                        @Override
                        public void onProgress(Object userData, int progress) {

                        }
                    };
                    // The raw callback is wrapped through the EVENTBUTLER artifact with this
                    // activity passed in, and only the wrapper is given to getUserProfile.
                    ApiEventListener<UserProfileObject> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, ApiEventListener.class, BlacklistActivity.this);
                    ContactInterface.getInterfaceImpl().getUserProfile(user.uid, listener);
                }
            } else if ("com.workapp.black.list.item.delete.and.unblacking".equals(intent.getAction())) {
                // Missing extras fall back to -1 for both id and position and are passed to the
                // fragment unchecked.
                long friendId = intent.getLongExtra("user_id", -1);
                int position = intent.getIntExtra("list_view_position", -1);
                if (blacklistFragment != null) {
                    blacklistFragment.deleteBlacklistItem(friendId, position);
                }
            } else if ("com.workapp.black.list.item.delete".equals(intent.getAction())) {
                int position = intent.getIntExtra("list_view_position", -1);
                if (blacklistFragment != null) {
                    blacklistFragment.deleteBlacklistItem(position);
                }
            } else if ("com.workapp.black.list.item.add".equals(intent.getAction())) {
                // This list already carries full profiles, so no lookup is needed and the
                // unblocking-free add is used.
                List<UserProfileObject> list = intent.getExtras().getParcelableArrayList("profile");
                if (list == null || list.size() <= 0) {
                    return;
                }
                UserProfileObject user = list.get(0);
                if (user == null) {
                    return;
                }

                if (blacklistFragment != null) {
                    blacklistFragment.addBlacklistItemWithoutBlacking(user);
                }

            }else if ("com.workapp.alias_change".equals(intent.getAction())) {
                long uid = intent.getLongExtra("user_id", 0);
                // The 0 default means a broadcast without a positive user id is dropped.
                if (uid > 0) {
                    String aliasName = intent.getStringExtra("user_alias");
                    String aliasNamePinyin = intent.getStringExtra("user_aliaspinyin");
                    if (blacklistFragment != null) {
                        blacklistFragment.refreshItem(uid, aliasName, aliasNamePinyin);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_attendance_list);
        mActionBar.setTitle(R.string.st_contact_blacklist_title);
        initFragment();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (localBroadcastManager != null && actionReceiver != null) {
            localBroadcastManager.unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Reuses the fragment already in R.id.ll_content, or adds a new one there. The layout set in
     * onCreate must provide that container.
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the restored fragment in this
        // container; reusing it avoids stacking a second one.
        if (fragmentManager.findFragmentById(R.id.ll_content) instanceof BlacklistFragment) {
            blacklistFragment = (BlacklistFragment) fragmentManager.findFragmentById(R.id.ll_content);
            return;
        }
        blacklistFragment = new BlacklistFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ll_content, blacklistFragment);
        fragmentTransaction.commit();
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.black.list.item.delete"
                + ".and.unblacking");
        intentFilter.addAction("com.workapp.black.list.item.add");
        intentFilter.addAction(
                "com.workapp.black.list.item.delete");
        intentFilter.addAction("com.workapp.alias_change");

        // Kept in a field so onDestroy can unregister from the same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Scans the fragment's list by uid, skipping null entries. With uids [5, null, 9] and a user
     * with uid 9 the result is true; with no fragment or no list it is false, so the add goes
     * ahead.
     */
    private boolean isAlreadyBlacklisted(UserIdentityObject user) {
        if (blacklistFragment == null) {
            return false;
        }
        List<UserProfileObject> list = blacklistFragment.getDataList();
        if(list == null){
            return false;
        }
        if(list.size() >0){
            for (UserProfileObject profile : list ){
                if(profile == null){
                    continue;
                }
                if(profile.uid == user.uid){
                    return true;
                }
            }
        }

        return false;
    }

}
