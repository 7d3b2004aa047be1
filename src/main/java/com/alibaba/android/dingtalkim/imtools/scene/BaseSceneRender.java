/*
 * Provides the shared base for scene renders. It stores the current conversation, its id and a
 * message sender, and forwards animation and show/dismiss events to a single registered
 * RenderListener. Subclasses call the notify helpers, and each helper does nothing when no
 * listener is set, so events raised before setRenderListener are dropped. The message hooks and
 * hideGuide are empty here and are meant to be overridden.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.List;

public abstract class BaseSceneRender implements SceneRender {
    protected String mConversationId;
    protected Conversation mConversation;
    protected ChatMessageSender mMessageSender;
    private SceneRender.RenderListener renderListener;


    public void hideGuide() {
    }

    protected void notifyAnimatingEnd() {
        if (renderListener != null) {
            renderListener.onAnimatingEnd();
        }
    }

    protected void notifyAnimatingStart() {
        if (renderListener != null) {
            renderListener.onAnimatingStart();
        }
    }

    protected void notifyRequestDismiss() {
        if (renderListener != null) {
            renderListener.requestDismiss();
        }
    }

    protected void notifyRequestShow() {
        if (renderListener != null) {
            renderListener.requestShow();
        }
    }

    public void onFirstMessageAdded(List<Message> newMessages) {
    }

    public void onNewMessageAdded(List<Message> newMessages, MessageListener.DataType cursor) {
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
        // Keeps the cached id in step with the conversation; passing null clears both, so no stale
        // id survives.
        mConversationId = conversation == null ? null : conversation.conversationId();
    }

    public void setMessageSender(ChatMessageSender messageSender) {
        mMessageSender = messageSender;
    }

    @Override
    public void setRenderListener(SceneRender.RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Override
    abstract public SceneRender.STATE getState();
}
