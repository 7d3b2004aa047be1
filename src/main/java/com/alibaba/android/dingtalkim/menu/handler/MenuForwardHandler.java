/*
 * Forwards a chat message to the forward screen, reached through the Doraemon navigator. Unsent
 * messages that the user has not read are refused with a toast. Plain text and announcement text
 * go through forwardWithText as a text/plain send intent. Space messages of types 500, 501 and 503
 * go to the space interface. Every other case opens the forward page carrying the message object
 * itself. The seed and the "msg" source tag travel in the extras of each path.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectCache;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发
 */
public class MenuForwardHandler implements ChatMenuHandler {
    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Builds a plain-text send intent for the forward page. When a message is given, it first puts
     * a one-item list in MessageSelectCache.
     */
    private void forwardWithText(final Context context, final long seed, final String text, final Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76017")) {
            change.ipc$dispatch("76017", new Object[]{this, context, seed, text, message});
            return;
        }
        // Null context or empty text forwards nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Zero means no cache entry was made. The extra below is added only when the value from
        // addCache is positive.
        long timeStamp=0;
        if (message != null) {
            List<Message> msgList = new ArrayList<Message>();
            msgList.add(message);
            timeStamp = MessageSelectCache.getInstance().addCache(msgList);
        }
        // The inner class can capture only effectively final locals. timeStamp is reassigned, so
        // its value is copied here.
        final long cacheTimeStamp = timeStamp;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/im/forward.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "76006")) {
                    return (Intent) change.ipc$dispatch("76006", new Object[]{this, intent});
                }
                // ACTION_SEND with type text/plain and EXTRA_TEXT is the standard Android shape
                // for sharing plain text.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra("message_id", String.valueOf(message.messageId()));
                intent.putExtra("message", message);
                intent.putExtra("intent_key_menu_seed", seed);
                intent.putExtra("im_navigator_from", "msg");
                intent.putExtra("intent_key_im_forward_mode", 2);
                intent.putExtra("from_share", false);
                if (cacheTimeStamp>0) {
                    intent.putExtra("intent_key_time_stamp", cacheTimeStamp);
                }
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }


    @Override
    public void handle(final Context context, Conversation conversation, final Message message, final long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76019")) {
            change.ipc$dispatch("76019", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        if (message == null) {
            return;
        }

        // Forwarding needs the message to be SENT or already read by the user. For example, a
        // SENDING message the user has not read only gets the forbidden toast.
        if (message.status() != Message.MessageStatus.SENT
                && !message.iHaveRead()) {
            AndTools.showToast(R.string.chat_menu_forward_forbidden);
            return;
        }
        // Type 1 is forwarded as text with at-mentions shown as names. It returns even if the
        // content is not a TextContent, and it returns before the transfer statistic below, so
        // that statistic is not logged for text.
        if (message.messageContent()!=null
                && message.messageContent().type() == 1) {
            if (message.messageContent() instanceof MessageContent.TextContent) {
                final String text = StringUtils.getAtDisplayString(((MessageContent.TextContent) message.messageContent()).text(), message.atOpenIds());
                forwardWithText(context, seed, text, message);
            }
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("chat_trans_success");

        // An extra statistic is logged for sent type 300/301 messages whose OADo bizType is
        // space_collect_file. Forwarding then continues through the branches below.
        if (message.status() == Message.MessageStatus.SENT
                && message.messageContent() != null
                && (message.messageContent().type() == 301
                    || message.messageContent().type() == 300)) {
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            if(thirdPartyDo instanceof OADo && TextUtils.equals(((OADo)thirdPartyDo).bizType,"space_collect_file") ){
                DoraemonTools.getStatistics().ctrlClicked("space_collect_file_message_forward_click");
            }
        }

        // 转发网盘等消息
        if (message.messageContent() != null
                && message.status() == Message.MessageStatus.SENT
                && (message.messageContent().type() == 501
                    || message.messageContent().type() == 500
                    || message.messageContent().type() == 503 )) {
            // Any exception from the space path is caught and printed, so a failure here ends the
            // handler without forwarding.
            try {
                Object obj = DingtalkMessageUtils.getThirdPartyDo(message);
                SpaceDo spaceDo = null;
                if (null != obj && obj instanceof SpaceDo) {
                    spaceDo = (SpaceDo) obj;
                }
                // For a type 1 conversation, orgId is cleared on the SpaceDo before it is
                // forwarded.
                if (message.conversation().type() == 1
                        && spaceDo != null) {
                    spaceDo.orgId = null;
                }
                if (spaceDo != null) {
                    // The bundle carries the statistic key, the transfer source worked out from
                    // the conversation, and the "msg" navigator source.
                    SpaceInterface spaceImpl = InterfaceFactory.getInstance().getInterface(SpaceInterface.class);
                    Bundle b = new Bundle();
                    String spaceTransferSrc = SpaceStatisticsConsts.getStatisticSrc(conversation);
                    b.putString("space_statistic_key", "space_im_trans_success_click");
                    b.putString("space_transfer_src", spaceTransferSrc);
                    b.putString("im_navigator_from", "msg");
                    spaceImpl.forwordSpaceMessage(context, spaceDo, b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.messageContent() != null
                && message.status() == Message.MessageStatus.SENT
                && message.messageContent().type() == 700) {
            // 公告消息以文字转发
            String textToForward = null;
            // A sent announcement is forwarded as plain text. Without an AnnounceMessageDo or its
            // text, nothing is forwarded.
            Object obj = DingtalkMessageUtils.getThirdPartyDo(message);
            if (null != obj && obj instanceof AnnounceMessageDo) {
                AnnounceMessageDo da = (AnnounceMessageDo) obj;
                if(!TextUtils.isEmpty(da.text)){
                    textToForward = da.text;
                    forwardWithText(context, seed, textToForward, message);
                }
            }

        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/im/forward.html", new IntentRewriter() {
                private static transient IpChange $ipChange;

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "75997")) {
                        return (Intent) change.ipc$dispatch("75997", new Object[]{this, intent});
                    }
                    // The fallback takes every other case, including an unsent message the user
                    // has read. It carries the message object and id rather than text, and sets
                    // key_multi_select so the forward page can tell this entry point apart.
                    intent.putExtra("message_id", String.valueOf(message.messageId()));
                    intent.putExtra("intent_key_menu_seed", seed);
                    intent.putExtra("im_navigator_from", "msg");
                    intent.putExtra("message", message);
                    intent.putExtra("intent_key_im_forward_mode", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //多选点传入区分
                    intent.putExtra("key_multi_select", true);
                    return intent;
                }
            });
        }

    }
}
