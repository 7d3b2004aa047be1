/*
 * Serves the "setShowSystemMenu" bridge action by passing a "showSystemMenu" flag to the page's
 * title bar as its option-menu JSON. The action fails with error 10000 when the page or title bar
 * is missing. All other actions fall through to the base plugin.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;

public class MiniNavBarPlugin extends MiniBasePlugin {

    public MiniNavBarPlugin() {
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        h5EventFilter.addAction("setShowSystemMenu");
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean handled = true;

        String action = h5Event.getAction();
        if ("setShowSystemMenu".equals(action)) {
            if (h5Event != null &&
                    h5Event.getH5page() != null &&
                    h5Event.getH5page().getH5TitleBar() != null) {
                // The flag defaults to true when the page omits "showSystemMenu".
                boolean showSystemMenu = H5Utils.getBoolean(h5Event.getParam(), "showSystemMenu", true);
                JSONObject headerObject = new JSONObject();
                headerObject.put("showSystemMenu", showSystemMenu);
                // Only the single "showSystemMenu" key is sent to setOptionMenu. Success is
                // reported after that call returns.
                h5Event.getH5page().getH5TitleBar().setOptionMenu(headerObject);
                h5BridgeContext.sendSuccess();
            } else {
                h5BridgeContext.sendError(10000, "either page or titlebar is null");
            }
        } else {
            handled = super.handleEvent(h5Event, h5BridgeContext);
        }

        return handled;
    }

}
