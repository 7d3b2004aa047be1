/*
 * Abstract base for pluggable implementations; InterfaceFactory calls init with the Application
 * before caching one.
 */
package com.alibaba.android.dingtalkbase.interfaces;

import android.app.Application;

public abstract class BaseInterface {
    public abstract void init(Application application);

    public void onApplicationCreate() {

    }
}
