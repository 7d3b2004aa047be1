/*
 * Shows one toggle that pins or unpins a conversation handed over in the intent as the
 * serializable extra p_conversation. The toggle starts checked when the conversation's top value
 * is positive. Each click pushes the new state to the conversation.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Conversation;

public class ParentConversationSettingActivity extends IMBaseActivity {

    private ToggleButton topSwitch;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_conversation_setting);

        topSwitch = (ToggleButton) findViewById(R.id.conversation_setting_top);

        // May be null; the toggle can then still be clicked, but no update is sent.
        conversation = (Conversation) getIntent().getSerializableExtra("p_conversation");
        if (conversation != null) {
            topSwitch.setChecked(conversation.getTop() > 0);
        }

        topSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topSwitch.isChecked() && conversation != null) {
                    // Only when pinning: a hidden conversation is made visible before stayOnTop
                    // runs; unpinning leaves visibility as it is.
                    if (conversation.status() == Conversation.ConversationStatus.HIDE) {
                        conversation.updateToVisible();
                    }
                }
                if (conversation != null) {
                    conversation.stayOnTop(topSwitch.isChecked(), null);
                }
            }
        });
    }
}
