/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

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

    /** A switch of the app's start parameters. */
    default boolean getBooleanValue(String key) {
        return BundleUtils.getBoolean(getStartParams(), key, false);
    }

    /** Told when a page of the app is ready (the host shows no pages: a listener waits). */
    default void addPageReadyListener(PageReadyListener listener) {
    }

    interface PageReadyListener {
        void onPageReady(Page page);
    }
}
