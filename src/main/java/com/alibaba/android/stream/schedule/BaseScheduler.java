/*
 * Scheduler variant that also reports a readable name for where it runs its work.
 */
package com.alibaba.android.stream.schedule;

public interface BaseScheduler extends Scheduler {
    String name();
}
