/*
 * Opens a URL by putting it under the key "url" in a new Bundle and handing that Bundle to
 * RouterUtils.open.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.os.Bundle;

import unnamed.RouterUtils;
import unnamed.UrlOpenAdapter;

/**
 * 路由
 */
public class WMLRouterAdapter implements UrlOpenAdapter {

    @Override
    public void openURL(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RouterUtils.open(context, bundle);
    }
}
