/*
 * Three volatile startup flags, so a write is visible across threads.
 */
package com.alibaba.android.rimet.init.startup.helper;

public class LaunchParams {

    public volatile boolean IS_INIT_TASK_FINISH = false;
    public volatile boolean IS_PACKAGE_INVALID = false;
    public volatile boolean IS_PUSH_START = false;
}
