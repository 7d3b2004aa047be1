package com.alibaba.android.dingtalk.live;

import android.app.Application;

import com.alibaba.android.dingtalk.livebase.LiveInterface;

/**
 * Both lifecycle hooks are empty, so this implementation does no setup at startup.
 */
public class LiveInterfaceImpl extends LiveInterface {
    
    @Override
    public void init(Application app) {
    }

    @Override
    public void onApplicationCreate() {
    }
    
}
