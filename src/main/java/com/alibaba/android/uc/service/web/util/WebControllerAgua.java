/*
 * Reports whether web controller landscape is enabled, reading web_controller_config from
 * AguaEntry with false as the default.
 */
package com.alibaba.android.uc.service.web.util;

import com.alibaba.android.agua.export.AguaEntry;

public class WebControllerAgua {
  public static boolean enableWebControllerLandscape() {
    return AguaEntry.getInstance().getDictValue("web_controller_config",
        "enable_web_controller_landscape", Boolean.FALSE);
  }
}
