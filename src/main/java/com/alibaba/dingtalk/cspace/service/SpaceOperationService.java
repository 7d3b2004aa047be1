/*
 * Runs an Android service whose work comes from a static WorkInjection hook, which must be set
 * before the service is created or started, or each callback does nothing. Creation initialises
 * the hook and registers its events, each start command passes it the intent extras, and
 * destruction unregisters them.
 */
package com.alibaba.dingtalk.cspace.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 通用的后台服务，统一生命周期管理
 *
 */
public class SpaceOperationService extends Service {

  private static WorkInjection workInjection;

  public static void setWorkInjection(WorkInjection injection) {
    workInjection = injection;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (null != workInjection) {
      workInjection.init(this);
      workInjection.registerEvent(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != workInjection) {
      workInjection.unregisterEvent(this);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (null != workInjection) {
      // A null intent yields null args, so doWork must accept null.
      workInjection.doWork(this, intent != null ? intent.getExtras() : null);
    }

    return super.onStartCommand(intent, flags, startId);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is driven only by start commands.
    return null;
  }

  public static interface WorkInjection {
    void init(SpaceOperationService service);

    void registerEvent(Context context);

    void unregisterEvent(Context context);

    void doWork(Context context, Object args);
  }

}
