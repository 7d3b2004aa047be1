/*
 * Runs on the main looper and infers a leaked barrier from message order. Async messages (what 0)
 * raise a shared counter, sync messages (what 1) reset it, and a count of 6 means the sync ones
 * are being held back. It then either removes the barrier at once or, when
 * ACGrayUtils.fixBarrierMistakeRemove is on, removes it and re-enqueues it with a delay, with
 * RemoveBarrierRunnable posted to remove it again just before. Results go to the weakly held
 * callback and to ViabilityManager as a success or a fail event.
 */
package com.alibaba.android.dingtalk.anrcanary.base.barrier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACGrayUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

class BarrierLeakVerifyHandler extends Handler {
    // 入队后，一段时间还未出队，主动移除栅栏
    public static final long verifyTimeoutMillis = ACUtils.isTest() ? 5 * 1000 : 120 * 1000;

    /**
     * Static and shared by every handler instance; verifyBarrierLeak resets it before each round,
     * and every sync message sets it back to 0.
     */
    public static final AtomicInteger asyncMessageCount = new AtomicInteger(0);

    /**
     * Weak so that queued messages on this handler do not keep the callback reachable on their
     * own; notifyCallback skips a cleared reference.
     */
    private final WeakReference<IBarrierLeakVerifyCallback> callbackRef;

    public BarrierLeakVerifyHandler(IBarrierLeakVerifyCallback callback, Looper looper) {
        super(looper);

        this.callbackRef = new WeakReference<>(callback);
    }

    private void notifyCallback(boolean hasFixed) {
        IBarrierLeakVerifyCallback callback = callbackRef.get();
        if (callback != null) {
            callback.notifyVerifyBarrierLeak(hasFixed);
        }
    }

    /**
     * After the barrier is removed, the sync messages that were held behind it would run. Clearing
     * this handler's messages drops them along with any other leftovers from the round.
     */
    private void removeLeakBarrier(int barrierToken) {
        boolean hasFixed = ACUtils.removeSyncBarrier(barrierToken);
        if (ACUtils.isTest()) {
            ACLog.t("removeSyncBarrier, token = "
                    + barrierToken + ", hasFixed = " + hasFixed);
        }
        removeCallbacksAndMessages(null);
        notifyCallback(hasFixed);

        // Success here means removeSyncBarrier reported that the token was removed.
        if (hasFixed){
            ViabilityManager.getInstance().notifyViabilitySuccessEvent(ViabilityType.BARRIER_LEAK_DETECT);
        }else {
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.BARRIER_LEAK_DETECT);
        }
    }

    /**
     * 移动栅栏到消息队列中，触发代码更稳定
     */
    private void moveLeakBarrier(int barrierToken) {
        boolean removed = ACUtils.removeSyncBarrier(barrierToken);

        ACLog.i("removeLeakBarrierV2, token = " + barrierToken + ", hasRemove = " + removed);

        // With the 120000 ms timeout, for example, the runnable is posted for 119999 ms and the
        // barrier is enqueued with a 120000 ms delay, so the runnable is due 1 ms before the
        // barrier.
        if (removed){
            Handler mainHandler = ACUtils.getMainHandler();
            Runnable mRunnable = new RemoveBarrierRunnable(barrierToken, this);
            long delay = BarrierLeakVerifyHandler.verifyTimeoutMillis;

            // 比重新入队的栅栏早 1ms 执行移除
            mainHandler.postDelayed(mRunnable, delay - 1);
            boolean enqueued = ACUtils.enqueueBarrierMessage(barrierToken, delay);
            ACLog.i("removeLeakBarrierV2, token = " + barrierToken + ", hasMove = " + enqueued + ", delay = " + delay);

        } else {
            ACLog.e("removeLeakBarrierV2, try move leak barrier fail");
        }

        // Only messages targeted at this handler are cleared; the runnable was posted through the
        // main handler and stays queued.
        removeCallbacksAndMessages(null);
        // Unlike removeLeakBarrier, no callback is sent here; RemoveBarrierRunnable sends it after
        // its own later removal. Viability reflects only whether this first removal worked.
        if (removed) {
            ViabilityManager.getInstance().notifyViabilitySuccessEvent(ViabilityType.BARRIER_LEAK_DETECT);
        } else {
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.BARRIER_LEAK_DETECT);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0: {
                // 异步消息，连续执行 6 个异步消息而同步消息未被执行，认为栅栏泄露
                int count = asyncMessageCount.incrementAndGet();
                if (ACUtils.isTest()) {
                    ACLog.t("asyncMessage, count = " + count);
                }

                if (count >= 6) {
                    // 确定栅栏泄露之后，移除栅栏
                    int token = msg.arg1;
                    boolean fixBarrierMistakeRemove = ACGrayUtils.fixBarrierMistakeRemove();
                    ACLog.e("removeLeakBarrier, fixBarrierMistakeRemove=" + fixBarrierMistakeRemove);
                    if (fixBarrierMistakeRemove) {
                        moveLeakBarrier(token);
                    } else {
                        removeLeakBarrier(token);
                    }
                }
                break;
            }
            case 1: {
                // 同步消息，重置计数
                asyncMessageCount.set(0);
                if (ACUtils.isTest()) {
                    ACLog.t("syncMessage, count 0");
                }
                break;
            }
            default:
                break;
        }
    }

    public interface IBarrierLeakVerifyCallback {
        /**
         * @param hasFixed 是否删除了泄露的 barrier
         */
        void notifyVerifyBarrierLeak(boolean hasFixed);
    }

    /**
     * Holds the handler weakly. When run, it removes the barrier by the same token and reports the
     * result through the handler's callback, skipping the report if the handler is gone.
     */
    public static class RemoveBarrierRunnable implements Runnable {
        private final int token;
        private final WeakReference<BarrierLeakVerifyHandler> handlerRef;

        public RemoveBarrierRunnable(int token, BarrierLeakVerifyHandler handler) {
            this.token = token;
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            boolean hasFixed = ACUtils.removeSyncBarrier(token);
            BarrierLeakVerifyHandler handler = handlerRef.get();
            ACLog.i("removeSyncBarrierV2, notify = " + (handler != null) + ", hasFixed = " + hasFixed);
            if (handler != null) {
                handler.notifyCallback(hasFixed);
            }
        }
    }
}
