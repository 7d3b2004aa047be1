/*
 * Implements the face-verification monitor by turning each onTrace call into one monitoring event.
 * The point string picks the begin, end or exception target, whose builder records bizType and
 * errorCode as dimensions. Seer's monitor tracker then submits the target, and a debug trace line
 * is written afterwards. Any other point value produces neither an event nor a log.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.alibaba.android.dingtalkim.base.monitor.IFaceVerifyMonitor;
import com.calteno.open.seer.adapter.Seer;

/**
 * 人脸识别相关点位
 */
public class FaceVerifyMonitorImpl implements IFaceVerifyMonitor {

  /**
   * The module name and "point=" are joined with no separator. For example, begin for a bizType of
   * x with code 0 logs face_recognition_v2point=begin, biz_type=x, resultCode=0.
   */
  private void logTrace(String point, String bizType, String errorCode) {
    IMMonitorTraceUtils.traceDebug("face_recognition_v2" + "point="
        + point + ", biz_type=" + bizType + ", resultCode=" + errorCode);
  }


  @Override
  public void onTrace(@FaceVerifyPoint String point,
                      @BizType String bizType,
                      String errorCode) {
    // A switch on a String throws NullPointerException when point is null.
    switch (point) {
      case "begin":
        monitorBegin(bizType, errorCode);
        break;
      case "end":
        monitorEnd(bizType, errorCode);
        break;
      case "exception":
        monitorException(bizType, errorCode);
        break;
        default:
          break;
    }
  }



  private void monitorBegin(@BizType String bizType,
                            String errorCode) {
    FaceVerifyBeginTargetProxy targetProxy = FaceVerifyBeginTargetProxy.Builder.create()
        .setBizType(bizType)
        .setResultCode(errorCode)
        .build();
    // The event is submitted before the trace line, so if monitor throws, no log is written.
    Seer.getMonitorTracker().monitor(targetProxy);

    // trace
    logTrace("begin", bizType, errorCode);
  }

  private void monitorEnd(@BizType String bizType,
                          String errorCode) {
    FaceVerifyEndTargetProxy targetProxy = FaceVerifyEndTargetProxy.Builder.create()
        .setBizType(bizType)
        .setResultCode(errorCode)
        .build();
    Seer.getMonitorTracker().monitor(targetProxy);

    // trace
    logTrace("end", bizType, errorCode);
  }

  private void monitorException(@BizType String bizType,
                                String errorCode) {
    FaceVerifyExTargetProxy targetProxy = FaceVerifyExTargetProxy.Builder.create()
        .setBizType(bizType)
        .setResultCode(errorCode)
        .build();
    Seer.getMonitorTracker().monitor(targetProxy);

    // trace
    logTrace("exception", bizType, errorCode);
  }
}
