package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.ForwardCombineHandler;
import com.alibaba.android.dingtalkim.forward.MessageForwardHandler;
import com.alibaba.android.dingtalkim.forward.ShareTextSendForwardHandler;
import com.alibaba.android.dingtalkim.forward.ShareTypeForwardHandler;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The forward page (router /im/forward.html): lists the user's chats to pick the one to send to.
 * What is sent, and how, belongs to a forward handler: the one a caller hands over under
 * "intent_key_message_forward_handler", or, for a text shared with ACTION_SEND ("text/plain",
 * EXTRA_TEXT, as internal.chat.selectAndSendText and other apps do), a ShareTextSendForwardHandler
 * with the mentions, callback id and biz type the caller gave, or, for a merged forward
 * ("intent_key_im_forward_mode" 4), a ForwardCombineHandler, for picked messages sent one by one
 * (mode 3), a MessageForwardHandler. A tap on a chat hands it to the
 * handler, which confirms and sends; the page closes when the handler reports the forward done
 * ("action_message_multi_forward_completed"). Intents of no known kind close the page.
 */
public class MsgForwardActivity extends IMBaseActivity {
    private static final int CONTAINER_ID = 0x7f0f1004;

    private BaseForwardHandler mForwardHandler;
    private SessionFragmentImplV2 mSessionFragment;

    private final BroadcastReceiver mCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForwardHandler = resolveHandler(getIntent());
        if (mForwardHandler == null) {
            AndTools.showToast(R.string.dt_im_trans_to_multiple_error_param_invalid);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        root.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mForwardHandler.fillForwardTip(tip);

        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) instanceof SessionFragmentImplV2) {
            mSessionFragment = (SessionFragmentImplV2) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        } else {
            mSessionFragment = new SessionFragmentImplV2();
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, mSessionFragment).commitNow();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mCompletedReceiver,
                new IntentFilter("action_message_multi_forward_completed"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ListView list = mSessionFragment == null ? null : mSessionFragment.getListView();
        if (list != null) {
            // a tap picks the chat instead of opening it
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<DingtalkConversation> data = mSessionFragment.getConversationListData();
                    if (position >= 0 && position < data.size() && data.get(position) != null) {
                        mForwardHandler.share2SingleConversation(MsgForwardActivity.this, data.get(position), null);
                    }
                }
            });
        }
    }

    /** The caller's handler, or the one the shared content asks for; null when there is none. */
    private static BaseForwardHandler resolveHandler(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable given = intent.getSerializableExtra(IMConstant.INTENT_KEY_MESSAGE_FORWARD_HANDLER);
        if (given instanceof BaseForwardHandler) {
            return (BaseForwardHandler) given;
        }
        if (IMConstant.ACTION_FORWARD_DOCLENS.equals(intent.getAction())) {
            // the document lens sends its scanned pages or PDF (DocLensProxyImpl)
            return new com.alibaba.android.dingtalkim.forward.DocScanForwardHandler(intent.getExtras());
        }
        if (intent.getIntExtra("intent_key_im_forward_mode", 0) == 4) {
            // merged forward: the picked chats go back to the select handler as its FORWARD broadcast
            return new ForwardCombineHandler(intent);
        }
        if (intent.getIntExtra("intent_key_im_forward_mode", 0) == 3) {
            // one by one: the picked chats go back to the select handler as its FORWARD broadcast
            Serializable message = intent.getSerializableExtra("message");
            return new MessageForwardHandler(intent.getStringExtra("message_id"), intent.getStringExtra("corpid"),
                    intent.getLongExtra("intent_key_menu_seed", 0L), message instanceof Message ? (Message) message : null,
                    intent.getIntExtra("intent_key_forward_count", 0), intent.getStringExtra("conversation_id"), 3);
        }
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                // callers inside the app say "from_share" false; another app's share has no such extra
                return new ShareTextSendForwardHandler(text, intent.getBooleanExtra("from_share", true),
                        intent.getLongArrayExtra("im_at_id_list"), intent.getStringExtra("im_share_callback_id"),
                        intent.getStringExtra("im_share_biz_type"));
            }
        }
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null && intent.getType().startsWith("image/")) {
            Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (image != null) {
                // another app shares a picture: share type 3 sends it as an image message
                ArrayList<Uri> images = new ArrayList<>();
                images.add(image);
                return new ShareTypeForwardHandler(null, 0, 0, 3, images, null, intent.getStringExtra(Intent.EXTRA_TEXT),
                        true, null, intent.getType(), null, null, null, null);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (mForwardHandler != null) {
            mForwardHandler.onBackPressed(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCompletedReceiver);
        if (mForwardHandler != null) {
            mForwardHandler.onDestroy();
        }
        super.onDestroy();
    }
}
