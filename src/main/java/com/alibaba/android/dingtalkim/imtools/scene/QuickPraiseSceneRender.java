/*
 * Connects a QuickPraiseController to the chat. The controller's listener callbacks forward
 * animation start and end to the base class, and on a send they build an emotion message from the
 * chosen emotion detail and send it through the inherited message sender. The local id of that
 * send is kept in pendingLocalId. When a matching message from the current user later appears in
 * this conversation, onNewMessageAdded tells the controller the send is done. State, show and hide
 * all read the controller, and onDestroy drops it so that later calls fall back to their defaults.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.base.praise.IQuickPraiseController;
import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseEmotionDetail;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuickPraiseSceneRender extends BaseSceneRender {
    private static transient IpChange $ipChange;

    /**
     * Becomes null in onDestroy; every use of it checks for null first.
     */
    private QuickPraiseController controller;
    /**
     * Local id of the latest emotion message sent from a praise; incoming messages are matched
     * against it to detect when the send lands.
     */
    private String pendingLocalId;
    /**
     * Registered with the controller in the constructor, so it receives the controller's animation
     * and send callbacks.
     */
    private IQuickPraiseController.QuickPraiseListener praiseListener = new IQuickPraiseController.QuickPraiseListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onAnimatingStart() {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73966")) {
                ipChange.ipc$dispatch("73966", new Object[]{this});
                return;
            }
            notifyAnimatingStart();
        }

        @Override
        public void onAnimatingEnd() {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73964")) {
                ipChange.ipc$dispatch("73964", new Object[]{this});
                return;
            }
            notifyAnimatingEnd();
        }

        @Override
        public void onSendMessage(EmotionDetailObject emotionDetail) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73968")) {
                ipChange.ipc$dispatch("73968", new Object[]{this, emotionDetail});
                return;
            }
            // A null detail means there is nothing to send, so the controller is released at once
            // through handleSendDone; otherwise nothing is sent unless the sender exists and has a
            // valid peer.
            if (emotionDetail != null) {
                ChatMessageSender sender = mMessageSender;
                if (sender != null && sender.isValidPeer()) {
                    QuickPraiseEmotionDetail praiseEmotionDetail = null;
                    // The common emotion fields are copied into the builder, with the package id
                    // stored as its string form.
                    EmotionObjectWrapper.Builder builder = new EmotionObjectWrapper.Builder();
                    builder.setEmotionPackageId(String.valueOf(emotionDetail.packageId));
                    builder.setEmotionId(emotionDetail.emotionId);
                    builder.setEmotionType(emotionDetail.type);
                    builder.setEmotionMediaId(emotionDetail.emotionMediaId);
                    builder.setEmotionAuthMediaId(emotionDetail.authMediaId);
                    builder.setEmotionName(emotionDetail.name);
                    // Only a QuickPraiseEmotionDetail carries a praise uuid, type and URL prefix;
                    // these go into the message and into the click statistics, while other details
                    // log the click without arguments.
                    if (emotionDetail instanceof QuickPraiseEmotionDetail) {
                        praiseEmotionDetail = (QuickPraiseEmotionDetail) emotionDetail;
                    }
                    if (praiseEmotionDetail != null) {
                        builder.setPraiseUuid(praiseEmotionDetail.praiseUuid);
                        builder.setPraiseType(praiseEmotionDetail.praiseType);
                        builder.setPraiseUrlPrefix(praiseEmotionDetail.urlPrefix);
                        if (praiseEmotionDetail.praiseType == 1) {
                            TextUtils.isEmpty(praiseEmotionDetail.praiseUuid);
                        }
                        Map<String, String> args = new HashMap<>();
                        args.put("type", String.valueOf(praiseEmotionDetail.praiseType));
                        args.put("uuid", praiseEmotionDetail.praiseUuid);
                        DoraemonTools.getStatistics().ctrlClicked("chat_quickenmotion_like_longpress", args);
                    } else {
                        DoraemonTools.getStatistics().ctrlClicked("chat_quickenmotion_like_longpress");
                    }
                    // This listener only records the generated local id; completion is detected
                    // later in onNewMessageAdded.
                    mMessageSender.sendEmotion(builder.build(), new MessageInfoListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onMessageLocalIdGenerated(String localId) {
                            final IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "73955")) {
                                ipChange.ipc$dispatch("73955", new Object[]{this, localId});
                                return;
                            }
                            pendingLocalId = localId;
                        }
                    });
                }
            } else if (controller != null) {
                controller.handleSendDone();
            }
        }
    };

    /**
     * With a null controller the render reports NORMAL and no quick show data, and show and hide
     * do nothing.
     */
    public QuickPraiseSceneRender(QuickPraiseController controller2) {
        this.controller = controller2;
        if (this.controller != null) {
            this.controller.setQuickPraiseListener(this.praiseListener);
        }
    }

    @Override
    public SceneRender.STATE getState() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73978")) {
            return (SceneRender.STATE) ipChange.ipc$dispatch("73978", new Object[]{this});
        }
        // ANIMATING while the controller is sending or being touched; NORMAL otherwise, or when
        // there is no controller.
        if (controller == null || (!controller.isSending() && !controller.isTouching())) {
            return SceneRender.STATE.NORMAL;
        }
        return SceneRender.STATE.ANIMATING;
    }

    @Override
    public boolean hasValidQuickShowData() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73981")) {
            return ((Boolean) ipChange.ipc$dispatch("73981", new Object[]{this})).booleanValue();
        }
        // Data counts as available whenever a controller is held, whatever its content.
        if (controller != null) {
            return true;
        }
        return false;
    }

    @Override
    public void hide() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73984")) {
            ipChange.ipc$dispatch("73984", new Object[]{this});
            return;
        }
        // Hides only the controller's press view; the controller reference is kept.
        QuickPraiseController quickPraiseController = controller;
        if (quickPraiseController != null && quickPraiseController.getPressView() != null) {
            controller.getPressView().setVisibility(View.GONE);
        }
    }

    @Override
    public void hideGuide() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73986")) {
            ipChange.ipc$dispatch("73986", new Object[]{this});
            return;
        }
        super.hideGuide();
        if (controller != null) {
            controller.checkHideGuide();
        }
    }

    @Override
    public void onDestroy() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73989")) {
            ipChange.ipc$dispatch("73989", new Object[]{this});
            return;
        }
        // Destroys the controller once and clears the reference, so repeated calls find null and
        // do nothing.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    @Override
    public void onNewMessageAdded(List<Message> list, MessageListener.DataType dataType) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73992")) {
            ipChange.ipc$dispatch("73992", new Object[]{this, list, dataType});
            return;
        }
        super.onNewMessageAdded(list, dataType);
        // Stops at the first message that is in this conversation, was sent by the current user
        // and carries the pending local id; the conversation id, the message's local id and
        // pendingLocalId must all be non-empty for a match, and messages failing any check are
        // skipped.
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(this.mConversationId)) {
            Iterator<Message> it = list.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                // the praise message sent by the current user in this conversation has arrived
                if (message != null && message.conversation() != null && !TextUtils.isEmpty(message.conversation().conversationId()) && message.conversation().conversationId().equals(this.mConversationId) && message.senderId() == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() && !TextUtils.isEmpty(message.localId()) && !TextUtils.isEmpty(this.pendingLocalId) && message.localId().equals(this.pendingLocalId)) {
                    if (controller != null) {
                        controller.handleSendDone();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void setConversation(Conversation conversation) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73998")) {
            ipChange.ipc$dispatch("73998", new Object[]{this, conversation});
            return;
        }
        // The base class gets the conversation first, then the controller receives it and is reset
        // for the new chat.
        super.setConversation(conversation);
        if (controller != null) {
            controller.setConversation(conversation);
            controller.resetController();
        }
    }

    @Override
    public void show() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74004")) {
            ipChange.ipc$dispatch("74004", new Object[]{this});
            return;
        }
        // Shows the controller's press view only when both the controller and its view exist.
        if (controller != null && controller.getPressView() != null) {
            controller.getPressView().setVisibility(View.VISIBLE);
        }
    }
}
