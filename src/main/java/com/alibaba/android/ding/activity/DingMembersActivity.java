package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.ding.fragment.DingMembersFragment;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * The members of a ding (its sender, receivers and CCs, less the user), opened by the members
 * route with the ding's id ({@code ding_id}) and a title ({@code title}); hosts a
 * {@link DingMembersFragment} with the intent's extras as its arguments. Picking a member (or, in
 * multi-choose mode 0, changing the choice) is handed back to the caller as the page's result:
 * {@code user_id} and {@code user_name} of the one picked, {@code choose_user_ids} of those chosen.
 */
public class DingMembersActivity extends DingtalkBaseActivity {
    /** Id of the page's fragment container; outside the resource id ranges, so it clashes with none. */
    static final int CONTAINER_ID = 0x00d1d006;
    /** The member picked, to the page that asked for an @ (the ding detail's comment input). */
    public static final String ACTION_AT_MEMBER = "com.alibaba.android.ding.AT_MEMBER";

    final List<UserIdentityObject> chosen = new ArrayList<UserIdentityObject>();
    DingMembersFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(CONTAINER_ID);
        setContentView(root);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : getString(R.string.ding_members_tilte_at));
        if (savedInstanceState == null) {
            fragment = new DingMembersFragment();
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
        } else {
            fragment = (DingMembersFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
        if (fragment != null) {
            fragment.callback = new Listener();
        }
    }

    /** What the member list tells its page. */
    public interface MemberChooseListener {
        void onMembersLoaded(int count);

        void onMemberChosen(UserProfileObject user);

        void onSelectionChanged(List<UserIdentityObject> selected);

        void selectAll(List<UserProfileObject> members);

        void clearAll();

        int getChosenCount();
    }

    final class Listener implements MemberChooseListener {
        @Override
        public void onMembersLoaded(int count) {
            String title = getTitle() == null ? "" : getTitle().toString();
            setTitle(title.replaceAll(" \\(\\d+\\)$", "") + " (" + count + ")");
        }

        @Override
        public void onMemberChosen(UserProfileObject user) {
            Intent picked = new Intent().putExtra("user_id", user.uid)
                    .putExtra("user_name", user.alias != null && user.alias.length() > 0 ? user.alias : user.nick);
            setResult(RESULT_OK, picked);
            // the ding detail page that opened this page for an @ (AtMentionWatcher) takes the pick
            LocalBroadcastManager.getInstance(DingMembersActivity.this).sendBroadcast(new Intent(picked).setAction(ACTION_AT_MEMBER));
            finish();
        }

        @Override
        public void onSelectionChanged(List<UserIdentityObject> selected) {
            chosen.clear();
            chosen.addAll(selected);
            publishChoice();
            if (fragment != null) {
                fragment.updateCheckAllState();
            }
        }

        @Override
        public void selectAll(List<UserProfileObject> members) {
            chosen.clear();
            chosen.addAll(UserIdentityObject.getUserIdentityObjectList(members));
            publishChoice();
        }

        @Override
        public void clearAll() {
            chosen.clear();
            publishChoice();
        }

        @Override
        public int getChosenCount() {
            return chosen.size();
        }
    }

    void publishChoice() {
        long[] uids = new long[chosen.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = chosen.get(i).uid;
        }
        setResult(RESULT_OK, new Intent().putExtra("choose_user_ids", uids));
    }
}
