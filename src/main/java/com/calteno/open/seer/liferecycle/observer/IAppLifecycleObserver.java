/*
 * Observer callbacks signalled when the app moves between background and foreground.
 */
package com.calteno.open.seer.liferecycle.observer;

import com.calteno.open.seer.liferecycle.ILifecycleObserver;

/**
 * 进入前后台回调
 */
public interface IAppLifecycleObserver extends ILifecycleObserver {

    void onEnterBackground();

    void onEnterForeground();
}
