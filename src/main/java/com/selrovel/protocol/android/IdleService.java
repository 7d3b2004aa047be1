/*
 * Detects idleness as a one-minute window in which a started timer is not stopped, and tells
 * registered observers on the main thread. startTimer replaces any pending IdleTimer and schedules
 * a new one on a dedicated executor. When the timer fires, it marks the service idle and posts
 * MSG_START to a main-looper Handler, which calls each observer's onIdleStart. stopTimer cancels
 * the pending timer and, if the service is idle, clears the flag and posts MSG_STOP so observers
 * get onIdleStop. Timer state is guarded by the instance lock, which IdleTimer.run also takes.
 */
package com.selrovel.protocol.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovel.protocol.android.log.TraceLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Idle服务，监听系统是否进入闲置状态
 * Idle状态的定义：计时器启动后一分钟内未被停止
 */
public class IdleService {

    private static IdleService instance;

    /**
     * Copy-on-write, so the handler can iterate on the main thread while other threads add or
     * remove observers.
     */
    private List<IdleObserver> observers = new CopyOnWriteArrayList<IdleObserver>();

    private IdleTimer idleTimer = null;

    /**
     * Volatile because any thread may read it without the lock.
     */
    private volatile boolean isIdle = false;

    private static final int MSG_START = 1;

    private static final int MSG_STOP = 2;

    private TaskExecutor idleExecutor = new NamedTaskExecutor("idle-serv");

    /**
     * Bound to the main looper, so observer callbacks run on the main thread whichever thread
     * started or stopped the timer.
     */
    private IdleHandler mHandler = new IdleHandler(Looper.getMainLooper());

    private IdleService() {
    }

    public static synchronized IdleService getInstance() {
        if (instance == null) {
            instance = new IdleService();
        }
        return instance;
    }

    public void addIdleObserver(IdleObserver observer) {
        if (observer == null) return;
        observers.add(observer);
    }

    public boolean isIdle() {
        return isIdle;
    }

    public void removeIdleObserver(IdleObserver observer) {
        if (observer == null) return;
        observers.remove(observer);
    }

    /**
     * Does nothing while no observer is registered. Calling it again restarts the one-minute
     * window, because the previous timer is stopped and removed first.
     */
    public synchronized void startTimer() {
        if (observers.isEmpty()) return;
        if (idleTimer != null) {
            idleTimer.stop();
            idleExecutor.remove(idleTimer);
        }
        idleTimer = new IdleTimer("idle-serv-timer");
        idleExecutor.schedule(idleTimer);
    }

    public synchronized void stopTimer() {
        if (observers.isEmpty()) return;
        if (idleTimer != null) {
            idleTimer.stop();
            idleExecutor.remove(idleTimer);
            idleTimer = null;
        }
        if (isIdle) {
            isIdle = false;
            Message message = mHandler.obtainMessage(MSG_STOP);
            mHandler.sendMessage(message);
        }
    }

    public class IdleTimer extends TaskExecutor.StoppableTask {

        public IdleTimer(String name) {
            // 60,000 ms, the one-minute idle window.
            super(name, 1 * 60 * 1000L);
        }

        @Override
        public void run() {
            //通知idle start
            synchronized (IdleService.this) {
                // A timer that was replaced or stopped may still run; this identity check under
                // the shared lock discards it, so only the current timer can set the idle state.
                if (idleTimer != this) return;
                isIdle = true;
                Message message = mHandler.obtainMessage(MSG_START);
                mHandler.sendMessage(message);
            }
        }
    }

    public class IdleHandler extends Handler {

        public IdleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    TraceLogger.i("[idle-serv] handle onIdleStart");
                    // Each observer gets its own try block, so one failing observer does not stop
                    // the rest from being notified.
                    for (IdleObserver observer : observers) {
                        try {
                            observer.onIdleStart();
                        } catch (Exception e) {
                            TraceLogger.e("[idle-serv] observer onIdleStart err", e);
                        }
                    }
                    break;
                case MSG_STOP:
                    TraceLogger.i("[idle-serv] handle onIdleStop");
                    for (IdleObserver observer : observers) {
                        try {
                            observer.onIdleStop();
                        } catch (Exception e) {
                            TraceLogger.e("[idle-serv] observer onIdleStop err", e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
