/*
 * Registers the fixed set of topic handlers with a ConfigEngine: a JsapiConfigHandler under
 * "oa_jsapi" and a ScreenConfigHandler under "org_screen". When the $ipChange hook is set, the
 * call is forwarded to it instead.
 */
package com.alibaba.android.rimet.biz.enterprise.config;

import com.alibaba.android.rimet.biz.enterprise.service.ScreenConfigHandler;
import com.alibaba.android.rimet.biz.lightapp.JsapiConfigHandler;
import com.android.alibaba.ip.runtime.IpChange;

public class ConfigBoot {
    public static transient volatile IpChange $ipChange;

    public static void reg(ConfigEngine configEngine) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // ConfigEngine.reg replaces any handler already stored under the same topic, so
            // calling this twice still leaves one handler per topic.
            configEngine.reg("oa_jsapi", new JsapiConfigHandler());
            configEngine.reg("org_screen", new ScreenConfigHandler());
        } else {
            ipChange.ipc$dispatch("reg.(Lcom/alibaba/android/rimet/biz/enterprise/config/ConfigEngine;)V", new Object[]{configEngine});
        }
    }
}
