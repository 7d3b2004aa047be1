/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

/**
 * A JS-API handler: names its actions in onPrepare; interceptEvent runs before the container's
 * own handlers, handleEvent after them.
 */
public interface H5Plugin {
    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
