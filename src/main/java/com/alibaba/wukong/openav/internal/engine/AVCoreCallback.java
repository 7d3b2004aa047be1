/*
 * Result callback that holds an AVCore reference, but its success and exception handlers both do
 * nothing, so any result passed to it is dropped.
 */
package com.alibaba.wukong.openav.internal.engine;

import unnamed.ResultCallback;

/**
 * core callback.
 */
public final class AVCoreCallback extends ResultCallback {

    final AVCore core;

    public AVCoreCallback(AVCore core) {
        this.core = core;
    }

    @Override
    public final void onSuccess(Object rsp) {

    }

    @Override
    public final void onException(String err, String error) {
    }
}
