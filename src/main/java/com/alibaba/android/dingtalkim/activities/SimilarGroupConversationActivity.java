/*
 * Turns the conversation-list extra into typed rows, shows them under a create button, and turns
 * the user's first choice into a local broadcast before closing. The answered flag makes answer
 * run once: whichever comes first of a row tap, the button or onDestroy wins, so the cancel from
 * onDestroy after a choice sends nothing. callbackAction is read once in onCreate; when it is
 * absent the page still closes but broadcasts nothing.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.SimilarGroupAdapter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Similar groups (router /page/similar_group_conversation, opened by ConversationCreateHelper
 * before a new group is created): the user's groups with the same members
 * ("intent_key_conversation_list"). A tap on one answers "open this group" (select type 2 with
 * "conversation"), the button answers "create a new group anyway" (type 1), leaving the page
 * answers "cancel" (type 0); the answer is a local broadcast with the caller's
 * "intent_key_callback_action".
 */
public class SimilarGroupConversationActivity extends IMBaseActivity {
    /**
     * Action name of the result broadcast; null when the intent lacks it, in which case answer
     * only finishes the page.
     */
    private String callbackAction;
    /**
     * Set by the first answer call; later calls, including the one from onDestroy, return at once,
     * so the caller hears at most one answer.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        callbackAction = intent == null ? null : intent.getStringExtra("intent_key_callback_action");
        final List<Conversation> conversations = new ArrayList<>();
        // Read as a plain Serializable and filtered item by item, so a missing extra, a non-list
        // value or foreign elements give an empty or shorter list instead of a ClassCastException.
        Serializable list = intent == null ? null : intent.getSerializableExtra("intent_key_conversation_list");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Conversation) {
                    conversations.add((Conversation) item);
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button create = new Button(this);
        create.setText(R.string.create_normal_conversation);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1, null);
            }
        });
        root.addView(create, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        // Height 0 with weight 1 lets the list fill the space left under the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        final List<DingtalkConversation> rows = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // castToDisplay may return null and such conversations are dropped, so row positions
            // can differ from indexes in conversations; the click handler therefore reads rows.
            DingtalkConversation row = DingtalkConversation.castToDisplay(conversation);
            if (row != null) {
                rows.add(row);
            }
        }
        SimilarGroupAdapter adapter = new SimilarGroupAdapter(this);
        adapter.setDataList(rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside rows picks nothing and leaves the page open.
                if (position >= 0 && position < rows.size()) {
                    answer(2, rows.get(position).mConversation);
                }
            }
        });
    }

    /**
     * Also runs after a choice has finished the page; answered then turns this call into a no-op.
     */
    @Override
    protected void onDestroy() {
        // leaving without a choice cancels the creation
        answer(0, null);
        super.onDestroy();
    }

    /**
     * Broadcasts the select type (0 cancel, 1 create anyway, 2 open) and, only when non-null, the
     * chosen conversation, then closes the page.
     */
    private void answer(int type, Conversation conversation) {
        if (answered) {
            return;
        }
        answered = true;
        if (callbackAction != null) {
            Intent result = new Intent(callbackAction);
            result.putExtra("intent_key_conversation_select_type", type);
            if (conversation != null) {
                result.putExtra("conversation", conversation);
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
        }
        // The isFinishing check stops a second finish when answer is reached from onDestroy or
        // after a choice.
        if (!isFinishing()) {
            finish();
        }
    }
}
