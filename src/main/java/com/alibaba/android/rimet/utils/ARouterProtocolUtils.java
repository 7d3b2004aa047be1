/*
 * Handles navigation for URIs whose path is one of two pages, through ARouter.
 * executeARouterProtocol passes the URI's query parameters as a bundle and its path as a string,
 * and routes in group "Feeds".
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class ARouterProtocolUtils {

    public static void executeARouterProtocol(Context context, String protocolUri, Intent extra) {
        try {
            Uri uri = Uri.parse(protocolUri);
            Postcard postcard = ARouter.getInstance().build(uri);
            // Receivers read the query parameters under "extras_bundle" and the path under
            // "params_uri_path".
            postcard.withBundle("extras_bundle", UrlUtils.createUriParametersBundle(uri))
                    .withString("params_uri_path", uri.getPath());
            postcard.setGroup("Feeds");
            postcard.navigation();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public static boolean isARouterProtocol(String protocolUri) {
        Uri uri = null;
        try {
            uri = Uri.parse(protocolUri);
        } catch (Exception e) {
            // treated as not a router protocol
        }
        return uri != null
                && ("/page/template_native_page".equals(uri.getPath()) || "/page/circles_home".equals(uri.getPath()));
    }
}
