/*
 * Wraps a native canvas whose handle lives in mNativeHandle, where 0 means there is no usable
 * native object. The constructor calls nCreateCanvas and ignores its return value; the handle is
 * stored only when createCanvasHandleCallback runs, which also builds the lifecycle listener,
 * dispatcher, optional CanvasGlue, 2D context and vsync scheduler. Most native calls run under
 * handleLock and return a neutral value (0, false, "" or an invalid-canvas result) once the handle
 * is 0. Surface events go to CanvasGlue first, then through the listener to the dispatcher.
 * Teardown has two steps: willCanvasDestroy marks the element invalid, and the native handle is
 * then released on the UI thread or zeroed when native reports onCanvasDestroyed.
 */
package com.alipay.antgraphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.antgraphic.base.ICanvasElement;
import com.alipay.antgraphic.base.ICanvasView;
import com.alipay.antgraphic.context2d.Canvas2DContext;
import com.alipay.antgraphic.host.CanvasHost;
import com.alipay.antgraphic.isolate.CanvasIsolate;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasCommonResult;
import com.alipay.antgraphic.misc.CanvasDrawFrameResult;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.antgraphic.misc.CanvasVsyncScheduler;
import com.alipay.antgraphic.thread.BaseCanvasThreadWrap;
import com.alipay.antgraphic.thread.JavaCanvasThreadWrap;
import com.alipay.antgraphic.thread.NativeCanvasThreadWrap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Canvas drawing surface
 */

public class CanvasElement implements ICanvasElement {
  /**
   * Volatile so that getNativeHandle can read it without the lock; clearing it to 0 happens under
   * handleLock.
   */
  private volatile long mNativeHandle = 0;
  /**
   * Guards every native call that takes the handle, so no call can run while
   * destroyNativeHandleAsync or onCanvasDestroyed is zeroing the handle.
   */
  private final Object handleLock = new Object();
  /**
   * Stays null when useGLFunctor is set, so every use is null-checked.
   */
  private volatile CanvasGlue canvasGlue;
  private ICanvasView onscreenCanvasView;
  private Canvas2DContext mCanvas2DContext;
  private BaseCanvasThreadWrap threadWrap;
  private CanvasOptions canvasOptions;
  private CanvasElementLifeCycleListener myLifeCycleListener;
  private CanvasLifeCycleCallbackDispatcher canvasLifeCycleCallbackDispatcher;
  /**
   * Set by willCanvasDestroy and reset by onPreCreate; isValid returns its negation, and the
   * surface callbacks and destroy check it.
   */
  private AtomicBoolean hasDestroy = new AtomicBoolean(false);
  private RenderingContext renderingContext;
  private CanvasVsyncScheduler vsyncScheduler;
  /**
   * True when the biz type equals "AntMation", ignoring case; finalize then logs only and does not
   * call destroy.
   */
  private volatile boolean isFromAntMation = false;
  private CanvasIsolate canvasIsolate;
  /**
   * Stays "unknown" until getContext first obtains a native context, then becomes "webgl" or "2d".
   */
  private volatile String contextType;

  /**
   * Last size passed to onSurfaceSizeChanged, starting at 0x0, used only for its 2-pixel change
   * threshold.
   */
  private int surfaceWidth = 0;
  private int surfaceHeight = 0;

  private static native long nCreateCanvas(String[] options, long isolateNativeHandle, CanvasElement javaElementObj);

  private static native String nToDataURL(long nativeHandle, String type, float quality);

  private static native void nSetDimension(long handle, int width, int height);

  private static native void nRunCanvasAnimationFrame(long nativeHandle, long frameTimeMillis);

  private static native long nGetContext(long nativeHandle, String contextType);

  private static native void nDestroyCanvasAsync(long nativeHandle);

  private static native int nGetWidth(long nativeHandle);

  private static native int nGetHeight(long nativeHandle);

  private static native String nDrawCommands(long nativeHandle, String commandsStr, boolean invalidateCanvas, boolean renderOnSwapBuffer);

  private static native boolean nIsWebgl(long nativeHandle);

  private static native void nSetCanvasGlue(long nativeHandle, long nativeCanvasGlueHandle);

  private static native String nDumpInfo(long nativeHandle);

  private static native void nChangeUseFboFor2dOption(long nativeHandle, boolean shouldUseFboFor2d);

  private static native void nCopyBufferToBitmap(long nativeHandle, Bitmap javaBitmap);

  private static native void nSetJavaCanvasLifeCycleListener(long nativeHandle, CanvasLifeCycleListener canvasLifeCycleListener);

  private static native void nSetJavaCanvasThreadWrapToNative(long canvasHandle, long threadWrapNativeHandle);

  /**
   * Runs when the element is garbage collected and destroys it unless it came from AntMation; any
   * exception is swallowed, and super.finalize runs in finally either way.
   */
  @Override
  protected void finalize() {
    try {
      if (canvasOptions != null && isFromAntMation) {
        innerLog("finalize antmation");
      } else {
        innerLog("finalize");
        destroy();
      }
    } catch (Exception e) {
      return;
    } finally {
      try {
        super.finalize();
      } catch (Throwable throwable) {
      }
    }
  }

  /**
   * Process initialization: set flag, reset hasDestroy flag
   */
  private void onPreCreate() {
    hasDestroy.set(false);
  }

  /**
   * Destroy canvas handle asynchronously
   */
  private void destroyNativeHandleAsync() {
    // Under handleLock, a 0 handle means the canvas was already released or never created, so the
    // call returns early. Otherwise it asks native to destroy asynchronously and zeroes the
    // handle, so every later locked call sees an invalid canvas. Exceptions are only logged.
    try {
      synchronized (handleLock) {
        if (mNativeHandle == 0) {
          innerLog("destroyNativeHandleAsync:skip,handle=0");
          return;
        }
        innerLog("destroyNativeHandleAsync:start");
        destroyNativeHandle(mNativeHandle);
        mNativeHandle = 0;
      }
    } catch (Exception e) {
      ALog.w("AntGfx",e);
    }
  }

  /**
   * Only the exact string "true" gives true; a missing key (null) or "TRUE" gives false.
   */
  private boolean getCanvasConfigBoolValue(String key) {
    return "true".equals(getCanvasConfigValue(key));
  }

  private String getCanvasConfigValue(String key) {
    // Looks the key up in the host's feature config under the "CONFIG_SERVICE" namespace.
    return CanvasHost.getInstance().getCanvasFeatureConfigMgr().getCanvasFeatureConfig("CONFIG_SERVICE", key);
  }

  private void innerCreate(Context context, CanvasOptions options) {
    // Reset on every create; getContext replaces it once a context exists.
    contextType = "unknown";
    //normalize options
    options.normalize();

    if ("AntMation".equalsIgnoreCase(options.canvasBiz.canvasBizType)) {
      isFromAntMation = true;
    }

    //mergeMonitorFlags
    options.ag_noEglTerminate = getCanvasConfigBoolValue("ag_noEglTerminate");
    // These flags and ag_noEglTerminate above are always overwritten from the feature config, so
    // values set by the caller in options are replaced.
    options.ag_modify_point1 = getCanvasConfigBoolValue("ag_modify_point1");
    options.ag_modify_point2 = getCanvasConfigBoolValue("ag_modify_point2");

    // Assigned before the isolate check, so getTraceId works for logging even if the check below
    // throws.
    canvasOptions = options;

    // An isolate is required because its native handle is passed to nCreateCanvas; without one,
    // creation stops with IllegalArgumentException.
    if (options.canvasIsolate == null) {
      throw new IllegalArgumentException("初始化CanvasElement时必须设置canvas isolate");
    }
    canvasIsolate = options.canvasIsolate;

    innerLog("create:options=" + canvasOptions);
    // the native handle arrives through createCanvasHandleCallback
    nCreateCanvas(CanvasOptions.toStringArray(options), canvasIsolate.getNativeHandle(), this);
    innerLog("create:end");
  }

  private void innerLog(String log) {
    ALog.i("AntGfx",String.format("CanvasElementJava(%s):%s", getTraceId(), log));
  }

  /**
   * Shared by drawCommands and swapBuffer. Native returns a string result, which fromDrawResult
   * turns into CanvasDrawFrameResult; with no handle, the invalid-canvas result is returned
   * without any native call.
   */
  private CanvasDrawFrameResult internalExecCommands(String commands, boolean shouldInvalidate, boolean immediate) {
    synchronized (handleLock) {
      if (mNativeHandle == 0) {
        return CanvasDrawFrameResult.makeInvalidCanvas();
      }
      return CanvasDrawFrameResult.fromDrawResult(nDrawCommands(mNativeHandle, commands, shouldInvalidate, immediate));
    }
  }

  /**
   * Actual destroy canvas handle
   */
  private synchronized void performDestroy() {
    // Runs on the UI thread, posted by destroy; it is synchronized on this instance, so two posted
    // runs do not overlap, and the second one sees handle 0 and skips.
    innerLog("performDestroy");
    //destroy and release the old canvas
    this.destroyNativeHandleAsync();
  }

  /**
   * Mark as destroyed and detach the 2D context
   */
  private void willCanvasDestroy() {
    // hasDestroy is set before the detach, so surface callbacks arriving meanwhile are already
    // ignored; the detach holds handleLock so it cannot interleave with a native draw call.
    innerLog("willCanvasDestroy");
    hasDestroy.set(true);
    synchronized (handleLock) {
      mCanvas2DContext.detach();
    }
  }

  /**
   * A null map becomes empty. devicePixelRatio is filled from the device density only when a
   * context is given and the caller did not set it, so a map with devicePixelRatio=2 keeps 2.
   */
  public CanvasElement(Context context, Map<String, Object> options) {
    if (options == null) {
      options = new HashMap<>();
    }
    if (context != null && !options.containsKey("devicePixelRatio")) {
      options.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(context));
    }
    this.innerCreate(context, CanvasOptions.fromMap(options));
  }

  /**
   * The options object is normalized and modified in place by innerCreate and then kept as this
   * element's options.
   */
  public CanvasElement(Context context, CanvasOptions options) {
    this.innerCreate(context, options);
  }

  /**
   * Same as addLifeCycleListener
   */
  public void addEventListener(CanvasEventListener eventListener) {
    addLifeCycleListener(eventListener);
  }

  /**
   * Same as addLifeCycleListener
   */
  public void addEventListener(CanvasLifeCycleListener lifeCycleListener) {
    addLifeCycleListener(lifeCycleListener);
  }

  /**
   * Register listener callback for canvas life cycle
   */
  public void addLifeCycleListener(CanvasLifeCycleListener lifeCycleListener) {
    // The dispatcher is created in createCanvasHandleCallback, so registering a listener requires
    // that callback to have run.
    canvasLifeCycleCallbackDispatcher.addEventListener(lifeCycleListener);
  }

  public void cancelAnimationFrame(int requesId) {
    vsyncScheduler.cancelAnimationFrame(requesId);
  }

  /**
   * Silently does nothing when there is no native handle.
   */
  public void changeUseFboFor2dOption(boolean shouldUseFboFor2d) {
    synchronized (handleLock) {
      if (mNativeHandle != 0) {
        nChangeUseFboFor2dOption(mNativeHandle, shouldUseFboFor2d);
      }
    }
  }

  /**
   * The bitmap is filled by native only while a handle exists; otherwise it is left untouched.
   */
  public void copyBufferToBitmap(Bitmap javaBitmap) {
    synchronized (handleLock) {
      if (mNativeHandle != 0) {
        nCopyBufferToBitmap(mNativeHandle, javaBitmap);
      }
    }
  }

  /**
   * Runs after nCreateCanvas. The handle is stored first because the nSet calls below need it.
   * Glue is created and bound only without GL functor mode. onPreCreate clears hasDestroy before
   * any surface work. An offscreen canvas with glue gets a surface at once, with a null Surface
   * and the option sizes. The vsync scheduler comes last.
   */
  protected void createCanvasHandleCallback(long nativeHandle) {
    innerLog("createCanvasHandleCallback");
    this.mNativeHandle = nativeHandle;
    //Canvas initialization automatically binds the life cycle listener
    this.myLifeCycleListener = new CanvasElementLifeCycleListener(this);
    this.canvasLifeCycleCallbackDispatcher = new CanvasLifeCycleCallbackDispatcher();
    nSetJavaCanvasLifeCycleListener(mNativeHandle, myLifeCycleListener);
    if (!canvasOptions.useGLFunctor) {
      this.canvasGlue = new CanvasGlue(this);
      nSetCanvasGlue(mNativeHandle, canvasGlue.getNativeHandle());
    }
    this.mCanvas2DContext = new Canvas2DContext(this);
    this.onPreCreate();
    if (canvasOptions.offscreen && canvasGlue != null) {
      canvasGlue.onSurfaceCreated(null, canvasOptions.canvasWidth, canvasOptions.canvasHeight);
    }
    this.vsyncScheduler = new CanvasVsyncScheduler(this);
  }

  /**
   * Ignored after destroy; glue is told first, then the listener forwards onSurfaceCreated to
   * registered listeners.
   */
  public void createCanvasSurface(Surface surface, int width, int height) {
    if (!this.isValid()) {
      return;
    }
    if (canvasGlue != null) {
      canvasGlue.onSurfaceCreated(surface, width, height);
    }
    myLifeCycleListener.onSurfaceCreated(surface, width, height);
  }

  /**
   * Listeners receive a null Surface to mark the software path.
   */
  public void createSoftwareSurface(int width, int height) {
    if (!this.isValid()) {
      return;
    }
    if (canvasGlue != null) {
      canvasGlue.onSoftwareSurfaceCreated(width, height);
    }
    myLifeCycleListener.onSurfaceCreated(null, width, height);
  }

  /**
   * This operation is an asynchronous operation, and cannot be used afterwards,
   * and the actual destruction time is unknown
   */
  public void destroy() {
    // Repeated calls return early through hasDestroy. The element is marked invalid immediately,
    // but the native release is deferred to the UI thread through performDestroy.
    if(hasDestroy.get()){
      innerLog("destroy:skip, has destroyed");
      return;
    }
    innerLog("destroy");
    this.willCanvasDestroy();
    CanvasUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        performDestroy();
      }
    });
  }

  /**
   * Protected, so a subclass can replace how a handle is released; destroyNativeHandleAsync calls
   * it while holding handleLock.
   */
  protected void destroyNativeHandle(long nativeHandle) {
    nDestroyCanvasAsync(nativeHandle);
  }

  /**
   * Execute the command list
   * @param shouldInvalidate should canvas draw
   */
  public CanvasDrawFrameResult drawCommands(String commands, boolean shouldInvalidate) {
    // Uses non-immediate mode; swapBuffer is the path that passes immediate as true.
    return this.internalExecCommands(commands, shouldInvalidate, false);
  }

  public CanvasDrawFrameResult drawCommands(String commands, boolean shouldInvalidate, boolean immediate) {
    return this.internalExecCommands(commands, shouldInvalidate, immediate);
  }

  /**
   * Returns "" when there is no native handle.
   */
  public String dumpCanvasInfo() {
    synchronized (handleLock) {
      if (mNativeHandle != 0) {
        return nDumpInfo(mNativeHandle);
      } else {
        return "";
      }
    }
  }

  public Canvas2DContext getCanvas2DContext() {
    return mCanvas2DContext;
  }

  public CanvasGlue getCanvasGlue() {
    return canvasGlue;
  }

  public String getCanvasId() {
    return this.canvasOptions.canvasId;
  }

  public String getCanvasIdPrefix() {
    return this.canvasOptions.canvasIdPrefix;
  }

  public CanvasIsolate getCanvasIsolate() {
    return canvasIsolate;
  }

  public CanvasOptions getCanvasOptions() {
    return this.canvasOptions;
  }

  /**
   * get session for canvas
   */
  public String getCanvasSessionId(){
    // The session id is the isolate's id, so canvases sharing an isolate share it.
    return this.canvasIsolate.getId();
  }

  public ICanvasView getCanvasView() {
    return this.onscreenCanvasView;
  }

  /**
   * Same as getCanvasGlue()
   */
  public CanvasGlue getCanvasViewGlue() {
    return this.getCanvasGlue();
  }

  @Override
  public RenderingContext getContext(String contextId, Map<String, Object> options) {
    synchronized (handleLock) {
      if (renderingContext != null) {
        return renderingContext;
      }
      if (mNativeHandle != 0) {
        boolean isWebgl = TextUtils.equals(contextId, "webgl");
        long renderContextHandle = nGetContext(mNativeHandle, contextId);
        renderingContext = new RenderingContext(isWebgl ? "webgl" : "2d", this);
        renderingContext.setNativeHandle(renderContextHandle);
        contextType = isWebgl ? "webgl" : "2d";
        return renderingContext;
      } else {
        return null;
      }
    }
  }

  public String getContextType() {
    return contextType;
  }

  /**
   * Get canvas height
   * @return canvas height
   */
  public int getHeight() {
    // Returns 0 when there is no native handle.
    synchronized (handleLock) {
      if (mNativeHandle == 0)
        return 0;
      else
        return  nGetHeight(mNativeHandle);
    }
  }

  @Override
  public long getNativeHandle() {
    // Read without the lock, so the value can be 0 or become 0 right after it is returned.
    return mNativeHandle;
  }

  /**
   * Null when there is no glue, as in GL functor mode.
   */
  public Surface getSurface() {
    if (canvasGlue != null) {
      return canvasGlue.getSurface();
    }
    return null;
  }

  public Object getSurfaceLock() {
    if (canvasGlue != null) {
      return canvasGlue.getSurfaceLock();
    }
    return null;
  }

  public BaseCanvasThreadWrap getThreadWrap() {
    return this.threadWrap;
  }

  /**
   * Used as the tag in every innerLog line.
   */
  public String getTraceId() {
    return this.canvasOptions.traceId;
  }

  public int getWidth() {
    synchronized (handleLock) {
      if (mNativeHandle == 0)
        return 0;
      else
        return nGetWidth(mNativeHandle);
    }
  }

  public boolean isOffscreen() {
    return this.canvasOptions.offscreen;
  }

  /**
   * Reflects only the destroy flag; the native handle may still be 0 before
   * createCanvasHandleCallback or after onCanvasDestroyed.
   */
  public boolean isValid() {
    return !hasDestroy.get();
  }

  /**
   * Returns false when there is no native handle.
   */
  public boolean isWebgl() {
    synchronized (handleLock) {
      if (mNativeHandle == 0)
        return false;
      else
        return nIsWebgl(mNativeHandle);
    }
  }

  /**
   * Default life cycle callback onCanvasDestroy
   */
  public void onCanvasDestroyed(CanvasCommonResult result) {
    // Glue and listeners are notified first; the listeners are then cleared so none stay
    // referenced. The handle is zeroed under the lock so later calls become no-ops, and the vsync
    // scheduler is disposed last.
    innerLog("onCanvasDestroyed");
    if (canvasGlue != null) {
      canvasGlue.onCanvasDestroyed(result);
    }
    canvasLifeCycleCallbackDispatcher.onCanvasDestroyed(result);
    canvasLifeCycleCallbackDispatcher.clearEventListeners();
    synchronized (handleLock) {
      mNativeHandle = 0;
    }
    vsyncScheduler.dispose();
  }

  public void onSurfaceCreated(Surface surface, int width, int height) {
    this.createCanvasSurface(surface, width, height);
  }

  /**
   * Always returns true, including when the canvas is already destroyed.
   */
  public boolean onSurfaceDestroyed(Surface surface) {
    if (!this.isValid()) {
      return true;
    }
    if (canvasGlue != null) {
      canvasGlue.onSurfaceDestroyed(surface);
    }
    myLifeCycleListener.onSurfaceDestroyed(surface);
    return true;
  }

  @SuppressLint("DefaultLocale")
  public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    if (!this.isValid()) {
      return;
    }
    if (canvasGlue != null) {
      canvasGlue.onSurfaceSizeChanged(surface, width, height);
    }

    if (Math.abs(surfaceWidth - width) > 2 || Math.abs(surfaceHeight - height) > 2) {
      myLifeCycleListener.onSurfaceSizeChanged(surface, width, height);
    }

    surfaceWidth = width;
    surfaceHeight = height;
  }

  /**
   * Same as removeLifeCycleListener
   */
  public void removeEventListener(CanvasLifeCycleListener lifeCycleListener) {
    removeLifeCycleListener(lifeCycleListener);
  }

  /**
   * Remove life cycle listener
   */
  public void removeLifeCycleListener(CanvasLifeCycleListener lifeCycleListener) {
    canvasLifeCycleCallbackDispatcher.removeEventListener(lifeCycleListener);
  }

  /**
   * Returns the id that cancelAnimationFrame accepts.
   */
  public int requestAnimationFrame(long nativeCanvasNativeHandle) {
    return vsyncScheduler.requestAnimationFrame(nativeCanvasNativeHandle);
  }

  /**
   * Passes the frame time to native only while a handle exists.
   */
  public void runAnimationFrameCallback(long renderTimeInNs) {
    synchronized (handleLock) {
      if (mNativeHandle == 0) {
        return;
      }
      nRunCanvasAnimationFrame(mNativeHandle, renderTimeInNs);
    }
  }

  /**
   * Forwarded only when glue exists; in GL functor mode the call is ignored.
   */
  public void setCanvasBufferDimensionFromNative(int width, int height) {
    if (canvasGlue != null) {
      canvasGlue.setCanvasBufferDimensionFromNative(width, height);
    }
  }

  /**
   * You can set the actual width and height of the canvas drawing surface,
   * whose size is independent of the screen size
   */
  @Override
  public void setDimension(int width, int height) {
    // The first log line is always written, but the native resize happens only when a handle
    // exists.
    ALog.i("AntGfx","setDimension(java):started");
    synchronized (handleLock) {
      if (mNativeHandle != 0) {
        ALog.i("AntGfx","setDimension(java):called");
        nSetDimension(mNativeHandle, width, height);
      }
    }
  }

  /**
   * Sets only the height; the width is passed as -1.
   */
  @Override
  public void setHeight(int height) {
    setDimension(-1, height);
  }

  /**
   * Wraps the native thread handle; ignored if a thread wrap was already set.
   */
  public void setNativeCanvasThreadWrapToJavaClient(long nativeCanvasThreadWrapHandle) {
    setThreadWrap(new NativeCanvasThreadWrap(nativeCanvasThreadWrapHandle));
  }

  public void setOnscreenView(ICanvasView onscreenCanvasView) {
    this.onscreenCanvasView = onscreenCanvasView;
  }

  public void setPreserveCanvasSurfaceFlag(boolean preserveCanvasSurface) {
    if (canvasGlue != null) {
      canvasGlue.setPreserveCanvasSurfaceFlag(preserveCanvasSurface);
    }
  }

  public void setResizeCanvasSurfaceFlag(boolean resizeCanvasSurface) {
    if (canvasGlue != null) {
      canvasGlue.setResizeCanvasSurfaceFlag(resizeCanvasSurface);
    }
  }

  /**
   * The first wrap wins and later calls return at once. Only a JavaCanvasThreadWrap has its ship
   * handle pushed to native, and that step is skipped with no handle, but the wrap is still stored
   * and handed to the isolate.
   */
  public void setThreadWrap(BaseCanvasThreadWrap threadWrap) {
    if (this.threadWrap != null) {
      return;
    }
    this.threadWrap = threadWrap;
    if (threadWrap instanceof JavaCanvasThreadWrap) {
      BaseCanvasThreadWrap baseCanvasThreadWrap = threadWrap;
      synchronized (handleLock) {
        if (mNativeHandle != 0) {
          long nativeShipCanvasThread = baseCanvasThreadWrap.getShipNativeHandle();
          nSetJavaCanvasThreadWrapToNative(mNativeHandle, nativeShipCanvasThread);
        } else {
          ALog.i("setJavaCanvasThreadWrap:skip,native handle is null");
        }
      }
    }
    if (canvasIsolate != null) {
      canvasIsolate.setCanvasThreadWrap(threadWrap);
    }
  }

  /**
   * Sets only the width; the height is passed as -1.
   */
  @Override
  public void setWidth(int width) {
    setDimension(width, -1);
  }

  public void swapBuffer() {
    // Takes and clears the pending 2D commands, then executes them in immediate mode without
    // invalidating; the draw result is discarded.
    this.internalExecCommands(this.mCanvas2DContext.getAndResetCommand(), false, true);
  }

  /**
   * Returns "" when there is no native handle.
   */
  public String toDataURL(String type, float quality) {
    synchronized (handleLock) {
      if (mNativeHandle == 0)
        return "";
      else
        return nToDataURL(mNativeHandle, type, quality);
    }
  }

  /**
   * Call from C++ Native to inform the Canvas whose lifecycle is ending on the native side
   */
  public void willCanvasDestroyFromNative() {
    // Unlike destroy, this only marks the element invalid and detaches the 2D context; it posts no
    // performDestroy, so the handle is not released here.
    if(hasDestroy.get()){
      innerLog("willCanvasDestroyFromNative:skip,hasDestroy=true");
      return;
    }
    innerLog("willCanvasDestroyFromNative");
    this.willCanvasDestroy();
  }

  /**
   * Receives native lifecycle events and forwards each one to the element's dispatcher.
   * onCanvasDestroyed is the exception: it goes to the element so the element can release glue,
   * listeners, the handle and the scheduler.
   */
  private static class CanvasElementLifeCycleListener extends CanvasSimpleLifeCycleListener {

    private CanvasElement canvas;
    public CanvasElementLifeCycleListener(CanvasElement canvas) {
      this.canvas = canvas;
    }

    @Override
    public void onCanvasInit(CanvasCommonResult result)  {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasInit(result);
    }

    @Override
    public void onCanvasFirstScreen(CanvasCommonResult result) {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasFirstScreen(result);
    }

    @Override
    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasSurfaceAvailable(result);
    }

    @Override
    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasSurfaceDestroyed(result);
    }

    @Override
    public void onCanvasSurfaceSizeChanged(int surfaceWidth, int surfaceHeight, CanvasCommonResult result) {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasSurfaceSizeChanged(surfaceWidth, surfaceHeight, result);
    }

    @Override
    public void onCanvasFrameUpdate(CanvasCommonResult result) {
      canvas.canvasLifeCycleCallbackDispatcher.onCanvasFrameUpdate(result);
    }

    @Override
    public void onCanvasDestroyed(CanvasCommonResult result) {
      canvas.onCanvasDestroyed(result);
    }

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
      canvas.canvasLifeCycleCallbackDispatcher.onSurfaceCreated(surface, width, height);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
      canvas.canvasLifeCycleCallbackDispatcher.onSurfaceDestroyed(surface);
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
      canvas.canvasLifeCycleCallbackDispatcher.onSurfaceSizeChanged(surface, width, height);
    }
  }
}
