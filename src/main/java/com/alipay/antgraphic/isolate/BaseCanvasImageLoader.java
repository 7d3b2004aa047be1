/*
 * Base for image loaders driven by native code. loadImageFromNative turns the serialized extra
 * data into a map, adds the native callback handle under a fixed key, asks the subclass to start
 * loading, and records the returned token with its isolate id and url. A subclass reports
 * completion through onImageLoad with a result whose payload still carries that map. onImageLoad
 * drops results whose record is marked cancelled and otherwise passes the bitmap and callback
 * handle to native code. The record map is shared with the cancel path and guarded by
 * taskRecordMapLock.
 */
package com.alipay.antgraphic.isolate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCanvasImageLoader {

  protected final static String LOAD_EXTRA_KEY_CALLBACK_HANDLE = "callbackHandle";

  protected Map<String, TaskRecord> taskRecordMap;
  protected final Object taskRecordMapLock = new Object();

  public static class TaskRecord {
    public int token;
    public String canvasIsolateId;
    public String url;

    /**
     * Set by cancelLoadImage and read by onImageLoad, which then discards the finished result.
     */
    public volatile boolean canceled = false;
  }

  public static class ImageLoadResult {
    public boolean success;
    public String extraMsg;
    /**
     * Zero means no token is known, and onImageLoad then finds the record by isolate id and url
     * instead.
     */
    public int token = 0;
    public Bitmap bitmap;

    public boolean isPremultiplyAlpha = true;

    public String canvasIsolateId;
    public String url;
    /**
     * Must be the map given to loadImage, because onImageLoad reads the native callback handle
     * from it.
     */
    public Map<String, Object> passPayload;


    public ImageLoadResult() {
    }

    public ImageLoadResult(boolean success, String msg, int token, Bitmap bitmap,
                           String canvasIsolateId, String url, @NonNull Map<String, Object> payload) {
      this.success = success;
      this.extraMsg = msg;
      this.token = token;
      this.bitmap = bitmap;
      this.canvasIsolateId = canvasIsolateId;
      this.url = url;
      this.passPayload = payload;
    }
  }

  protected long spJniShipNativeHandle = 0;

  /**
   * @param extraData 扩展数据
   */
  public abstract int loadImage(final String isolateId, final String url,
                                @NonNull final Map<String, Object> extraData);

  /**
   * Cancelling only marks the record: the load keeps running and its result is discarded in
   * onImageLoad. A token without a record is only logged.
   */
  public synchronized void cancelLoadImage(int token) {
    ALog.i("cancelLoadImage:token=" + token);
    synchronized (taskRecordMapLock) {
      TaskRecord task = taskRecordMap.get(String.valueOf(token));
      if (task != null) {
        ALog.i("cancelLoadImage:set record cancelled=true");
        task.canceled = true;
      } else {
        ALog.i("cancelLoadImage:fail,not exit record:");
      }
    }
  }

  public void cancelLoadImageFromNative(int token) {
    ALog.i("cancelLoadImageFromNative:token=" + token);
    cancelLoadImage(token);
  }

  protected void finalize() {
    ALog.i("CanvasImageLoader:finalize " + spJniShipNativeHandle);
    release();
  }

  public long getNativeHandle() {
    return this.spJniShipNativeHandle;
  }

  public int loadImageFromNative(
      String pId,
      String url,
      String extraData,
      long nativeCallbackHandle) {
    ALog.d(String.format("loadImageFromNative: isolateId=%s,url=%s,extraData=%s",
        pId, url, extraData));

    Map<String, Object> valMap = new HashMap<>();
    if (!TextUtils.isEmpty(extraData)) {
      valMap.putAll(CanvasUtil.deserializeNative(extraData));
    }

    // Stored as a boxed Long, which onImageLoad casts back; without this entry no native callback
    // is made.
    valMap.put(LOAD_EXTRA_KEY_CALLBACK_HANDLE, nativeCallbackHandle);

    int token = loadImage(pId, url, valMap);
    // The record is saved only after loadImage returns. A load that finishes inside loadImage is
    // therefore reported before its record exists and is treated as not cancelled.
    saveLoadImageTask(pId, url, token);
    return token;
  }

  protected void onImageLoad(ImageLoadResult result) {
    ALog.i(String.format("onImageLoad:success=%b,isolateId=%s,url=%s",
        result.success, result.canvasIsolateId, result.url));

    // handle cancel
    boolean cancelled = false;
    int token = 0;
    {
      // Records are keyed by the token's decimal string. A zero token, or a token with no record,
      // falls back to the first record with the same isolate id and url, which also supplies the
      // token used in the log below.
      String key = "";
      if (result.token != 0) {
        key = String.valueOf(result.token);
      }
      synchronized (taskRecordMapLock) {
        if (result.token != 0 && taskRecordMap.containsKey(key)) {
          TaskRecord task = taskRecordMap.get(key);
          if (task != null) {
            cancelled = task.canceled;
          }
        } else {
          // check by matching id and url
          for (TaskRecord task : taskRecordMap.values()) {
            if (TextUtils.equals(result.canvasIsolateId, task.canvasIsolateId) &&
                TextUtils.equals(result.url, task.url)) {
              cancelled = task.canceled;
              token = task.token;
              break;
            }
          }
        }
      }
    }

    if (cancelled) {
      ALog.i("onImageLoad:cancelled:token=" + token);
      return;
    }

    // A null payload, or a callback entry that is not a Long, raises an exception here. The
    // exception is logged and native code is not called back.
    try {
      final Long handleObj = (Long) result.passPayload.get(LOAD_EXTRA_KEY_CALLBACK_HANDLE);
      if (handleObj != null) {
        nOnCanvasImageLoad(spJniShipNativeHandle,
            result.success,
            result.bitmap,
            result.isPremultiplyAlpha,
            result.extraMsg,
            result.canvasIsolateId,
            result.url,
            handleObj
        );
      }
    } catch (Exception e) {
      ALog.w("AntGfx", e);
    }
  }

  protected void putTaskRecord(TaskRecord task) {
    synchronized (taskRecordMapLock) {
      taskRecordMap.put(String.valueOf(task.token), task);
    }
  }

  /**
   * The handle is set to zero after release, so a second call, such as the one from finalize,
   * passes zero to the emptiness check.
   */
  public void release() {
    if (!CanvasUtil.isHandleEmpty(spJniShipNativeHandle)) {
      nRelease(spJniShipNativeHandle);
    }
    spJniShipNativeHandle = 0;
  }

  protected void saveLoadImageTask(String isolateId, String url, int token) {
    TaskRecord task = new TaskRecord();
    task.token = token;
    task.canvasIsolateId = isolateId;
    task.url = url;
    putTaskRecord(task);
  }

  public BaseCanvasImageLoader() {
    taskRecordMap = new HashMap<String, TaskRecord>();
    spJniShipNativeHandle = nCreateCanvasImageLoader(this);
  }

  private static native long nCreateCanvasImageLoader(Object loaderObj);

  private static native void nRelease(long nativeHandle);

  private static native void nOnCanvasImageLoad(long nativeHandle,
                                                boolean success,
                                                Bitmap bitmap,
                                                boolean isPremultiplyAlpha,
                                                String msg,
                                                String isolateId,
                                                String url,
                                                long nativeCallbackHandle);
}
