/*
 * Base for tracers that receive records from native code. The constructor registers the instance
 * with native code and keeps the returned handle, and native code then calls traceFromNative with
 * a type and serialized data. Only the CanvasDataTrack type is deserialized and passed to the
 * subclass's trace; other types are logged and dropped.
 */
package com.alipay.antgraphic.host;

import android.text.TextUtils;

import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasDataTrack;

public abstract class BaseTracer {
  protected long nativeHandle;

  public BaseTracer() {
    nativeHandle = nCreateTrace(this);
  }

  public long getNativeHandle() {
    return nativeHandle;
  }

  public void traceFromNative(String traceType, String dataStr) {
    if (TextUtils.equals(traceType, "CanvasDataTrack")) {
      trace(CanvasDataTrack.deserializeNative(dataStr));
    } else {
      ALog.i("traceFromNative:skip,traceType="
          + (TextUtils.isEmpty(traceType) ? "null" : traceType) + " not support");
    }
  }

  /**
   * Trace Record
   *
   * @param dataTrack 打点信息
   */
  public abstract void trace(CanvasDataTrack dataTrack);

  private static native long nCreateTrace(Object trace);
}
