package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Member list of a group conversation (extras: "conversation_id", optional "choose_mode").
 * Hosts a ConversationMembersFragment with the intent extras as its arguments; the title shows
 * the member count once loaded. In choose mode 0 (check boxes) OK broadcasts the picked members
 * ("com.workapp.choose.people.from.group.member" with "choose_user_identities" and the caller's
 * "activity_identify") and closes.
 */
public class ConversationMembersActivity extends IMBaseActivity {
    private static final int CONTAINER_ID = 0x7f0f1001;
    private static final int MENU_OK = 1;

    /** told when members are picked in choose mode */
    public interface ConversationMemberDataChangeListener {
        /** how many members are picked now */
        int getCurrentSize();

        void choose(ConversationUserProfileObject member);

        void unChoose(ConversationUserProfileObject member);

        /** the user confirmed removing this member from the group */
        void onLongClick(ConversationUserProfileObject member);
    }

    private ConversationMembersFragment fragment;
    private final List<ConversationUserProfileObject> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            fragment = new ConversationMembersFragment();
            Bundle args = getIntent() != null && getIntent().getExtras() != null
                    ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        } else {
            fragment = (ConversationMembersFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent() != null && getIntent().getIntExtra("choose_mode", 0) == 0) {
            MenuItem ok = menu.add(Menu.NONE, MENU_OK, Menu.NONE, android.R.string.ok);
            ok.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_OK) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        for (ConversationUserProfileObject member : picked) {
            if (member.mUserProfile != null) {
                chosen.add(UserIdentityObject.getUserIdentityObject(member.mUserProfile));
            }
        }
        Intent result = new Intent("com.workapp.choose.people.from.group.member");
        result.putExtra("activity_identify", getIntent().getStringExtra("activity_identify"));
        result.putExtra("intent_key_at_seed", getAtSeed());
        result.putParcelableArrayListExtra("choose_user_identities", chosen);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
        return true;
    }

    /** seed of the @-mention request that opened this picker (echoed back with the result) */
    public long getAtSeed() {
        return getIntent() == null ? 0L : getIntent().getLongExtra("intent_key_at_seed", 0L);
    }

    /** keeps the members picked in choose mode; removal goes to the fragment */
    final ConversationMemberDataChangeListener memberListener = new ConversationMemberDataChangeListener() {
        @Override
        public int getCurrentSize() {
            return picked.size();
        }

        @Override
        public void choose(ConversationUserProfileObject member) {
            if (member != null && !picked.contains(member)) {
                picked.add(member);
            }
        }

        @Override
        public void unChoose(ConversationUserProfileObject member) {
            picked.remove(member);
        }

        @Override
        public void onLongClick(ConversationUserProfileObject member) {
            if (fragment != null && member != null) {
                fragment.removeMember(member.mUserProfile);
            }
        }
    };

    /** shows the member count in the title */
    void onMemberCountChanged(int count) {
        String title = getIntent() == null ? null : getIntent().getStringExtra("conversation_title");
        String text = (title == null ? "" : title + " ") + "(" + count + ")";
        setTitle(text);
        if (actionBar != null) {
            actionBar.setTitle(text);
        }
    }
}
