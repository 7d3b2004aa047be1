/*
 * Detects a sync barrier stuck at the head of the main thread's MessageQueue and hands the proof
 * to BarrierLeakVerifyHandler. checkLeakBarrier reads the queue head by reflection while holding
 * the queue's lock. If the head is a barrier older than the allowed time, verifyBarrierLeak posts
 * six async/sync message pairs to a dedicated main-looper handler. That handler reports back
 * through notifyVerifyBarrierLeak, which passes the result to every registered listener. A single
 * instance exists, created through the holder class.
 */
package com.alibaba.android.dingtalk.anrcanary.base.barrier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectField;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerMgr;

public class BarrierLeakDetector implements BarrierLeakVerifyHandler.IBarrierLeakVerifyCallback {

    private final ListenerMgr<IBarrierLeakDetectorListener> listeners = new ListenerMgr<>();

    /**
     * Volatile so that the double-checked lazy init publishes a fully built field; the reflection
     * lookup runs at most once per instance.
     */
    private volatile ReflectField<Message> messagesField = null;

    private Handler handler;


    // 反射获取MessageQueue中的首个Message
    private ReflectField<Message> getMessagesField() {
        if (messagesField == null) {
            synchronized (this) {
                if (messagesField == null) {
                    messagesField = new ReflectField<>(MessageQueue.class, "mMessages");
                }
            }
        }

        return messagesField;
    }


    // 创建单独的主线程Handler，用来检查栅栏泄露
    private Handler getHandler() {
        // Created on first use on the main looper, with this detector as its callback; later calls
        // reuse the same handler.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new BarrierLeakVerifyHandler(this, Looper.getMainLooper());
                }
            }
        }

        return handler;
    }


    // 向主线程交替发送异步、同步消息，验证栅栏是否泄露
    private void verifyBarrierLeak(int barrierToken) {
        ACLog.i("verifyBarrierLeak, barrierToken = " + barrierToken);

        // 清空异步消息计数
        BarrierLeakVerifyHandler.asyncMessageCount.set(0);

        Handler handler = getHandler();
        // Drops verify messages left from an earlier round, so old and new pairs do not mix in the
        // shared counter.
        handler.removeCallbacksAndMessages(null);

        // With a barrier at the head, only the async messages get past it, so all six run back to
        // back and the counter reaches 6. Without a barrier, each sync message runs between async
        // ones and resets the counter to 0.
        for (int i = 0; i < 6; ++i) {
            // 插入两条消息，一条异步，一条同步
            Message asyncMessage = Message.obtain(handler, 0);
            // The handler reads the token from the async message that brings the count to 6, so
            // the sync messages need no token.
            asyncMessage.arg1 = barrierToken;
            ACUtils.setAsyncMessage(asyncMessage, true);
            Message syncMessage = Message.obtain(handler, 1);

            handler.sendMessage(asyncMessage);
            handler.sendMessage(syncMessage);
        }
    }


    /**
     * 单例会占用一定的内存
     * 建议只在主进程初始化
     */
    public static BarrierLeakDetector getInstance() {
        return InstanceHolder.instance;
    }

    private BarrierLeakDetector() {
    }

    /**
     * 添加监听
     */
    public void addBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        if (listener == null) {
            return;
        }

        listeners.register(listener);
    }

    /**
     * 检测栅栏泄露
     *
     * @param allowBlockMillis 允许Barrier被阻塞的时间
     */
    public void checkLeakBarrier(long allowBlockMillis) {
        if (ACUtils.isTest()) {
            ACLog.t("checkLeakBarrier");
        }

        MessageQueue queue = ACUtils.getMessageQueue(Looper.getMainLooper());
        if (queue == null) {
            return;
        }

        // The framework's MessageQueue guards its message list with its own monitor, so holding it
        // keeps the head stable while it is read and inspected.
        synchronized (queue) {
            Message queueHead = getMessagesField().getWithoutThrow(queue);
            if (queueHead == null) {
                if (ACUtils.isTest()) {
                    ACLog.t("startMessage null, return");
                }
                return;
            }

            // A barrier is a message with no target. The when value is checked here because it is
            // needed below to measure how long the barrier has waited.
            if (queueHead.getTarget() != null || queueHead.getWhen() <= 0) {
                // 非barrier消息
                if (ACUtils.isTest()) {
                    ACLog.t("not barrier message, return");
                }
                return;
            }

            long now = SystemClock.uptimeMillis();
            // For example, head when 10000 and now 14000 give blockTime 4000: with
            // allowBlockMillis 5000 the method returns, and with 3000 it goes on to verify. The
            // barrier's arg1 is passed on as the token for later removal.
            long blockTime = now - queueHead.getWhen();
            if (blockTime < allowBlockMillis) {
                // 在被允许的阻塞时间内，忽略
                if (ACUtils.isTest()) {
                    ACLog.t("in allow block time, return, blockTime = " + blockTime);
                }
                return;
            }

            // 检测 Barrier 泄露
            verifyBarrierLeak(queueHead.arg1);
        }
    }

    public void removeBarrierLeakDetectorListener(IBarrierLeakDetectorListener listener) {
        listeners.unregister(listener);
    }

    /**
     * Called by the handler or by RemoveBarrierRunnable after a removal attempt; returns early
     * when no listener is registered.
     */
    @Override
    public void notifyVerifyBarrierLeak(final boolean hasFixed) {
        ACLog.i("notifyDetectBarrierLeak, hasFixed = " + hasFixed
                + ", mListeners = " + listeners.size());
        if (listeners.isEmpty()) {
            return;
        }

        listeners.startNotify(new ListenerMgr.INotifyCallback<IBarrierLeakDetectorListener>() {
            @Override
            public void onNotify(IBarrierLeakDetectorListener listener) {
                listener.onDetectBarrierLeak(hasFixed);
            }
        });
    }


    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final BarrierLeakDetector instance = new BarrierLeakDetector();
    }
}
