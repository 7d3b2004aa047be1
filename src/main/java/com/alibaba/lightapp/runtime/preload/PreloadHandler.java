/*
 * Runs one redirect callback on the main looper after a delay, with at most one pending at a time
 * in a process-wide singleton. preload replaces any pending countdown with a new one; nav cancels
 * it so the callback never fires. Example: preload(500, cb) followed by nav() 200 ms later means
 * cb does not run.
 */
package com.alibaba.lightapp.runtime.preload;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class PreloadHandler {

    private static PreloadHandler instance = new PreloadHandler();

    private CountDown countDown;

    private PreloadHandler() {
    }

    public static PreloadHandler getInstance() {
        return instance;
    }


    public void nav() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    public void preload(long delay, final RedirectCallback redirectCallback) {
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                if (redirectCallback != null) {
                    redirectCallback.callback();
                }
            }
        }, delay);
        countDown.start();
    }


    public class CountDown implements Runnable {
        /**
         * volatile because run reads it on the main looper while start and cancel may run on other
         * threads; run skips the task once cancel has cleared it.
         */
        private volatile boolean started = false;
        private Runnable task;
        private long delayMillis = 0;

        CountDown(Runnable task, long delayMillis) {
            this.task = task;
            this.delayMillis = delayMillis;
        }

        synchronized void start() {
            started = true;
            MainLooperHandler.instance().postDelayed(this, delayMillis);
        }

        synchronized void cancel() {
            // removeCallbacks matches this exact CountDown instance, the same object that start
            // posted.
            MainLooperHandler.instance().removeCallbacks(this);
            started = false;
        }

        @Override
        public void run() {
            if (started && task != null) {
                task.run();
            }
        }

    }

    public interface RedirectCallback {
        public void callback();
    }


}
