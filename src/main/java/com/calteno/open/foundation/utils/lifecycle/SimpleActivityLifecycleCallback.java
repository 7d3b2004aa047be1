/*
 * Gives each of the seven lifecycle callbacks shown an empty local body, so a subclass can
 * override only the events it needs. The only other behaviour is when support accepts $ipChange
 * for a method's id: that call is handed to ipc$dispatch with the receiver and the event's
 * arguments.
 */
package com.calteno.open.foundation.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SimpleActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
  /**
   * Only read here; while support rejects it, every callback in this class does nothing.
   */
  private static transient IpChange $ipChange;

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    // A subclass that calls super gets this no-op unless dispatch applies, so where it places the
    // super call does not change its behaviour.
    if (!AndroidInstantRuntime.support($ipChange, "31409")) {
    } else {
      $ipChange.ipc$dispatch("31409",
          new Object[] { this, activity, savedInstanceState });
    }
  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31467")) {
    } else {
      $ipChange.ipc$dispatch("31467",
          new Object[] { this, activity });
    }
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31429")) {
    } else {
      $ipChange.ipc$dispatch("31429",
          new Object[] { this, activity });
    }
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31422")) {
    } else {
      $ipChange.ipc$dispatch("31422",
          new Object[] { this, activity });
    }
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31475")) {
    } else {
      $ipChange.ipc$dispatch("31475",
          new Object[] { this, activity });
    }
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    if (!AndroidInstantRuntime.support($ipChange, "31436")) {
    } else {
      $ipChange.ipc$dispatch("31436",
          new Object[] { this, activity, outState });
    }
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31416")) {
    } else {
      $ipChange.ipc$dispatch("31416",
          new Object[] { this, activity });
    }
  }
}
