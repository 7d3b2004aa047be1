/*
 * Stand-in for com.alipay.mobile.tinyappcommon.h5plugin.H5SystemInfoPlugin (mini-app common plugins of
 * the Nebula container, the maker's SDK; a host, not served): the container's getSystemInfo plugin;
 * hosts extend it and answer the action themselves.
 */
package com.alipay.mobile.tinyappcommon.h5plugin;

import android.util.DisplayMetrics;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

public class H5SystemInfoPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    /** Height of the page's window in density-independent units. */
    public int getHeight(H5Page h5Page, float scale, DisplayMetrics dm) {
        if (scale <= 0) {
            return 0;
        }
        if (h5Page != null && h5Page.getWebView() != null && h5Page.getWebView().getView() != null) {
            return Math.round(h5Page.getWebView().getView().getHeight() / scale);
        }
        return dm != null ? Math.round(dm.heightPixels / scale) : 0;
    }
}
