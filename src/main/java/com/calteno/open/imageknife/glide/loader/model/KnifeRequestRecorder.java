/*
 * Keeps one process-wide map from a load's model to its KnifeRequest, from onBeforeLoad until
 * onAfterLoad, so other code can look up a request by model. Each recording restarts a 10-second
 * main-thread timer. When the timer fires, the whole map is cleared, including entries whose load
 * never finished. Cancellation is forwarded to the registered listeners that say they handle the
 * model.
 */
package com.calteno.open.imageknife.glide.loader.model;

import android.os.Handler;
import android.os.Looper;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.utils.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Records in-flight ImageKnife requests.
 */

public class KnifeRequestRecorder {

  public interface CancelListener {
    boolean handles(Object model);

    void onCancel(Object model);
  }

  /**
   * ConcurrentHashMap throws on null keys, which is why every method returns early on a null
   * model.
   */
  private Map<Object, KnifeRequest> requests = new ConcurrentHashMap<>();
  /**
   * HashSet ignores a listener registered twice, but it is not synchronized.
   */
  private Set<CancelListener> cancelListeners = new HashSet<>();
  private Handler handler = new Handler(Looper.getMainLooper());
  private Runnable clearTask = new Runnable() {
    @Override
    public void run() {
      requests.clear();
      Logger.d(" clear recorder");
    }
  };

  private KnifeRequestRecorder() {
  }

  private void scheduleClear() {
    // Removing the pending task first keeps only one clear scheduled, so clearing happens 10
    // seconds after the most recent onBeforeLoad.
    handler.removeCallbacks(clearTask);
    handler.postDelayed(clearTask, 10000);
  }

  private void notifyCancel(Object model) {
    for (CancelListener listener : cancelListeners) {
      // Listeners that do not handle the model are skipped, and several matching listeners are all
      // notified.
      if (listener.handles(model)) listener.onCancel(model);
    }
  }

  public static KnifeRequestRecorder getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public KnifeRequest get(Object model) {
    if (model == null) return null;
    return requests.get(model);
  }

  public void onAfterLoad(Object model) {
    if (model == null) return;
    requests.remove(model);
  }

  public void onBeforeLoad(Object model, KnifeRequest request) {
    if (model == null) return;
    requests.put(model, request);
    scheduleClear();
  }

  public void onCancel(Object model) {
    notifyCancel(model);
  }

  public void registerListener(CancelListener listener) {
    cancelListeners.add(listener);
  }

  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * creates exactly one instance.
   */
  private static class SingletonHolder {
    private static final KnifeRequestRecorder INSTANCE = new KnifeRequestRecorder();
  }
}
