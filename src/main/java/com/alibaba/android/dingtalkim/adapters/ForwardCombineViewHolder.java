/*
 * Row for a message that bundles several forwarded messages into one. initViewHolder finds the
 * title and summary views and makes the view stub clickable, and displayUserMsgItemView fills
 * those views from ForwardCombineContent. A click stores the bundled contents in
 * MessageSelectCache and navigates to a chat-list detail page. The intent carries the title, the
 * cache result, the message, its conversation and forward and ding flags, and the click is then
 * tracked. Subclasses choose the layouts and the isTo direction.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class ForwardCombineViewHolder extends AbsUserMsgHolder {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Reads mMessage at click time, so it acts on the message last bound; for any other content
     * type it does nothing.
     */
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "57573")) {
                $ipChange.ipc$dispatch("57573", new Object[]{this, view});
            } else if (ForwardCombineViewHolder.this.mMessage.messageContent() instanceof MessageContent.ForwardCombineContent) {
                MessageContent.ForwardCombineContent content = (MessageContent.ForwardCombineContent) ForwardCombineViewHolder.this.mMessage.messageContent();
                final String title = content.title();
                // The long that addCache returns is put in the intent under
                // "intent_key_time_stamp".
                final long timeStamp = MessageSelectCache.getInstance().addCache(content.contents());
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(ForwardCombineViewHolder.this.mActivity).to("https://qr.dingtalk.com/conversation/chat_list_detail.html", new IntentRewriter() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent baseIntent) {
                        if (AndroidInstantRuntime.support($ipChange, "57564")) {
                            return (Intent) $ipChange.ipc$dispatch("57564", new Object[]{this, baseIntent});
                        }
                        baseIntent.putExtra("title", title);
                        baseIntent.putExtra("intent_key_time_stamp", timeStamp);
                        baseIntent.putExtra("message", ForwardCombineViewHolder.this.mMessage);
                        baseIntent.putExtra("conversation", ForwardCombineViewHolder.this.mMessage.conversation());
                        // Both flags are computed from the message when it is clicked, not when
                        // the row is bound.
                        baseIntent.putExtra("intent_key_chat_list_can_forward", MessageUtils.canForward(ForwardCombineViewHolder.this.mMessage));
                        baseIntent.putExtra("intent_key_chat_list_can_to_task", MessageUtils.canMessageDing(ForwardCombineViewHolder.this.mMessage));
                        // The menu seed is added only when the hosting activity is a
                        // ChatMsgBaseActivity.
                        if (ForwardCombineViewHolder.this.mActivity instanceof ChatMsgBaseActivity) {
                            baseIntent.putExtra("intent_key_menu_seed", ((ChatMsgBaseActivity) ForwardCombineViewHolder.this.mActivity).getMenuSeed());
                        }
                        return baseIntent;
                    }
                });
                // Records the click with the localized chat-record label and the message.
                SeerSessionImpl.trackConvMsgClick(null, DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_attachment_type_chat_record), ForwardCombineViewHolder.this.mMessage);
            }
        }
    };
    /**
     * Found in initViewHolder and written by displayUserMsgItemView.
     */
    protected TextView mTvSummary;
    protected TextView mTvTitle;

    public ForwardCombineViewHolder(boolean isTo) {
        super(isTo);
    }

    /**
     * A null message or any other content type clears both views, so a reused row shows no
     * leftover text.
     */
    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        if (AndroidInstantRuntime.support($ipChange, "57585")) {
            $ipChange.ipc$dispatch("57585", new Object[]{this, activity, message, Integer.valueOf(position)});
        } else if (message == null || !(message.messageContent() instanceof MessageContent.ForwardCombineContent)) {
            this.mTvTitle.setText("");
            this.mTvSummary.setText("");
        } else {
            MessageContent.ForwardCombineContent content = (MessageContent.ForwardCombineContent) message.messageContent();
            this.mTvTitle.setText(content.title());
            this.mTvSummary.setText(content.summary());
        }
    }

    /**
     * Binds the two text views and attaches the forward click to mViewStub.
     */
    @Override
    protected void initViewHolder(Activity activity, View view) {
        if (AndroidInstantRuntime.support($ipChange, "57589")) {
            $ipChange.ipc$dispatch("57589", new Object[]{this, activity, view});
            return;
        }
        this.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        this.mTvSummary = (TextView) view.findViewById(R.id.tv_summary);
        this.mViewStub.setOnClickListener(this.forwardClickListener);
    }
}
