/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin implements H5Plugin {
    @Override
    public void onPrepare(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public void onRelease() {
    }

    public void onInitialized() {
    }

    public void onFinalized() {
    }
}
