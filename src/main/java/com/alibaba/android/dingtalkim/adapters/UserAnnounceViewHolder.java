/*
 * Extends the text message row to show group announcements, taking the text from an
 * AnnounceMessageDo attached to the message instead of the plain content. A tip view opens an
 * announcement page for the current conversation. initViewHolder lets UserTextViewHolder set up
 * its views first, then looks up the tip and translation views inside the inflated stub.
 * displayUserMsgItemView runs the parent display and then wires the tip click, while subclasses
 * supply layouts and side-specific pieces through the constructor flag and overridden hooks. Each
 * method first defers to ipc$dispatch when AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class UserAnnounceViewHolder extends UserTextViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Set in initViewHolder; it stays null when the stub layout has no tv_tip, and then no click
     * handler is attached.
     */
    private TextView tipTextView;


    public UserAnnounceViewHolder(boolean isOwn) {
        super(isOwn);
    }


    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61120")) {
            ipChange.ipc$dispatch("61120", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // The parent renders the row first. The tip listener is then replaced on every bind, so it
        // always captures the activity and message of the latest bind.
        super.displayUserMsgItemView(activity, message, position);
        TextView textView = this.tipTextView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    // Clicks are ignored unless the activity is a ChatMsgBaseActivity, because
                    // only that type can supply the conversation the rewriter adds.
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61111")) {
                        ipChange.ipc$dispatch("61111", new Object[]{this, v});
                    } else if (activity instanceof ChatMsgBaseActivity) {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.chat.example/im/announce.html", new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // The conversation is read when the intent is rewritten, not at
                                // bind time; when it is null the intent is returned without the
                                // extra.
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "61108")) {
                                    return (Intent) ipChange.ipc$dispatch("61108", new Object[]{this, intent});
                                }
                                Conversation conversation = ((ChatMsgBaseActivity) activity).getConversation();
                                if (conversation != null) {
                                    intent.putExtra("conversation", conversation);
                                }
                                return intent;
                            }
                        });
                        // The click is recorded after navigation is requested, with the same
                        // target, the announcement tip label and the bound message.
                        SeerSessionImpl.trackConvMsgClick("https://qr.chat.example/im/announce.html", UserAnnounceViewHolder.this.getString(R.string.lst_msg_tip_group_announce), message);
                    }
                }
            });
        }
    }


    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61128")) {
            return (String) ipChange.ipc$dispatch("61128", new Object[]{this});
        }
        // Puts the announcement label before the text currently shown in mTvChattingContent.
        return StringUtils.getAppendString(getString(R.string.lst_msg_tip_group_announce), getTextWithInTextView(this.mTvChattingContent));
    }


    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61131")) {
            return (String) ipChange.ipc$dispatch("61131", new Object[]{this});
        }
        // Uses the notice variant of the send phrase instead of the plain one, between the sender
        // name and the shown text.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_notice), getTextWithInTextView(this.mTvChattingContent));
    }


    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61136")) {
            ipChange.ipc$dispatch("61136", new Object[]{this, activity, rootView});
            return;
        }
        // Parent setup has to come first. The tip view and both translation fields are then taken
        // from this stub's own ids.
        super.initViewHolder(activity, rootView);
        this.tipTextView = (TextView) this.mViewStub.findViewById(R.id.tv_tip);
        this.mTranslateStatusTv = (TextView) this.mViewStub.findViewById(R.id.chatting_translate_status_tv);
        this.mTranslateDividerView = this.mViewStub.findViewById(R.id.chatting_translate_divide_line_v);
    }


    @Override
    protected void showTextContent(Activity activity, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61139")) {
            ipChange.ipc$dispatch("61139", new Object[]{this, activity, message});
        } else if (message != null && message.messageContent() != null) {
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            if (thirdPartyDo != null && (thirdPartyDo instanceof AnnounceMessageDo)) {
                AnnounceMessageDo announceMessageDo = (AnnounceMessageDo) thirdPartyDo;
                if (!TextUtils.isEmpty(announceMessageDo.text)) {
                    // Hands the message id, the announcement text and the translation from
                    // MessageUtils to the four-argument overload, which does the actual display.
                    showTextContent(activity, message.messageId(), announceMessageDo.text, MessageUtils.getTranslation(message));
                }
            }
        }
    }
}
