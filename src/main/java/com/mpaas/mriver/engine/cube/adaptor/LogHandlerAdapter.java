/*
 * Routes Cube SDK log output into `RVLogger`. JS logs always go to debug under a fixed tag. Native
 * logs are mapped by Android log level, and levels outside the handled set are dropped.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.ICKLogHandler;

/**
 *
 * CubeSDK 日志适配器实现
 */
public class LogHandlerAdapter implements ICKLogHandler {

  private static String logAdapterTag = "NebulaX.AriverEngine:LogHandlerAdapter";

  @Override
  public void jsLog(Context context, String msg) {
    RVLogger.d(logAdapterTag, msg);
  }

  @Override
  public void log(Context context, int level, String tag, String msg, Throwable t) {
    // Debug, info and verbose all go to debug logging, and any throwable passed with them is
    // ignored.
    if (android.util.Log.DEBUG == level
      || android.util.Log.INFO == level
      || android.util.Log.VERBOSE == level) {
      RVLogger.d(tag, msg);
    } else if (android.util.Log.ERROR == level
      || android.util.Log.ASSERT == level) {
      // Error and assert are both logged as errors, together with the throwable.
      RVLogger.e(tag, msg, t);
    } else if (android.util.Log.WARN == level) {
      RVLogger.w(tag, msg, t);
    }
  }
}
