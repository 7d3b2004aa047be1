/*
 * Opens the settings for a single conversation whose id comes from the "conversation_id" extra.
 * The conversation is fetched asynchronously through ConversationService, and the screen closes if
 * the id is empty, the lookup fails or it returns null. On success, the result is converted with
 * castToDisplay, a logo image is loaded and a toggle is bound to the conversation's pinned-to-top
 * state, which a click writes back through stayOnTop.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.CallbackProxyFactory;
import unnamed.DisplayUtils;
import unnamed.ResourceIds3;

public class MemberSessionSettingsActivity extends IMBaseActivity {
    private String conversationId = null;
    /**
     * Stays null until the lookup succeeds and the cast returns a value, and the toggle's click
     * handler checks it for that reason.
     */
    DingtalkConversation conversation;
    private ImageMagician imageLoader;
    private ImageView logoIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.activity_layout_member_shopping_settings);
        // The image loader is fetched from the Doraemon artifact registry under the key "IMAGE"
        // and is used once the conversation arrives.
        imageLoader = (ImageMagician)Doraemon.getArtifact("IMAGE");
        Intent intent = getIntent();
        conversationId = intent.getStringExtra("conversation_id");
        // The lookup is started only for a non-empty id; otherwise the else branch finishes at
        // once.
        if (!TextUtils.isEmpty(conversationId)) {
            Callback callback = new Callback() {
                @Override
                public void onSuccess(Object result) {
                    Conversation data = (Conversation) result;
                    // The result can arrive after the activity is destroyed, so view work and
                    // finish are skipped in that case.
                    if (!MemberSessionSettingsActivity.this.isDestroyed()) {
                        if (null == data) {
                            finish();
                        } else {
                            // If castToDisplay returns null, no view is bound, and the activity
                            // stays open showing its bare layout.
                            conversation = DingtalkConversation.castToDisplay(data);
                            if (conversation != null) {
                                logoIndicatorView = (ImageView)findViewById(ResourceIds3.ViewIds.shopping_conv_logo_indicator);
                                imageLoader.setImageDrawable(logoIndicatorView,"https://cdn.example/mt/TB11Jihub9YBuNjy0FgXXcxcXXa-96-96.png",null);
                                final ToggleButton mStickyToggle = (ToggleButton) findViewById(ResourceIds3.ViewIds.conversation_sticky_toggle);
                                // The toggle starts checked when getTop is greater than 0.
                                mStickyToggle.setChecked(conversation.mConversation.getTop() > 0);
                                mStickyToggle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != conversation) {
                                            // This sends the toggle's state after the click. A
                                            // null callback means the outcome of stayOnTop is not
                                            // observed here.
                                            conversation.mConversation.stayOnTop(mStickyToggle.isChecked(), null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (!MemberSessionSettingsActivity.this.isDestroyed()) {
                        finish();
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            // The callback is wrapped with this activity through CallbackProxyFactory only when
            // isActivityValid accepts it; otherwise the plain callback is passed.
            if (DisplayUtils.isActivityValid(this)) {
                callback = CallbackProxyFactory.wrap(callback, Callback.class, this);
            }
            // The request is made last, once the callback, wrapped or not, is final.
            IMEngine.getIMService(ConversationService.class).getConversation(callback, conversationId);
        } else {
            finish();
        }
    }
}
