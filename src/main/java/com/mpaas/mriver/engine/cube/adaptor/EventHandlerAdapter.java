/*
 * Forwards event reports from the Cube SDK into the Ariver event tracker. `event` pulls the app
 * and page instance ids out of `params`, resolves them to a target node through
 * `CubeUtils.getTargetNode`, and wraps the event as a "cube_internal" behavior before sending it
 * to the `EventTracker` service.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventAttr;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.ICKEventListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.Map;

/**
 *
 * CubeSDK 埋点适配器实现
 */
public class EventHandlerAdapter implements ICKEventListener {
  @Override
  public void event(String eventType, String subType, String message, Map<String, Object> params) {
    RVLogger.d("NebulaX.AriverEngine:EventHandlerAdapter", "eventType " + eventType + ", subType " + subType
      + ", message " + message + ", params" + params);
    // Both ids stay null when `params` is null or a key is absent, and the lookup still goes ahead
    // with those nulls. Non-string values are turned into ids through `toString()`.
    String appInstanceId = null;
    String pageInstanceId = null;
    if (params != null) {
      Object appInstance = params.get("PARAM_KEY_APP_INSTANCE");
      appInstanceId = appInstance != null ? appInstance.toString() : null;
      Object pageInstance = params.get("PARAM_KEY_PAGE_INSTANCE");
      pageInstanceId = pageInstance != null ? pageInstance.toString() : null;
    }
    Node targetNode = CubeUtils.getTargetNode(appInstanceId, pageInstanceId);
    RVLogger.d("NebulaX.AriverEngine:EventHandlerAdapter", "TargetNode: " + targetNode);
    // `eventType` becomes the behavior type, `subType` its param, and `message` its message
    // attribute.
    Event.Behavior behavior = new Event.Behavior("cube_internal");
    behavior.setType(eventType).setParam(subType).putAttr(EventAttr.Key_message, message);
    RVProxy.get(EventTracker.class).event(targetNode, behavior);

  }
}
