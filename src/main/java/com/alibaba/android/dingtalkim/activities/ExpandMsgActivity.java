/*
 * Shows a single message's text full-screen with emoji rendered, and closes on a single tap. When
 * the message carried in the intent can become a task and the task feature is on, a "to task" bar
 * is shown; tapping it records a click time. A local broadcast receiver closes the screen when a
 * create-result broadcast carries that same time as its seed, and onDestroy unregisters the
 * receiver.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import unnamed.CallbackFactory;
import unnamed.EmojiUtil;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MessageTypeChecker;
import unnamed.TaskFeatureSwitch;
import unnamed.ResourceIds3.LayoutIds;
import unnamed.ResourceIds3.ViewIds;

/**
 * Show content of the message that needs to be expanded, such as long messages, emoji, etc.
 */

public class ExpandMsgActivity extends IMBaseActivity {
    /**
     * Set when the task bar is tapped and compared with the seed in each create-result broadcast;
     * it stays 0 until the first tap.
     */
    long lastTaskClickTime;
    private BroadcastReceiver createResultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_expand_msg);
        TextView tvMsg = (TextView) findViewById(ViewIds.tv_expand_msg);
        // Lets long text scroll inside the TextView.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Without extras or with empty content, the view stays blank and no receiver is
        // registered.
        if( null!= getIntent().getExtras() ){
            final String content = getIntent().getExtras().getString("expand_content");
            if( ! TextUtils.isEmpty( content )) {
                EmojiUtil emojiUtil = EmojiUtil.getInstance();
                final boolean isAllEmotion = emojiUtil.isAllEmotion( content ) ;
                // Text that is made only of emotions is drawn at size 30 instead of 24.
                SpannableString spannableString = emojiUtil.toEmotionSpannable( this, content, isAllEmotion ? 30f : 24f ) ;
                tvMsg.setText( spannableString );
                GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // onSingleTapConfirmed fires only once a double tap has been ruled out, so
                        // a single tap closes the screen.
                        finish();
                        return true;
                    }
                });

                tvMsg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The detector's result is returned, so touches it does not consume still
                        // reach the TextView, for example for scrolling.
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                });

                final Message msg = (Message) IntentUtils.getExtra(getIntent(), "message");
                final Conversation conv = msg != null ? msg.conversation() : null;
                // The task bar needs a message with a conversation that can be converted to a
                // task, with the task feature switched on.
                if (conv != null && msg != null && MessageTypeChecker.canConvertToTask(msg) && TaskFeatureSwitch.isEnabled()) {
                    LinearLayout llTo = (LinearLayout) findViewById(ViewIds.ll_to_task);
                    llTo.setVisibility(View.VISIBLE);
                    llTo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap overwrites the stored time, so only the most recent tap can
                            // be matched by a later broadcast.
                            lastTaskClickTime = System.currentTimeMillis();
                            CallbackFactory.getStatistics().ctrlClicked("chat_image_view_send_task_double_click");
                        }
                    });
                }

                createResultReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && TextUtils.equals(intent.getAction(),"action_ding_create_result")) {
                            long seed = intent.getLongExtra("key_ding_create_result_seed", -1);
                            // The default of -1 never matches a recorded click time. A broadcast
                            // whose seed equals, say, 12345 closes the screen only if the last tap
                            // stored 12345.
                            if (seed == lastTaskClickTime) {
                                finish();
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_ding_create_result");
                LocalBroadcastHelper.getInstance(this).registerReceiver(createResultReceiver, intentFilter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only when content was shown, so it is unregistered only in that case
        // and then dropped.
        if (createResultReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(createResultReceiver);
            createResultReceiver = null;
        }
        super.onDestroy();
    }
}
