/*
 * Receives Cube SDK errors and logs them. `error` logs every call first, and then returns early on
 * a null exception. Otherwise it resolves the exception's app and page instance ids to a node
 * through `CubeUtils.getTargetNode`, and logs when no node matches.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.CKException;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

/**
 *
 * CubeSDK 错误适配器实现
 */
public class ExceptionHandlerAdapter implements ICKExceptionHandler {
  @Override
  public void error(CKException exception) {
    String e = "cube error ";
    RVLogger.e("NebulaX.AriverEngine:ExceptionHandlerAdapter", e + " " + exception);
    // The raw exception is logged above before this check, so a null exception shows up in the log
    // twice.
    if (exception == null) {
      RVLogger.e("NebulaX.AriverEngine:ExceptionHandlerAdapter", "cube null exception ");
      return;
    }
    String appInstanceId = exception.getAppInstanceId();
    String pageInstanceId = exception.getPageInstanceId();
    // The ids come straight from the exception, so unlike the event adapter no params map is read
    // here.
    Node targetNode = CubeUtils.getTargetNode(appInstanceId, pageInstanceId);
    EventTracker eventTracker = RVProxy.get(EventTracker.class);
    if (targetNode == null) {
      RVLogger.e("NebulaX.AriverEngine:ExceptionHandlerAdapter", e + " not exist node ");
      return;
    }
  }
}
