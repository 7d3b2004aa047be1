/*
 * Adds peer-specific behaviour to the shared conversation settings page. Each time a conversation
 * is shown it caches a display model, routes taps on the avatar and title to the peer's profile,
 * and adds the message-search button only on the first call. The listeners are set again on every
 * call, while bottomView keeps the button from being added twice. A peer id of 0 hides that
 * button.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

/**
 * The settings of a single chat (router /conversation/singlechat_settings.html, extra
 * "conversation_id"): the peer (a tap opens the peer's profile), the top and mute switches, and a
 * bottom bar to search the chat's messages.
 */
public class SingleChatConversationSettingActivity extends PublicConversationSettingsActivity {

    /**
     * Display model from castToDisplay; may be null, which onProfileClicked checks before use.
     */
    protected DingtalkConversation conversationModel;
    protected View bottomView;

    @Override
    protected void onConversationShown(final Conversation conversation) {
        conversationModel = DingtalkConversation.castToDisplay(conversation);
        View peer = findViewById(R.id.iv_avatar);
        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileClicked();
            }
        };
        peer.setOnClickListener(openProfile);
        findViewById(R.id.tv_title).setOnClickListener(openProfile);
        // bottomView doubles as the added-once flag; the button is appended to the avatar's parent
        // layout.
        if (bottomView == null) {
            Button search = new Button(this);
            search.setText(R.string.dt_im_single_chat_search_messages);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(SingleChatConversationSettingActivity.this)
                            .to(IMConstant.ACTIVITY_SCHEME_CONVERSATION_SEARCH, new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // The search page gets the chat's id and type as extras
                                    // through the navigator's intent rewrite.
                                    intent.putExtra("conversation_id", conversation.conversationId());
                                    intent.putExtra("conversation_type", conversation.type());
                                    return intent;
                                }
                            });
                }
            });
            bottomView = search;
            ((ViewGroup) peer.getParent()).addView(bottomView);
        }
        // A peer id of 0 hides the search button; nothing here makes it visible again on a later
        // call.
        if (conversation.getPeerId() == 0L) {
            hideBottomBar();
        }
    }

    /** the peer's profile page */
    protected void onProfileClicked() {
        if (conversationModel != null && conversationModel.mConversation != null) {
            // The profile opened is that of the peer id on the cached conversation.
            ContactInterface.getInterfaceImpl().navToUserProfile(this, conversationModel.mConversation.getPeerId());
        }
    }

    protected void hideBottomBar() {
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }
}
