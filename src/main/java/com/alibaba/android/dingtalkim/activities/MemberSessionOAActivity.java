/*
 * Shows a conversation list limited to conversations of type 1 that carry one of the intent's
 * business tags and have unread messages. The title always comes from a string resource rather
 * than the intent. onCreate fills bizTags from the intent, installs a SessionFragmentImplV2 whose
 * two filter callbacks apply the same three-part test, and commits it into root_view.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ResourceIds3;

public class MemberSessionOAActivity extends IMBaseActivity {
    private SessionFragment sessionFragment;
    private List<Long> bizTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.layout_category_session_list);
        Intent intent = getIntent();
        String title = null;
        if (intent != null) {
            // The title is set only when an intent exists; otherwise it stays null and the action
            // bar is left alone.
            title = getString(ResourceIds3.StringIds.dt_newretail_tab_center_replay_title);
            long[] tags = intent.getLongArrayExtra("intent_key_biz_tag");
            if (tags != null && tags.length > 0) {
                for (long tag : tags) {
                    bizTags.add(tag);
                }
            }
        }

        if (actionBar != null && !TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }

        sessionFragment = new SessionFragmentImplV2();
        sessionFragment.setEmptyLayout(ResourceIds3.LayoutIds.fragment_member_session_empty,null);//没数据时候加载的空View
        sessionFragment.useCustomFilter = true;
        sessionFragment.setConversationFilter(new IMInterface.ConversationFilter() {
            @Override
            public void filter(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    // Removal goes through Iterator.remove, which is the supported way to delete
                    // from the list while looping over it.
                    Iterator<Conversation> conversationIterator = conversations.iterator();
                    while(conversationIterator.hasNext()) {
                        Conversation conversation = conversationIterator.next();
                        if (conversation != null) {
                            // A conversation survives only if all three checks pass. For example,
                            // one of type 1 whose tag is listed but whose unread count is 0 is
                            // removed, and so is one with unread messages but a tag not in
                            // bizTags.
                            if (conversation.type() != 1 || !bizTags.contains(conversation.tag()) || conversation.unreadMessageCount() <= 0) {
                                conversationIterator.remove();
                            }
                        }
                    }
                }
            }

            @Override
            public void filterDisplay(List<DingtalkConversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    Iterator<DingtalkConversation> conversationIterator = conversations.iterator();
                    while(conversationIterator.hasNext()) {
                        DingtalkConversation conv = conversationIterator.next();
                        // Null wrappers are skipped and stay in the list.
                        if (conv != null) {
                            Conversation conversation = conv.mConversation;
                            if (conversation.type() != 1 || !bizTags.contains(conversation.tag()) || conversation.unreadMessageCount() <= 0) {
                                conversationIterator.remove();
                            }
                        }
                    }
                }
            }
        });
        // The filter is attached before this transaction places the fragment.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds3.ViewIds.root_view,sessionFragment).commit();
    }
}
