package com.alibaba.android.dingtalkbase;

/**
 * Told once the application's onCreate work (the boot scheduler's runMethodOnCreate) has run. The
 * splash screen waits for it before it opens the next screen.
 */
public interface RunMethodStatusListener {

    void applicationRunMethodDone();
}
