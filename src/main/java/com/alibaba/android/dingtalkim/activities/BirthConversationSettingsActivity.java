/*
 * Opens a single conversation through ConversationService.createConversation when the page starts,
 * then binds a sticky toggle to that conversation's top state and shows the peer's avatar and
 * name. Both the conversation callback and the profile callback are wrapped by
 * CallbackFactory.createUI with this activity before use. A null conversation or a creation error
 * finishes the page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.CallbackFactory;
import unnamed.ConversationUtils;
import unnamed.DataCallback;
import unnamed.ResourceIds3;

public class BirthConversationSettingsActivity extends IMBaseActivity {
    /**
     * Filled from the created conversation in the success callback; null until then.
     */
    private String conversationId = null;
    AvatarImageView avatarView;
    TextView usernameView;
    DingtalkConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds3.LayoutIds.layout_birth_conversation_settings);

        avatarView = (AvatarImageView) findViewById(ResourceIds3.ViewIds.aiv_header);
        usernameView = (TextView) findViewById(ResourceIds3.ViewIds.tv_username);

        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object data) {
                Conversation conv = (Conversation) data;
                if (conv == null) {
                    finish();
                    return;
                }
                conversationId = conv.conversationId();
                // If the cast yields no display conversation or no inner conversation, the page
                // stays open with its views unfilled.
                conversation = DingtalkConversation.castToDisplay(conv);

                if (conversation == null || conversation.mConversation == null) {
                    return;
                }

                final ToggleButton toggleButton = (ToggleButton) findViewById(ResourceIds3.ViewIds.conversation_sticky_toggle);
                // The toggle starts checked when the conversation's top value is above zero.
                toggleButton.setChecked(
                        conversation.mConversation.getTop() > 0);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (conversation == null) {
                            return;
                        }

                        // Applies the toggle's new checked state with a null callback, so the
                        // result of the change is not reported back.
                        conversation.mConversation.stayOnTop(toggleButton.isChecked(), null);
                    }
                });

                // The peer's user id is derived from the conversation id through
                // ConversationUtils.toLongId; a profile error leaves the avatar and name empty.
                long userId = ConversationUtils.toLongId(conversation.mConversation.conversationId());
                DataCallback dataCallback = new DataCallback<UserProfileObject>() {
                    @Override
                    public void onDataReceived(UserProfileObject data) {
                        if (data != null) {
                            String name = ContactInterface.getInstance().getDisplayName(data);
                            avatarView.setAvatar(name, data.avatarMediaId);
                            usernameView.setText(name);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }
                };
                dataCallback = CallbackFactory.createUI(dataCallback, DataCallback.class, BirthConversationSettingsActivity.this);
                ContactInterface.getInstance().fetchUserProfile(userId, dataCallback);
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };

        callback = CallbackFactory.createUI(callback, Callback.class, this);
        // The conversation is requested with the fixed arguments shown, and the result arrives
        // through the wrapped callback.
        IMEngine.getIMService(ConversationService.class).createConversation(callback, null,
                null, null, 1, Long.valueOf(215147270L));
    }
}
