/*
 * Wraps a Runnable in a Message so that listeners registered here hear when the message is
 * created, and before and after it runs. obtainMessage builds the wrapper, makes it the message's
 * callback and binds the message back to it, then notifies listeners. When run, MessageRunnable
 * brackets the work with listener calls and a systrace section. Handler and Message fields,
 * resolved by reflection at class load, let a wrapper with no Runnable dispatch its message
 * straight to the target handler.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageUtils {

    private static final String TAG = "MessageUtils";

    private static Field sHandlerCallbackField = null;

    private static Field sMessageCallbackFiled = null;

    /**
     * Copy-on-write, so listeners may register or unregister while another thread iterates during
     * dispatch.
     */
    private static List<MessageLifeCycleListener> sListeners = new CopyOnWriteArrayList<MessageLifeCycleListener>();

    static {
        // If either field is missing it stays null, and run skips the path that uses it.
        try {
            sHandlerCallbackField = Handler.class.getDeclaredField("mCallback");
            sHandlerCallbackField.setAccessible(true);

            sMessageCallbackFiled = Message.class.getDeclaredField("callback");
            sMessageCallbackFiled.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static Message obtainMessage(Runnable runnable) {
        MessageRunnable messageRunnable = new MessageRunnable(runnable);
        // Message.obtain(null, r) leaves the target null and sets the callback to the wrapper; the
        // wrapper needs the message bound back for listener calls and handler dispatch.
        Message msg = Message.obtain(null, messageRunnable);
        messageRunnable.bindMessage(msg);

        // Listeners get onMessageRecycled for the new message before onMessageSend.
        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageRecycled(msg);
        }

        for (MessageLifeCycleListener listener : sListeners) {
            listener.onMessageSend(msg);
        }

        return msg;
    }

    public static void regMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.add(listener);
    }

    public static void unRegMessageExeListener(MessageLifeCycleListener listener) {
        sListeners.remove(listener);
    }

    public static class MessageRunnable implements Runnable {

        private Runnable mRunnable;
        private Message mMessage;

        MessageRunnable(Runnable r) {
            mRunnable = r;
        }

        public void bindMessage(Message msg) {
            mMessage = msg;
        }

        @Override
        public void run() {
            DoraemonLog.d(TAG, "MessageRunnable run !");
            for (MessageLifeCycleListener listener : sListeners) {
                listener.onMessageBeforeExe(mMessage);
            }
            try {
                if (mRunnable != null) {
                    // Trace sections need API 18, so every begin and end is guarded by the same
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Trace.beginSection(mRunnable.getClass().getName());
                    }
                    mRunnable.run();
                } else if (mMessage != null) {
                    Handler target = mMessage.getTarget();
                    if (target != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection(target.getClass().getName() + "/" + mMessage.what);
                        }
                        if (sHandlerCallbackField != null) {
                            try {
                                // Mirrors Handler dispatch: the handler's own Callback sees the
                                // message first, and handleMessage runs only if there is none or
                                // it returns false. The return still passes through the finally
                                // block.
                                Handler.Callback callback = (Handler.Callback) sHandlerCallbackField.get(target);
                                if (callback == null || !callback.handleMessage(mMessage)) {
                                    target.handleMessage(mMessage);
                                }
                                return;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        // Fallback: clear the message's own callback so dispatch goes to the handler
                        if (sMessageCallbackFiled != null) {
                            try {
                                // The message's callback is this wrapper, so clearing it keeps
                                // dispatchMessage from calling run again and sends the message to
                                // the handler instead.
                                sMessageCallbackFiled.set(mMessage, null);
                                target.dispatchMessage(mMessage);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "message runnable is not binded with message");
                }
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Trace.endSection();
                }
                // Runs even when the work or the dispatch throws, so listeners still get the
                // after-call.
                for (MessageLifeCycleListener listener : sListeners) {
                    listener.onMessageAfterExe(mMessage);
                }
            }
        }
    }

    public static interface MessageLifeCycleListener {

        public void onMessageRecycled(Message msg);

        public void onMessageSend(Message msg);

        public void onMessageBeforeExe(Message msg);

        public void onMessageAfterExe(Message msg);

    }

}
