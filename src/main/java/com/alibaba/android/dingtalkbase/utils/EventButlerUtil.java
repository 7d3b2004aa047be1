/*
 * Gets a callback object of a requested type from the Doraemon event-bus artifact, tied to an
 * Activity.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventButlerUtil {
  private static transient IpChange $ipChange;

  /**
   * Returns null if target or activity is null; otherwise it asks the "EVENTBUTLER" artifact to
   * build a clazz-typed callback for target bound to activity.
   */
  public static <T> T newCallback(Object target, Class<T> clazz, Activity activity) {
    if (AndroidInstantRuntime.support($ipChange, "57691")) {
      return (T) $ipChange.ipc$dispatch("57691", new Object[]{target, clazz, activity});
    } else if (target == null || activity == null) {
      return null;
    } else {
      return ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(target, clazz, activity);
    }
  }
}
