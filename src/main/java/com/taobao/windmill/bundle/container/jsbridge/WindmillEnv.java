/*
 * Lets script ask whether it is running inside a WMLContainer: success with an empty string means
 * yes, and fail with an empty string means no.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import unnamed.BridgeCallback;
import unnamed.WMLContainer;

/**
 *  Windmill环境判断
 */

public class WindmillEnv extends ContainerBaseBridge{


  @JSBridgeMethod(uiThread = true)
  public void isWindmill(Map<String, Object> params, BridgeCallback context) {
    if(context.getContext() instanceof WMLContainer) {
      context.success((Object) "");
    } else {
      context.fail("");
    }
  }
}
