/*
 * Forwards five synchronous plugin actions unchanged to a pop-layer service fetched from
 * InterfaceFactory. Each action calls executeJs, which copies the request's fields into JsParams
 * and wraps the service's JSON reply in an OK response. Any exception, including one caused by a
 * null service, becomes an error response with code 3.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.r.poplayer.port.IPopLayer;
import com.alibaba.android.r.poplayer.port.JsParams;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONObject;

public class PopLayerApi extends Plugin {
  @PluginAction(async = false)
  public ActionResponse close(ActionRequest req) {
    return executeJs(req);
  }

  @PluginAction(async = false)
  public ActionResponse display(ActionRequest req) {
    return executeJs(req);
  }

  private ActionResponse executeJs(ActionRequest req) {
    try {
      // Action name, args, callback id, cookie, origin type, URL, service and container id are all
      // carried over, so the pop layer receives req.action and can tell the five actions apart
      // itself.
      JsParams params = new JsParams();
      params.setAction(req.action);
      params.setArgs(req.args);
      params.setCallbackId(req.callbackId);
      params.setCookie(req.cookie);
      params.setFromType(req.fromType);
      params.setUrl(req.url);
      params.setService(req.service);
      params.setContainerId(req.containerId);
      JSONObject ret = getPopLayer().executeJs(params);
      return new ActionResponse(ActionResponse.Status.OK, ret);
    } catch (Exception e) {
      // The exception is reported through DDAssert, and the caller still gets an error response
      // with the exception's localized message.
      DDAssert.fail(e);
      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getLocalizedMessage()));
    }
  }

  /**
   * Looked up on every call rather than cached in a field.
   */
  private static IPopLayer getPopLayer() {
    return InterfaceFactory.getInstance().getInterface(IPopLayer.class);
  }

  @PluginAction(async = false)
  public ActionResponse increaseReadTimes(ActionRequest req) {
    return executeJs(req);
  }

  @PluginAction(async = false)
  public ActionResponse setAlphaMode(ActionRequest req) {
    return executeJs(req);
  }

  @PluginAction(async = false)
  public ActionResponse setModalThreshold(ActionRequest req) {
    return executeJs(req);
  }

}
