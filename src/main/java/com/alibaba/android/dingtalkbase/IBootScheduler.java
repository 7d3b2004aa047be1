/*
 * Startup hooks for application creation, per-process startup work, and the first activity's
 * creation and resume.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Application;

public interface IBootScheduler {

    public void onApplicationCreate(Application application, String processName, boolean isMainProcess);

    public void runMethodOnCreate(String processName, boolean isMainProcess);

    public void onFirstActivityCreate();

    public void onFirstActivityResume();
}
