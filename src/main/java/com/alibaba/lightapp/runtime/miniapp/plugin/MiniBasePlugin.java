package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * Base of the mini-app JS-API plugins: finds the mini app (its app id) and the Android context an
 * event comes from.
 */
public abstract class MiniBasePlugin extends H5SimplePlugin {

    /** The id of the mini app whose page sent the event, or null when the event has no page. */
    protected String getAppId(H5Event event, H5BridgeContext bridgeContext) {
        if (event == null) {
            return null;
        }
        H5Page page = event.getH5page();
        if (page == null) {
            return null;
        }
        Bundle params = page.getParams();
        return params == null ? null : params.getString("appId");
    }

    protected String getMiniAppId(H5Event event, H5BridgeContext bridgeContext) {
        return getAppId(event, bridgeContext);
    }

    protected String getCurrentAppId(H5Event event, H5BridgeContext bridgeContext) {
        return getAppId(event, bridgeContext);
    }

    /** The activity of the event when known, otherwise the app context. */
    protected Context getEventContext(H5Event event) {
        if (event != null) {
            Activity activity = event.getActivity();
            if (activity != null) {
                return activity;
            }
        }
        return H5Utils.getContext();
    }
}
