package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Asks to join a group that needs the owner's approval (opened from the join-group page).
 * Extras: "conversation", "inviter_id", "qrcode_key", "origin" (how the user came: share, QR,
 * biz card...). The typed reason is sent with the request; on success the page returns
 * RESULT_OK so the join page closes too.
 */
public class ApplyJoinGroupActivity extends IMBaseActivity {
    private Conversation conversation;
    private long inviterId;
    private String qrcodeKey;
    private int origin;
    private EditText reasonView;
    private Button submitView;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent() == null ? null : getIntent().getSerializableExtra("conversation");
        if (!(extra instanceof Conversation)) {
            finish();
            return;
        }
        conversation = (Conversation) extra;
        inviterId = getIntent().getLongExtra("inviter_id", 0L);
        qrcodeKey = getIntent().getStringExtra("qrcode_key");
        origin = getIntent().getIntExtra("origin", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(conversation.title());
        root.addView(title);
        reasonView = new EditText(this);
        reasonView.setMinLines(3);
        root.addView(reasonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        submitView = new Button(this);
        submitView.setText(android.R.string.ok);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        root.addView(submitView);
        setContentView(root);
        if (actionBar != null) {
            actionBar.setTitle(conversation.title());
        }
    }

    private void apply() {
        if (sending) {
            return;
        }
        String reason = reasonView.getText() == null ? "" : reasonView.getText().toString().trim();
        sending = true;
        submitView.setEnabled(false);
        IMEngine.getIMService(ConversationService.class).applyJoinGroup(conversation.conversationId(), reason,
                inviterId, origin, TextUtils.isEmpty(qrcodeKey) ? null : qrcodeKey, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        sending = false;
                        if (isFinishing()) {
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onException(String code, String reason) {
                        sending = false;
                        if (!isFinishing()) {
                            submitView.setEnabled(true);
                            AndTools.showErrorToast(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Void result, int progress) {
                    }
                });
    }
}
