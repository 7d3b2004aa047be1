/*
 * Sends an emotion message into a conversation, with an optional confirmation dialog.
 * showSendDialog picks the dialog text by conversation type: for a single chat (type 1) it first
 * fetches the peer's profile to show the nickname, and for a group (type 2) it shows the title
 * with a member count; other types do nothing. Confirming, or passing a non-null sendText, leads
 * to sendEmotionToConversation, which sends the emotion, sends the text once the emotion's result
 * is known, and notifies the SendDialogListener. sendEmotion is a separate entry point that
 * navigates to a forward page carrying the wrapper.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class EmotionSendManager {
    /**
     * Holder idiom: the single instance is created when getInstance first touches InstanceHolder,
     * and class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static EmotionSendManager INSTANCE = new EmotionSendManager();
    }

    public static EmotionSendManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns silently on a null activity or wrapper. Otherwise it opens the forward page through
     * the Navigator artifact; the rewriter marks the Intent with the send-emotion action type and
     * attaches the wrapper for the target screen.
     */
    public void sendEmotion(Activity activity, final EmotionObjectWrapper wrapper) {
        if (activity == null || wrapper == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.chat.example/im/forward.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("android.intent.xuexi.EXTRA_ACTION_TYPE", "intent_key_send_emotion_action_type");
                Bundle bundle = new Bundle();
                // The wrapper is stored under the key intent_key_choose_limit_tip, so the
                // receiving screen must read it back by that exact key.
                bundle.putSerializable("intent_key_choose_limit_tip", wrapper);
                intent.putExtras(bundle);
                // setFlags replaces rather than adds, so any flags already on the Intent are
                // dropped in favour of NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }

    /**
     * A non-null sendText, even an empty one, skips the dialog and sends at once; null shows a
     * confirmation first. Example: a group with 12 members and a null sendText shows a dialog with
     * the title plus a member-count suffix, and choosing no just closes it.
     */
    public void showSendDialog(final Activity activity, final String packageId, final long emotionId, final int emotionType, final String mediaId, final String authMediaId, final Conversation conversation, final String emotionTitle, final SendDialogListener listener, final String sendText) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        // In a single chat the dialog needs the peer's nickname, so everything waits on the
        // asynchronous profile lookup. On failure only the reported reason is toasted and nothing
        // is sent.
        if (conversation.type() == 1) {
            fetchPeerProfile(conversation, new Callback<UserProfileObject>() {

                @Override
                public void onException(String code, String reason) {
                    AndTools.showToast(reason);
                }

                @Override
                public void onSuccess(UserProfileObject object) {
                    final String nick = object.nick;
                    if (sendText != null) {
                        sendEmotionToConversation(conversation, packageId, emotionId, emotionType, mediaId, authMediaId, listener, sendText);
                    } else {
                        new DDAppCompatAlertDialog.Builder(activity).setTitle(R.string.chat_forward_dialog_title).setPositiveButton(
                                R.string.chat_forward_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendEmotionToConversation(conversation, packageId, emotionId, emotionType, mediaId, authMediaId, listener, sendText);
                                    }
                                })
                                .setNegativeButton(R.string.chat_forward_no, null)
                                .setMessage(nick).show();
                    }
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {
                }
            });
        } else if (conversation.type() == 2) {
            if (sendText != null) {
                sendEmotionToConversation(conversation, packageId, emotionId, emotionType, mediaId, authMediaId, listener, sendText);
            } else {
                String conversationTitle = conversation.title();
                if (conversation.type() == 2) {
                    long totalMembers = conversation.totalMembers();
                    // The member count is appended only when the total is positive and
                    // ConversationUtils does not ask to hide members; otherwise the plain title is
                    // shown.
                    if (totalMembers > 0 && !ConversationUtils.hideConversationMembers(conversation)) {
                        conversationTitle = StringUtils.getAppendString(conversationTitle, "(", activity.getString(
                                R.string.member_count, String.valueOf(totalMembers)), ")");
                    }
                }
                new DDAppCompatAlertDialog.Builder(activity).setTitle(R.string.chat_forward_dialog_title).setPositiveButton(
                        R.string.chat_forward_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendEmotionToConversation(conversation, packageId, emotionId, emotionType, mediaId, authMediaId, listener, sendText);
                            }
                        })
                        .setNegativeButton(R.string.chat_forward_no, null)
                        .setMessage(conversationTitle).show();
            }
        }
    }

    /**
     * Derives the peer uid from a conversation id of the form a:b by taking whichever side is not
     * the current user. Example: with current uid 100, both 100:200 and 200:100 give 200. Results
     * are forwarded to the callback and progress is dropped. A null conversation means the
     * callback is never called.
     */
    private void fetchPeerProfile(Conversation conversation, final Callback<UserProfileObject> callback) {
        if (conversation != null) {
            String cid = conversation.conversationId();
            String[] uids = cid.split(":");
            long uid = 0;
            if (uids[0].equals(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()))) {
                uid = Long.parseLong(uids[1]);
            } else {
                uid = Long.parseLong(uids[0]);
            }
            ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
                @Override
                public void onException(String code, String reason) {
                    callback.onException(code, reason);
                }

                @Override
                public void onDataReceived(UserProfileObject data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            });
        }
    }

    /**
     * Sends the emotion first; the follow-up text is sent only from the result callback, whichever
     * way the emotion send ends. The toast reports the emotion's outcome only. listener.onSend
     * runs as soon as the send is started, not when it completes, so callers can finish their
     * activity straight away.
     */
    final void sendEmotionToConversation(final Conversation conversation, final String packageId, final long emotionId, final int emotionType, final String mediaId, final String authMediaId, final SendDialogListener listener, final String sendText) {
        ChatMessageSender messageSender = new ChatMessageSender(conversation);
        messageSender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
            @Override
            public void onFailed(Message sendMsg, String errorCode, String errorReason) {
                if (!TextUtils.isEmpty(sendText)) {
                    new ChatMessageSender(conversation).sendText(sendText, null);
                }
                AndTools.showToast(R.string.send_fail);
            }

            @Override
            public void onSuccess(Message sendMsg) {
                if (!TextUtils.isEmpty(sendText)) {
                    new ChatMessageSender(conversation).sendText(sendText, null);
                }
                AndTools.showToast(R.string.send_success);
            }

            @Override
            public void onProgress(Message sendMsg, int progress) {

            }
        });
        messageSender.sendEmotionMessage(packageId, emotionId, emotionType, mediaId, authMediaId);
        if (listener != null) {
            listener.onSend();
        }
    }

    /**
     * Callbacks for the caller of showSendDialog; only onSend is invoked from this class.
     */
    public interface SendDialogListener {
        void onSend();

        void onCancel();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private EmotionSendManager() {
    }
}
