/*
 * Opens a conversation picker and then pages through every message of the conversation that comes
 * back, showing a running count of messages fetched. A click on btn_full_list opens the forward
 * page; a local FORWARD broadcast that carries a conversation id is then handled by
 * forwardReceiver. The receiver looks up the conversation, starts a new load generation and calls
 * loadMessages. loadMessages keeps asking for the next batch after the last message it received.
 * The shared fields loadedCount and loadGeneration tie the batches of one run together and let a
 * newer run cut off an older one.
 */
package com.alibaba.android.search.devtools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.search.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class MsgFullListActivity extends DingtalkBaseActivity implements View.OnClickListener {

    private TextView statusView;
    /**
     * Total messages received by the current run; reset to 0 each time a new conversation arrives
     * and raised by each batch's size.
     */
    private int loadedCount;
    /**
     * Raised once per selected conversation; each load chain captures the value at its start and
     * drops any callback that arrives after it has changed.
     */
    private int loadGeneration;

    /**
     * Registered in onCreate for the FORWARD action only; reads the conversation id from the
     * conversation_id extra and ignores a null conversation.
     */
    private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.workapp.conversation.FORWARD".equals(intent.getAction())){
                String cid = intent.getStringExtra("conversation_id");
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation != null) {
                            // The generation is raised before the count is reset and the first
                            // load starts, so a pending callback from an earlier chain sees a
                            // mismatch and stops instead of adding to the new count.
                            loadGeneration++;
                            loadedCount = 0;
                            refreshStatus();
                            // The first request uses a null base message; every later request
                            // passes the last message of the previous batch.
                            loadMessages(conversation, null, 100);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {

                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {

                    }
                }, cid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_msg_full_list);
        statusView = (TextView) findViewById(R.id.tv_status);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.FORWARD");
        // Only broadcasts sent through the same LocalBroadcastManager reach this receiver; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(forwardReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forwardReceiver);
        forwardReceiver = null;
        super.onDestroy();
    }

    /**
     * Fetches up to count messages after baseMessage and, on success, recurses with the batch's
     * last message as the new base. Example with count 100: batches of 100, 100 and 37 followed by
     * an empty one show 100, 200 and 237, then the chain stops.
     */
    private void loadMessages(final Conversation conversation, final Message baseMessage, final int count) {
        final int generation = loadGeneration;
        conversation.listNextMessages(baseMessage, count, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (generation != loadGeneration) {
                    return;
                }
                // A null or empty batch ends the chain with the count left as it is; onException
                // has an empty body, so a failure also ends it.
                if (messages == null || messages.isEmpty()) {
                    return;
                }

                loadedCount += messages.size();
                refreshStatus();
                loadMessages(conversation, messages.get(messages.size() - 1), count);

            }

            @Override
            public void onException(String s, String s1) {

            }

            @Override
            public void onProgress(List<Message> messages, int i) {

            }
        });
    }

    /**
     * Rebuilds the status label from loadedCount on every call, so it always shows the current
     * total.
     */
    private void refreshStatus(){
        DDStringBuilder statusBuilder = DDStringBuilderProxy.getDDStringBuilder();
        statusBuilder.append("正在拉取消息：" + loadedCount);
        statusView.setText(statusBuilder.toString());
    }

    @Override
    public void onClick(View v) {
        // The picker is opened with an empty string and is_confirm set to true; this method does
        // not load anything itself.
        if (v.getId() == R.id.btn_full_list){
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_confirm", true);
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(this, "" , bundle);
        }
    }
}
