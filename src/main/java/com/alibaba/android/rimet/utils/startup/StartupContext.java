package com.alibaba.android.rimet.utils.startup;

/**
 * How this process was started.
 */
public class StartupContext {
    /**
     * True when the process was started to show an activity (launcher, link, notification),
     * false when a service, receiver or provider started it.
     */
    public boolean fromActivity;

    /**
     * Uptime (ms) at which the start was looked at.
     */
    public long detectTime;

    @Override
    public String toString() {
        return "StartupContext{fromActivity=" + fromActivity + ", detectTime=" + detectTime + "}";
    }
}
