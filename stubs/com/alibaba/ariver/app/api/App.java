/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.DataNode;

/**
 * A running mini-app: its id, start/scene parameters and page stack.
 */
public interface App extends DataNode {
    String getAppId();

    String getAppVersion();

    String getAppType();

    boolean isTinyApp();

    Bundle getStartParams();

    Bundle getSceneParams();

    Page getActivePage();

    Page getPageByIndex(int index);

    int getAlivePageCount();

    void exit();
}
