package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Member list of a group conversation (extras: "conversation_id", optional "choose_mode").
 * Hosts a ConversationMembersFragment with the intent extras as its arguments; the title shows
 * the member count once loaded.
 */
public class ConversationMembersActivity extends IMBaseActivity {
    private static final int CONTAINER_ID = 0x7f0f1001;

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
        }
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
