package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.session.MessageUserNameCache;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.List;

/**
 * Start-up and sign-out work of the chat part: at application start no chat window is open, and
 * from then on an unread message of another user whose chat is not in front is handed to the main
 * module's notification; at sign-out the per-user caches (message sender names, open chat window)
 * are dropped so the next account starts clean.
 */
public class InitializeHelper {
    private static final InitializeHelper INSTANCE = new InitializeHelper();
    private boolean initialized;

    public static InitializeHelper getInstance() {
        return INSTANCE;
    }

    private InitializeHelper() {
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ChatWindowManager.getInstance().exitChatWindow(null);
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType dataType) {
                for (Message message : messages) {
                    if (message != null && message.conversation() != null && !message.iHaveRead()
                            && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId()
                            && !ChatWindowManager.getInstance().isShowing(message.conversation().conversationId())) {
                        MainModuleInterface.getInterfaceImpl().showIMNotification(message, false);
                    }
                }
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void onLogout() {
        MessageUserNameCache.getInstance().clear();
        ChatWindowManager.getInstance().exitChatWindow(null);
    }
}
