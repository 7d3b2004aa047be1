/*
 * Arbitrates between a quick render and a chat render so that only one is shown at a time. Each
 * render reports through its own listener. A show request made while the other render is animating
 * is parked in a single pendingAction slot and retried when either render finishes animating.
 * Otherwise the requester is shown and the other is hidden, provided the requester has valid data.
 * Every other call is forwarded to both renders, quick first.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.List;

public class ChaosSceneRender {

    public interface OnAnimationStatusListener {

        void onAnimationStart();
    }

    private BaseSceneRender quickRender;
    private BaseSceneRender chatRender;

    private OnAnimationStatusListener animationListener;

    public ChaosSceneRender(BaseSceneRender quickPraiseRender, BaseSceneRender chatPraiseRender, OnAnimationStatusListener animationListener) {
        if (quickPraiseRender == null || chatPraiseRender == null) {
            throw new RuntimeException("quickPraiseRender or chatSceneRender cannot be null");
        }
        quickRender = quickPraiseRender;
        chatRender = chatPraiseRender;

        this.animationListener = animationListener;

        // The listener fields are set by their initialisers before this constructor body runs, so
        // both renders receive non-null listeners here.
        quickRender.setRenderListener(quickRenderListener);
        chatRender.setRenderListener(chatRenderListener);
    }

    /**
     * Holds at most one deferred show request; a newer request overwrites an older one instead of
     * queuing behind it.
     */
    private Runnable pendingAction;

    private SceneRender.RenderListener quickRenderListener = new SceneRender.RenderListener() {
        @Override
        public void onAnimatingStart() {
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }

        @Override
        public void onAnimatingEnd() {
            runPendingAction();
        }

        @Override
        public void requestDismiss() {

        }

        @Override
        public void requestShow() {
            if (chatRender.getState() == SceneRender.STATE.ANIMATING) {
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        // Calls this listener's own requestShow again, so when replayed it
                        // rechecks the other render's state and may defer itself once more.
                        requestShow();
                    }
                };
            } else if (quickRender.hasValidQuickShowData()) {
                chatRender.hide();
                quickRender.show();
            }
        }
    };

    private SceneRender.RenderListener chatRenderListener = new SceneRender.RenderListener() {
        @Override
        public void requestShow() {
            if (quickRender.getState() == SceneRender.STATE.ANIMATING) {
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        requestShow();
                    }
                };
            } else if (chatRender.hasValidQuickShowData()) {
                quickRender.hide();
                chatRender.show();
            }
        }

        @Override
        public void requestDismiss() {
            // Hiding the chat render always re-shows the quick render, without checking whether
            // the quick render has valid data.
            chatRender.hide();
            quickRender.show();
        }

        @Override
        public void onAnimatingStart() {
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }

        @Override
        public void onAnimatingEnd() {
            runPendingAction();
        }
    };

    private void runPendingAction() {
        if (pendingAction != null) {
            Runnable action = pendingAction;
            // The slot is cleared before running, so a replayed requestShow that defers again can
            // store its new action without that action being wiped afterward.
            pendingAction = null;
            action.run();
        }
    }

    public void destroy() {
        quickRender.onDestroy();
        chatRender.onDestroy();
    }

    public void hideGuide() {
        quickRender.hideGuide();
        chatRender.hideGuide();
    }

    public void onLastMessagesGet(List<Message> messages) {
        quickRender.onFirstMessageAdded(messages);
        chatRender.onFirstMessageAdded(messages);
    }

    public void onNewMessageAdded(List<Message> newMessages, MessageListener.DataType cursor) {
        quickRender.onNewMessageAdded(newMessages, cursor);
        chatRender.onNewMessageAdded(newMessages, cursor);
    }

    public void setConversation(Conversation conversation) {
        if (conversation == null) {
            quickRender.setConversation(null);
            chatRender.setConversation(null);
        } else {
            quickRender.setConversation(conversation);
            chatRender.setConversation(conversation);
        }
    }

    public void setMessageSender(ChatMessageSender sender) {
        quickRender.setMessageSender(sender);
        chatRender.setMessageSender(sender);
    }
}
