package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkim.session.MessageUserNameCache;

/**
 * Start-up and sign-out work of the chat part: at application start no chat window is open; at
 * sign-out the per-user caches (message sender names, open chat window) are dropped so the
 * next account starts clean.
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
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void onLogout() {
        MessageUserNameCache.getInstance().clear();
        ChatWindowManager.getInstance().exitChatWindow(null);
    }
}
