/*
 * Weex JavaScript module that passes messages between a page and its app. postMessage stamps the
 * message with the sender's client id and sends it as JSON through MessageHub to the app's
 * "onmessage" handler. onmessage stores a JS callback and registers this module as the message
 * listener of its host WindmillWXInstance. Incoming onMessage calls are then forwarded to that
 * callback until destroy unregisters the module. The app and client ids come from the host
 * instance and are null when the host is not a WindmillWXInstance.
 */
package com.taobao.windmill.rt.weex.app;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.Map;

import unnamed.MessageHub;
import unnamed.LoadCallbacks;
import unnamed.WindmillWXInstance;

public class WXWindmillModule extends WXSDKEngine.DestroyableModule implements LoadCallbacks.MessageListener {
  private JSCallback mOnMessageCallback;

  @JSMethod
  public void postMessage(Map<String, Object> message) {
    // This mutates the map passed in from JavaScript, so the serialized message carries the
    // sender's client id under "origin".
    message.put("origin", getClientId());
    final MessageHub messageHub = MessageHub.getInstance();
    final String appId = getAppId();
    final String clientId = getClientId();
    // Sends one argument, the message serialized to a JSON string and wrapped as a WXJSObject of
    // type 3, to the app identified by appId.
    messageHub.dispatch(appId, "onmessage", new WXJSObject[]{new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(message))}, null);

    new StringBuilder("onMessage: [").append(appId).append("#").append(clientId).append("] with data ").append(message.toString());
    new StringBuilder("postMessage ").append("[").append(getAppId()).append("#").append(getClientId()).append("] ").append(message);
  }

  @JSMethod
  public void onmessage(JSCallback onMessageCallback) {
    // The callback is stored even when the host is not a WindmillWXInstance, but in that case no
    // listener is registered with the instance.
    this.mOnMessageCallback = onMessageCallback;
    if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WindmillWXInstance)) {
      return;
    }
    ((WindmillWXInstance) mWXSDKInstance).setMessageListener(this);
    new StringBuilder("register onMessage callback ").append("[").append(getAppId()).append("#").append(getClientId()).append("] ");
  }

  @Override
  public void destroy() {
    if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WindmillWXInstance)) {
      return;
    }
    ((WindmillWXInstance) mWXSDKInstance).setMessageListener(null);
  }

  private String getAppId() {
    if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WindmillWXInstance)) {
      return null;
    }
    return ((WindmillWXInstance) mWXSDKInstance).appId;
  }

  private String getClientId() {
    if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WindmillWXInstance)) {
      return null;
    }
    return ((WindmillWXInstance) mWXSDKInstance).clientId;
  }

  @Override
  public void onMessage(Object message) {
    // A message that arrives before onmessage has stored a callback is dropped.
    if (mOnMessageCallback != null) {
      // invokeAndKeepAlive leaves the Weex callback alive, so it can be invoked again for every
      // later message.
      mOnMessageCallback.invokeAndKeepAlive(message);
    }
    new StringBuilder("onMessage ").append("[").append(getAppId()).append("#").append(getClientId()).append("] ").append(message);
  }
}
