/*
 * Base for periodic samplers: start() posts a single shared Runnable to a handler, and that
 * Runnable calls doTask() and then re-posts itself after mSampleInterval while running is true.
 * stop() clears the flag and removes the pending post. The running flag is read and written only
 * under the sampler's own monitor, so start and stop from other threads cannot race the
 * reschedule.
 */
package com.alibaba.android.dingtalk.anrcanary.sampler;

import android.os.Handler;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;

public abstract class BaseSampler {

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            doTask();
            // doTask runs outside the lock and the flag is checked only afterwards, so a stop()
            // made during doTask prevents the re-post.
            synchronized (BaseSampler.this) {
                if (running) {
                    // Removing first leaves at most one pending copy, even if a stop() and start()
                    // during doTask already posted one.
                    getSampleHandler().removeCallbacks(this);
                    getSampleHandler().postDelayed(this, mSampleInterval);
                }
            }
        }
    };

    protected final long mSampleInterval;
    private boolean running = false;

    public BaseSampler(long sampleInterval) {
        // Non-positive intervals fall back to 200 ms, so new BaseSampler(0) samples every 200 ms.
        mSampleInterval = sampleInterval > 0 ? sampleInterval : 200L;
    }

    /**
     * Every post and removal goes through this handler, so an override must return the same
     * handler each time or removeCallbacks will miss earlier posts.
     */
    protected Handler getSampleHandler() {
        return ANRCanaryContext.getSubThreadHandler();
    }

    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            // The first run waits one full interval rather than running at once.
            getSampleHandler().removeCallbacks(sampleTask);
            getSampleHandler().postDelayed(sampleTask, mSampleInterval);
        }
    }

    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            getSampleHandler().removeCallbacks(sampleTask);
        }
    }

    public abstract void doTask();

}
