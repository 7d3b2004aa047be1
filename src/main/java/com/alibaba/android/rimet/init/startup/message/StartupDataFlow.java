/*
 * Process-wide singleton that dispatches InitMessage objects to registered observers. sendMessage
 * calls each observer's onChanged synchronously on the sending thread.
 */
package com.alibaba.android.rimet.init.startup.message;

import androidx.lifecycle.Observer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 描 述：初始化任务信息的分发，观察者通过observer注册、unObserver解除
 */
@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked", "BooleanMethodIsAlwaysInverted"})
public class StartupDataFlow {
    // The copy-on-write set ignores duplicate registrations and lets observers add or remove
    // themselves during dispatch, since iteration works on a snapshot.
    private Set<Observer<InitMessage>> observers = new CopyOnWriteArraySet<>();
    // The holder class defers creation until the first instance() call.
    private static class InstanceHolder {
        static StartupDataFlow instance = new StartupDataFlow();
    }

    public static StartupDataFlow instance() {
        return InstanceHolder.instance;
    }

    public void observer(Observer<InitMessage> observer) {
        observers.add(observer);
    }

    public void sendMessage(InitMessage message) {
        for (Observer<InitMessage> observer : observers) {
            observer.onChanged(message);
        }
    }

    public void unObserver(Observer<InitMessage> observer) {
        observers.remove(observer);
    }

    // Builds a message with no content, so receivers get null from getContent.
    public void sendMessage(@InitMessage.InitCommand int command){
        sendMessage(InitMessage.init(command));
    }
}
