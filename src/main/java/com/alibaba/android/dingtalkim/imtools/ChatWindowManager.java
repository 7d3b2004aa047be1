package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

/**
 * Which conversation the user has open in the chat window, and whether that window is paused
 * (app in background, another page on top). Notifications and unread handling ask it whether a
 * message's conversation is on screen.
 */
public class ChatWindowManager {
    private static final ChatWindowManager INSTANCE = new ChatWindowManager();

    private String windowCid;
    private boolean paused;

    public static ChatWindowManager getInstance() {
        return INSTANCE;
    }

    private ChatWindowManager() {
    }

    /** the chat window now shows this conversation */
    public synchronized void setChatWindowCid(String cid) {
        windowCid = cid;
        paused = false;
    }

    /** the window of this conversation closed; another conversation's window is left alone */
    public synchronized void exitChatWindow(String cid) {
        if (TextUtils.isEmpty(cid) || TextUtils.equals(cid, windowCid)) {
            windowCid = null;
            paused = false;
        }
    }

    /** the conversation shown in the chat window, or null */
    public synchronized String getWindowCid() {
        return windowCid;
    }

    public synchronized void pauseWindow() {
        paused = true;
    }

    public synchronized void resumeWindow() {
        paused = false;
    }

    public synchronized boolean isWindowPause() {
        return paused;
    }

    /** send errors of this conversation are shown as toasts only while its window is in front */
    public synchronized boolean isShoudShowErrorOnWindow(String cid) {
        return isShowing(cid);
    }

    /** the conversation is open and in front */
    public synchronized boolean isShowing(String cid) {
        return !paused && cid != null && TextUtils.equals(cid, windowCid);
    }
}
