/*
 * Runs a countdown that calls onTick at a fixed interval and onFinish at the deadline, driven by a
 * Handler reposting one message to itself. start sets the deadline and posts the first message,
 * handleMessage computes time left and schedules the next, and cancel stops the chain; all three
 * lock on the timer instance, so cancel cannot interleave with a tick.
 */
package com.alibaba.android.livestream.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class CustomizeCountDownTimer {
    private static transient IpChange $ipChange;
    private final long duration;
    private final long interval;
    /**
     * Built with the default Handler constructor, so it binds to the Looper of the thread that
     * creates the timer, which must have one, and callbacks run on that thread.
     */
    private Handler handler;

    private long deadline;
    private boolean cancelled = false;

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CustomizeCountDownTimer(long duration, long interval) {
        handler = new Handler() {

            private transient IpChange $ipChange;

            @Override
            public void handleMessage(Message msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49394")) {
                    ipChange.ipc$dispatch("49394", new Object[]{this, msg});
                    return;
                }
                synchronized (CustomizeCountDownTimer.this) {
                    if (!CustomizeCountDownTimer.this.cancelled) {
                        long msLeft = CustomizeCountDownTimer.this.deadline - SystemClock.elapsedRealtime();
                        // Once the deadline has passed, onFinish runs and no further message is
                        // posted, ending the chain.
                        if (msLeft <= 0) {
                            CustomizeCountDownTimer.this.onFinish();
                        } else {
                            long lastTickStart = SystemClock.elapsedRealtime();
                            CustomizeCountDownTimer.this.onTick(msLeft);
                            long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                            long delay = 0;
                            // Example: 400 ms left with a 1000 ms interval and a 50 ms onTick
                            // gives delay 350; if onTick took over 400 ms the delay stays 0.
                            if (msLeft < CustomizeCountDownTimer.this.interval) {
                                // last tick: wait only for what is left
                                long remaining = msLeft - tickDuration;
                                if (remaining >= 0) {
                                    delay = remaining;
                                }
                            } else {
                                // With a 1000 ms interval, a 300 ms onTick gives 700; a 2300 ms
                                // onTick gives -1300, raised by whole intervals to 700, keeping
                                // ticks on the interval grid.
                                delay = CustomizeCountDownTimer.this.interval - tickDuration;
                                // skip intervals already spent inside onTick
                                while (delay < 0) {
                                    delay += CustomizeCountDownTimer.this.interval;
                                }
                            }
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        };
        this.duration = duration;
        this.interval = interval;
    }

    public final synchronized void cancel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49411")) {
            ipChange.ipc$dispatch("49411", new Object[]{this});
            return;
        }
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public final synchronized CustomizeCountDownTimer start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49413")) {
            return (CustomizeCountDownTimer) ipChange.ipc$dispatch("49413", new Object[]{this});
        }
        // Clearing the flag lets a cancelled timer start again; a duration of 0 or less calls
        // onFinish at once without any onTick.
        this.cancelled = false;
        if (this.duration <= 0) {
            onFinish();
            return this;
        }
        this.deadline = SystemClock.elapsedRealtime() + this.duration;
        this.handler.sendMessage(this.handler.obtainMessage(1));
        return this;
    }
}
