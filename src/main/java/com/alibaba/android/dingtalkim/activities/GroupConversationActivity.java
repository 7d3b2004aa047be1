package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;

/**
 * The user's group chats (router /group_conversation.html): hosts GroupConversationFragment with
 * the intent extras as its arguments (pick modes, forward handler, title...). A tap opens the
 * group, or picks it when the page was opened to choose groups.
 */
public class GroupConversationActivity extends IMBaseActivity {
    private static final int CONTAINER_ID = 0x7f0f1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        String title = getIntent() == null ? null : getIntent().getStringExtra("title");
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
        if (savedInstanceState == null) {
            GroupConversationFragment fragment = new GroupConversationFragment();
            Bundle args = getIntent() != null && getIntent().getExtras() != null
                    ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
