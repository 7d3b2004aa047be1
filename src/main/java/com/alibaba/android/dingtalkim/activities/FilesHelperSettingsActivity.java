/*
 * Shows the settings screen for one conversation, whose id comes from the "conversation_id" intent
 * extra. The screen finishes when that id is empty, when the lookup reports an exception, or when
 * it returns null. Once ConversationService delivers the conversation, it is wrapped by
 * DingtalkConversation.castToDisplay. Its pin state then sets a toggle, and each click on the
 * toggle calls stayOnTop.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.R;

public class FilesHelperSettingsActivity extends IMBaseActivity {
    private String conversationId = null;
    /**
     * Set only from the lookup callback and null until then, which is why the click handler checks
     * it again before use.
     */
    DingtalkConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fileshelper_settings);
        conversationId = getIntent().getStringExtra("conversation_id");
        // The lookup answers through a callback, so the early return below keeps the trailing
        // finish() for the empty-id case only.
        if(!TextUtils.isEmpty(conversationId)) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                @Override // com.alibaba.wukong.Callback
                public final void onSuccess(Conversation conversation) {
                    Conversation conversation2 = conversation;
                    // The callback can arrive after the user has left the screen; this check keeps
                    // it from finishing or touching views of a destroyed activity.
                    if (!FilesHelperSettingsActivity.this.isDestroyed()) {
                        if (conversation2 == null) {
                            FilesHelperSettingsActivity.this.finish();
                        } else {
                            FilesHelperSettingsActivity.this.conversation = DingtalkConversation.castToDisplay(conversation2);
                            if (FilesHelperSettingsActivity.this.conversation != null) {
                                final ToggleButton button = (ToggleButton) FilesHelperSettingsActivity.this.findViewById(R.id.conversation_sticky_toggle);
                                // A getTop() value above zero counts as pinned: 0 leaves the
                                // toggle unchecked and any positive value checks it.
                                button.setChecked(FilesHelperSettingsActivity.this.conversation.mConversation.getTop() > 0);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override // android.view.View.OnClickListener
                                    public final void onClick(View view) {
                                        if (FilesHelperSettingsActivity.this.conversation != null) {
                                            // ToggleButton flips its checked state before onClick
                                            // runs, so isChecked() here is the state the user just
                                            // chose. The null callback means no result of the pin
                                            // change is reported back.
                                            FilesHelperSettingsActivity.this.conversation.mConversation.stayOnTop(button.isChecked(), null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override // com.alibaba.wukong.Callback
                public final void onException(String str, String str2) {
                    if (!FilesHelperSettingsActivity.this.isDestroyed()) {
                        FilesHelperSettingsActivity.this.finish();
                    }
                }

                @Override // com.alibaba.wukong.Callback
                public final void onProgress(Conversation conversation, int i) {
                }
            }, conversationId);
            return;
        }
        finish();
    }
}
