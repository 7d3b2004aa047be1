/*
 * Keeps two static listener lists and delivers to them on the caller's thread. Data pushes go to
 * every push listener; commands go only to command listeners whose name equals the command's name.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.push.Command;
import com.alibaba.wukong.push.CommandListener;
import com.alibaba.wukong.push.CustomData;
import com.alibaba.wukong.push.WKPushListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's custom push listeners and command listeners, and hands pushes to them.
 * Command listeners hear only commands with their own name.
 */
public class PushListenerManager {

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can add or remove listeners
     * during delivery without breaking the loop.
     */
    private static final CopyOnWriteArrayList<WKPushListener> sPushListeners =
            new CopyOnWriteArrayList<WKPushListener>();
    private static final CopyOnWriteArrayList<CommandListener> sCommandListeners =
            new CopyOnWriteArrayList<CommandListener>();

    public static void addPushListener(WKPushListener listener) {
        if (listener != null) {
            // addIfAbsent ignores a listener already in the list, so registering twice does not
            // mean delivery twice.
            sPushListeners.addIfAbsent(listener);
        }
    }

    public static void removePushListener(WKPushListener listener) {
        sPushListeners.remove(listener);
    }

    public static void addCommandListener(CommandListener listener) {
        if (listener != null) {
            sCommandListeners.addIfAbsent(listener);
        }
    }

    public static void removeCommandListener(CommandListener listener) {
        sCommandListeners.remove(listener);
    }

    public static void notifyPush(List<CustomData> datas) {
        // Null or empty data is never delivered.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (WKPushListener listener : sPushListeners) {
            listener.onReceived(datas);
        }
    }

    /**
     * Returns whether any listener took the command.
     */
    public static boolean notifyCommand(Command command) {
        if (command == null || command.getName() == null) {
            return false;
        }
        boolean handled = false;
        for (CommandListener listener : sCommandListeners) {
            // Matching is exact and case-sensitive. A listener with a null name never matches, and
            // all listeners with the same name get the command.
            if (command.getName().equals(listener.getName())) {
                listener.onReceived(command);
                handled = true;
            }
        }
        return handled;
    }
}
