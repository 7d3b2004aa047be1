/*
 * Reports whether the Weibo client app is installed by creating a new Weibo SDK API object on the
 * application object on every call.
 */
package com.alibaba.selrovel.tide.share.business.excutor.sina;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.calteno.open.foundation.Foundation;

public class SinaWeiboUtils {
    public static boolean isWBAppInstalled() {
        IWBAPI wbapi = WBAPIFactory.createWBAPI(Foundation.getApplication());
        return wbapi.isWBAppInstalled();
    }
}
