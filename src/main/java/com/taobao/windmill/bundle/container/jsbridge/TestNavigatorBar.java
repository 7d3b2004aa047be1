/*
 * Offers one UI-thread bridge method that shows the message parameter as a short Toast on the
 * callback's context; it sends neither a success nor a fail reply.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.widget.Toast;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import unnamed.BridgeCallback;

public class TestNavigatorBar extends JSBridge {

  @JSBridgeMethod(uiThread = true)
  public void toast(Map<String, Object> params, BridgeCallback context) {
    String msg = (String) params.get("message");
    Toast.makeText(context.getContext(), msg, Toast.LENGTH_SHORT).show();
  }
}
