/*
 * Drives a celebration effect in a chat: when messages arrive it takes the newest unhandled text
 * message of the current conversation, asks ChatSceneModel for a matching CelebrateObject, starts
 * the falling animation through ChatSceneViewer and requests that the quick-send entrance be shown
 * or dismissed. A local extra flag on a message records that it was handled, so a later load of
 * the same messages does not replay the effect. The viewer calls back through the provider and
 * status listener for the current match, the @ targets and animation events, and sendData sends
 * the chosen text through the inherited message sender. A delayed Handler message dismisses the
 * entrance 60 seconds after it is shown or after a send animation ends.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.idl.CelebrateObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatScenePresenter extends BaseSceneRender implements ChatSceneContract.ViewerDisplayProvider, ChatSceneContract.StatusListener {
    private static transient IpChange $ipChange;
    private ChatSceneModel model;
    private ChatSceneViewer viewer;
    /**
     * Match for the newest handled message; while null, sendData sends nothing and
     * hasValidQuickShowData is false.
     */
    private CelebrateObject celebrateObject;
    /**
     * @ targets offered with the send, without the current user; null when the match does not
     * support @ or nothing matched.
     */
    private Map<Long, String> atMap;
    private Activity activity;
    private Handler handler;

    /**
     * Registered with the model in the constructor and unregistered in onDestroy; apart from the
     * dispatch check its body does nothing.
     */
    private ChatSceneModel.OnCacheChangedListener cacheChangedListener = new ChatSceneModel.OnCacheChangedListener() {
        @Override
        public void onCacheChanged() {
            if (AndroidInstantRuntime.support($ipChange, "73635")) {
                $ipChange.ipc$dispatch("73635", new Object[]{this});
            }
        }
    };

    public ChatScenePresenter(Activity activity, ImageView imageView, FallingView fallingView, TextView textView, View btn) {
        this.activity = activity;
        model = new ChatSceneModel(activity);
        model.setOnCacheChangedListener(cacheChangedListener);
        viewer = new ChatSceneViewer(imageView, fallingView, textView, btn);
        viewer.setProvider(this);
        viewer.setStatusListener(this);
        // handlerCallback is already set here although declared below, because field initializers
        // run before the constructor body; the Handler binds to the Looper of the constructing
        // thread.
        handler = new Handler(handlerCallback);
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "73641")) {
                return (boolean) $ipChange.ipc$dispatch("73641", new Object[]{this, msg});
            }
            // auto-dismiss timeout reached
            if (msg.what == 1000) {
                // Drops any other pending copy so one expiry dismisses once.
                handler.removeMessages(1000);
                notifyRequestDismiss();
            }
            // Returning true marks every message as handled, including ones with other what
            // values.
            return true;
        }
    };

    private boolean hasConversation() {
        if (AndroidInstantRuntime.support($ipChange, "73655")) {
            return (boolean) $ipChange.ipc$dispatch("73655", new Object[]{this});
        }
        return !TextUtils.isEmpty(mConversationId);
    }

    /**
     * Works on a copy so the message's own map is untouched: {5:"a", self:"b"} becomes {5:"a"}, a
     * map holding only the current user becomes empty, and null or empty input gives null.
     */
    private Map removeSelfFromAtMap(Map<Long, String> atMap) {
        if (AndroidInstantRuntime.support($ipChange, "73664")) {
            return (Map) $ipChange.ipc$dispatch("73664", new Object[]{this, atMap});
        }
        Map retMap = null;
        if (atMap != null && !atMap.isEmpty()) {
            retMap = new HashMap(atMap);
            retMap.remove(Long.valueOf(UserEngine.getInstance().getCurrentUid()));
        }

        return retMap;
    }

    private List<String> getFallImageList(CelebrateObject cel) {
        if (AndroidInstantRuntime.support($ipChange, "73669")) {
            return (List) $ipChange.ipc$dispatch("73669", new Object[]{this, cel});
        }
        if (cel != null) {
            return cel.fallImageList;
        }
        return null;
    }

    private boolean isMessageRead(com.alibaba.wukong.im.Message message) {
        if (AndroidInstantRuntime.support($ipChange, "73675")) {
            return (boolean) $ipChange.ipc$dispatch("73675", new Object[]{this, message});
        }
        // Only the exact value "1" counts as read; missing extras or any other value mean unread.
        if (message != null && message.localExtras() != null &&
                "1".equals(message.localExtras().get("local_extra_chat_scene_read"))) {
            return true;
        }
        return false;
    }

    private void markMessageRead(com.alibaba.wukong.im.Message message) {
        if (AndroidInstantRuntime.support($ipChange, "73686")) {
            $ipChange.ipc$dispatch("73686", new Object[]{this, message});
            return;
        }
        // The flag is written only when not already set.
        if (message != null && !isMessageRead(message)) {
            HashMap<String, String> values = new HashMap<>();
            values.put("local_extra_chat_scene_read", "1");
            message.updateLocalExtrasByKeys(values, false);
        }
    }

    @Override
    public Map<Long, String> getAtMap() {
        if (AndroidInstantRuntime.support($ipChange, "73658")) {
            return (Map<Long, String>) $ipChange.ipc$dispatch("73658", new Object[]{this});
        }
        return atMap;
    }

    @Override
    public CelebrateObject getCelebrateObject() {
        if (AndroidInstantRuntime.support($ipChange, "73661")) {
            return (CelebrateObject) $ipChange.ipc$dispatch("73661", new Object[]{this});
        }
        return celebrateObject;
    }

    @Override
    public SceneRender.STATE getState() {
        if (AndroidInstantRuntime.support($ipChange, "73672")) {
            return (SceneRender.STATE) $ipChange.ipc$dispatch("73672", new Object[]{this});
        }
        // Reports ANIMATING only while the viewer's send animation runs.
        if (viewer.isSendingAnimating()) {
            return SceneRender.STATE.ANIMATING;
        }
        return SceneRender.STATE.NORMAL;
    }

    @Override
    public boolean hasValidQuickShowData() {

        if (AndroidInstantRuntime.support($ipChange, "73677")) {
            return (boolean) $ipChange.ipc$dispatch("73677", new Object[]{this});
        }
        // Only the first quick-like entry's button icon is checked for a cached image; without it
        // callers dismiss the entrance instead of showing it.
        if (celebrateObject != null && celebrateObject.checkValid() &&
                celebrateObject.isWithIcon()) {
            return ImageMagicianUtils.hasCache(celebrateObject.quickLikeObjectList.get(0).btnIcon);
        }
        return false;
    }

    @Override
    public void hide() {
        if (AndroidInstantRuntime.support($ipChange, "73681")) {
            $ipChange.ipc$dispatch("73681", new Object[]{this});
            return;
        }
        // Clearing the match means a later sendData sends nothing; the pending auto-dismiss is
        // cancelled too.
        celebrateObject = null;
        viewer.hideEntrance();
        handler.removeMessages(1000);
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "73697")) {
            $ipChange.ipc$dispatch("73697", new Object[]{this});
            return;
        }
        model.setOnCacheChangedListener(null);
        handler.removeMessages(1000);
    }

    @Override
    public void onFallingAnimateEnd() {
        if (AndroidInstantRuntime.support($ipChange, "73700")) {
            $ipChange.ipc$dispatch("73700", new Object[]{this});
        }
    }

    @Override
    public void onFallingAnimateStart() {
        if (AndroidInstantRuntime.support($ipChange, "73703")) {
            $ipChange.ipc$dispatch("73703", new Object[]{this});
        }
    }

    @Override
    public void onFirstMessageAdded(List<com.alibaba.wukong.im.Message> messageList) {

        if (AndroidInstantRuntime.support($ipChange, "73705")) {
            $ipChange.ipc$dispatch("73705", new Object[]{this, messageList});
            return;
        }
        // The base class is notified before the early-return checks, so it sees every call.
        super.onFirstMessageAdded(messageList);
        if (!hasConversation() || messageList == null || messageList.isEmpty()) {
            return;
        }
        List<com.alibaba.wukong.im.Message> originList = new ArrayList<>();
        // Limits the scan to the last 20 messages: with 25 messages subList(5, 25) keeps entries 5
        // to 24.
        if (messageList.size() > 20) {
            originList.addAll(messageList.subList(messageList.size() - 20, messageList.size()));
        } else {
            originList.addAll(messageList);
        }

        // Walks from the last entry backwards and stops at the first read message or the first
        // text that matches; other conversations, non-text messages and texts without a match are
        // passed over to older ones.
        for (int i = originList.size() - 1; i >= 0; i--) {
            com.alibaba.wukong.im.Message newest = originList.get(i);
            if (newest == null || newest.conversation() == null ||
                    TextUtils.isEmpty(newest.conversation().conversationId()) ||
                    !newest.conversation().conversationId().equals(mConversationId)) {
                continue;
            }

            // A read message means this window was handled on an earlier call, so state is cleared
            // and the entrance dismissed instead of re-triggering from older messages;
            // celebrateObject is nulled first, so showFalling receives null.
            if (isMessageRead(newest)) {
                celebrateObject = null;
                atMap = null;
                viewer.showFalling(getFallImageList(celebrateObject));
                notifyRequestDismiss();
                break;
            }
            // Only type 1 content that is a TextContent is matched.
            if (newest.messageContent() == null || newest.messageContent().type() != 1 ||
                    !(newest.messageContent() instanceof MessageContent.TextContent)) {
                continue;
            }

            MessageContent.TextContent content = (MessageContent.TextContent) newest.messageContent();
            String text = content.text();
            celebrateObject = model.getMatchedCelebrateObject(text);
            if (celebrateObject == null) {
                continue;
            }
            viewer.showFalling(getFallImageList(celebrateObject));
            if (celebrateObject.isSupportAt()) {
                atMap = removeSelfFromAtMap(newest.atOpenIds());
            } else {
                atMap = null;
            }
            if (hasValidQuickShowData()) {
                notifyRequestShow();
            } else {
                notifyRequestDismiss();
            }
            break;
        }

        // Flags the last entry of the window whatever its conversation or content, so the next
        // call over the same messages stops at the read branch straight away.
        if (originList.size() > 0) {
            markMessageRead(originList.get(originList.size() - 1));
        }
    }

    @Override
    public void onNewMessageAdded(List<com.alibaba.wukong.im.Message> newMessages, MessageListener.DataType dataType) {
        if (AndroidInstantRuntime.support($ipChange, "73710")) {
            $ipChange.ipc$dispatch("73710", new Object[]{this, newMessages, dataType});
            return;
        }
        super.onNewMessageAdded(newMessages, dataType);

        com.alibaba.wukong.im.Message newest = MessageUtils.getNewestCidMessage(newMessages, mConversationId);
        // Nothing is done when no newest message is found or no conversation is set.
        if (newest == null || !hasConversation()) {
            return;
        }

        if (isMessageRead(newest)) {
            celebrateObject = null;
            atMap = null;
            viewer.showFalling(getFallImageList(celebrateObject));
            notifyRequestDismiss();
            return;
        }

        // Unlike onFirstMessageAdded, a text without a match clears the effect here:
        // celebrateObject becomes null, showFalling gets null and hasValidQuickShowData fails, so
        // the entrance is dismissed.
        if (newest.messageContent() != null && newest.messageContent().type() == 1 &&
                newest.messageContent() instanceof MessageContent.TextContent) {
            MessageContent.TextContent content = (MessageContent.TextContent) newest.messageContent();
            String text = content.text();
            celebrateObject = model.getMatchedCelebrateObject(text);
            viewer.showFalling(getFallImageList(celebrateObject));
            if (celebrateObject != null && celebrateObject.isSupportAt()) {
                atMap = removeSelfFromAtMap(newest.atOpenIds());
            } else {
                atMap = null;
            }
            if (hasValidQuickShowData()) {
                notifyRequestShow();
            } else {
                notifyRequestDismiss();
            }
        } else {
            // A non-text newest message also clears the previous effect rather than looking at
            // older messages.
            celebrateObject = null;
            atMap = null;
            viewer.showFalling(getFallImageList(celebrateObject));
            notifyRequestDismiss();
        }

        // Flagged after processing so the same message is not celebrated again when reloaded.
        markMessageRead(newest);
    }

    @Override
    public void onSendingAnimateEnd() {
        if (AndroidInstantRuntime.support($ipChange, "73716")) {
            $ipChange.ipc$dispatch("73716", new Object[]{this});
            return;
        }
        notifyAnimatingEnd();
        handler.removeMessages(1000);
        // Restarts a single 60-second timer (60 * 1000 ms) after the send animation, replacing any
        // earlier one.
        handler.sendEmptyMessageDelayed(1000, 60 * 1000);

    }

    @Override
    public void onSendingAnimateStart() {
        if (AndroidInstantRuntime.support($ipChange, "73719")) {
            $ipChange.ipc$dispatch("73719", new Object[]{this});
            return;
        }
        notifyAnimatingStart();
        // Cancels the timer so the entrance is not dismissed during the send animation.
        handler.removeMessages(1000);
    }

    @Override
    public void sendData(String text, Map<Long, String> atMap) {
        if (AndroidInstantRuntime.support($ipChange, "73721")) {
            $ipChange.ipc$dispatch("73721", new Object[]{this, text, atMap});
            return;
        }
        // Text goes out only with a current match and a sender whose peer is valid; the viewer is
        // still told the send is done and refreshed, so its state resets even when nothing was
        // sent.
        if (celebrateObject != null) {
            ChatMessageSender sender = this.mMessageSender;
            if (sender != null && sender.isValidPeer()) {
                this.mMessageSender.sendText(text, atMap);
                DoraemonTools.getStatistics().ctrlClicked("chat_celebrate_birthday_longpress");
            }
        }
        viewer.handleSendDone();
        viewer.refresh();
    }

    @Override
    public void setConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "73725")) {
            $ipChange.ipc$dispatch("73725", new Object[]{this, conversation});
            return;
        }
        String cid = null;
        if (conversation != null) {
            cid = conversation.conversationId();
        }
        boolean shouldClear = false;
        // Clears when the id changes, including set to empty or empty to set: "a" to "a" keeps,
        // "a" to "b", null to "a" and "a" to null clear, null to null keeps.
        if (TextUtils.isEmpty(mConversationId) && TextUtils.isEmpty(cid)) {
            shouldClear = false;
        } else if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(mConversationId) || !cid.equals(mConversationId)) {
            shouldClear = true;
        }
        // The comparison above uses mConversationId as it stood before this call.
        super.setConversation(conversation);
        if (shouldClear) {
            viewer.showFalling(null);
            notifyRequestDismiss();
        }
    }

    @Override
    public void show() {

        if (AndroidInstantRuntime.support($ipChange, "73729")) {
            $ipChange.ipc$dispatch("73729", new Object[]{this});
            return;
        }
        viewer.showEntrance();
        handler.removeMessages(1000);
        // Each show restarts the 60-second auto-dismiss, replacing any pending one.
        handler.sendEmptyMessageDelayed(1000, 60 * 1000);
    }
}
