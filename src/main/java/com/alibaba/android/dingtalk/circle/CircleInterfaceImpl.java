package com.alibaba.android.dingtalk.circle;

import android.app.Application;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;

/**
 * The circle module's entry, bound to CircleInterface in the manifest. The circle screens of this
 * edition are not built, so the module keeps the base answers (circle not enabled, nothing to open).
 */
public class CircleInterfaceImpl extends CircleInterface {

    @Override
    public void init(Application application) {
    }
}
