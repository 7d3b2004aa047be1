/*
 * Events a manager broadcasts: connect, disconnect, background, foreground, login, logout, upload
 * start and stop.
 */
package com.calteno.open.seer.liferecycle;

public interface ILifecycleManager {
    void doConnect();

    void doDisconnect();

    void doEnterBackground();

    void doEnterForeground();

    void doLogin();

    void doLogout();

    void doUploadStart();

    void doUploadStop();
}
