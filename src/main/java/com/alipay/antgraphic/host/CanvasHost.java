/*
 * Process-wide holder that links Java implementations of logging, tracing, image encoding and
 * feature configuration to a global native host. getInstance lazily builds the single instance
 * under the class lock. The constructor first obtains the native host handle, and each setter then
 * stores its component and passes that component's native handle to the native host, so the host
 * handle must exist before any setter runs. getInstance installs the four defaults through those
 * same setters, and a later replacement takes the same path.
 */
package com.alipay.antgraphic.host;

public class CanvasHost {
  private BaseImageEncoder encoder;
  private BaseCanvasFeatureConfigMgr canvasFeatureConfigMgr;
  private BaseLogger logger;
  private BaseTracer tracer;

  private long nativeHandle;

  private static CanvasHost instance;

  public static synchronized CanvasHost getInstance() {
    if (instance == null) {
      instance = new CanvasHost();

      instance.setLogger(new DefaultLogger());
      instance.setTracer(new DefaultTracer());
      instance.setEncoder(new DefaultImageEncoder());
      instance.setCanvasFeatureConfigMgr(new DefaultCanvasFeatureConfigMgr());
    }

    return instance;
  }

  public BaseCanvasFeatureConfigMgr getCanvasFeatureConfigMgr() {
    return canvasFeatureConfigMgr;
  }

  public BaseImageEncoder getEncoder() {
    return encoder;
  }

  public BaseLogger getLogger() {
    return logger;
  }

  public long getNativeHandle() {
    return nativeHandle;
  }

  public BaseTracer getTracer() {
    return tracer;
  }

  /**
   * The argument must be non-null, because its native handle is read at once; the same holds for
   * the other three setters.
   */
  public void setCanvasFeatureConfigMgr(BaseCanvasFeatureConfigMgr canvasFeatureConfigMgr) {
    this.canvasFeatureConfigMgr = canvasFeatureConfigMgr;
    // set to native
    nSetCanvasFeatureConfigMgr(nativeHandle, canvasFeatureConfigMgr.getNativeHandle());
  }

  public void setEncoder(BaseImageEncoder encoder) {
    this.encoder = encoder;

    // set to native
    nSetEncoder(nativeHandle, encoder.getNativeHandle());
  }

  public void setLogger(BaseLogger logger) {
    this.logger = logger;

    // set to native
    nSetLogger(nativeHandle, logger.getNativeHandle());
  }

  public void setTracer(BaseTracer tracer) {
    this.tracer = tracer;

    // set to native
    nSetTracer(nativeHandle, tracer.getNativeHandle());
  }

  private CanvasHost() {
    tracer = null;
    encoder = null;
    canvasFeatureConfigMgr = null;
    nativeHandle = nInitGlobalCanvasHost(this);
    StringBuilder sb = new StringBuilder();
    sb.append("CanvasHost:create:java=");
    sb.append(this);
    sb.append(",native handle=");
    sb.append(nativeHandle);
  }

  private static native void nSetTracer(long nativeHandle, long tracerHandle);

  private static native void nSetLogger(long nativeHandle, long loggerHandle);

  private static native void nSetEncoder(long nativeHandle, long encoderHandle);

  private static native void nSetCanvasFeatureConfigMgr(long nativeHandle, long configMgrHandle);

  private static native long nInitGlobalCanvasHost(Object hostObj);
}
