package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

/**
 * Runs a task on the handler's thread and blocks the calling thread
 * until the task reports its result through {@link #setResult(Object)}.
 * An instance serves a single call.
 */
public class Asyn2SynCall {
    private final Handler handler;

    private Stat stat = Stat.IDLE;
    private boolean waitForResult;
    private ITargetThreadRun target;
    private List<Object> args;
    private Object result;
    private final Object lock = new Object();
    private ThreadUtil.SameThreadUtil sameThreadUtil;
    private Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            AssertEx.logic(null == sameThreadUtil);
            sameThreadUtil = ThreadUtil.createSameThreadUtil();
            synchronized (lock) {
                AssertEx.logic(Stat.POSTING == stat);
                stat = Stat.WORKING;
            }
            target.run(Asyn2SynCall.this, args);
        }
    };

    public Asyn2SynCall(Handler handler) {
        this.handler = handler;
    }

    /**
     * block call until {@linkplain #setResult(Object)} called to set call result.
     *
     * @param target logic to run on the handler's thread
     * @param params arguments passed to the target
     * @return result given to {@link #setResult(Object)}
     */
    @Nullable
    public Object call(ITargetThreadRun target, Object... params) {
        AssertEx.logic(target != null);
        this.target = target;
        if (params.length > 0) {
            this.args = Arrays.asList(params);
        }

        AssertEx.logic(Stat.IDLE == stat);
        waitForResult = (handler.getLooper() != Looper.myLooper());
        if (waitForResult) {
            stat = Stat.POSTING;
            synchronized (lock) {
                handler.post(workerRunnable);
                try {
                    while (Stat.DONE != stat) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            stat = Stat.POSTING;
            workerRunnable.run();
        }
        AssertEx.logic(Stat.DONE == stat);
        return result;
    }

    /**
     * work thread call this function to notify call of result.
     *
     * @param result call result
     */
    public void setResult(Object result) {
        AssertEx.logic(sameThreadUtil.isSameThread());
        synchronized (lock) {
            AssertEx.logic(Stat.WORKING == stat);
            this.result = result;
            stat = Stat.DONE;
            if (waitForResult) {
                lock.notify();
            }
        }
    }

    public interface ITargetThreadRun {
        void run(Asyn2SynCall asyn2SynCall, @Nullable List<Object> params);
    }

    private enum Stat {
        IDLE, POSTING, WORKING, DONE
    }
}
