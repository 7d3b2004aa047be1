/*
 * Waits for a usable Activity and hands it to a Finder callback. If the given activity is null or
 * finishing, a retry is posted on the main looper after the delay, each time with the current top
 * activity from AppLifeCycleMonitor. After count checks without success, onNotFind is called.
 */
package com.alibaba.android.teleconf.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class FindActivityUtils {

  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public interface Finder {
    void onFind(@NonNull Activity activity);
    void onNotFind();
  }

  private static void findValidActivityInternal(final int i, final int count, final long delay, final Activity act,
      final Finder finder) {
    LogUtil.logD("FindActivityUtils", "findValidActivity: i = " +
        i + " count = " +
        count + "delay = " +
        delay);
    if (finder == null) {
      LogUtil.logE("FindActivityUtils", "findValidActivity but finder is null");
      return;
    }
    // i starts at 1. With the defaults (6 checks, 300 ms) the passed activity is check 1, five
    // top-activity checks follow at 300 ms intervals, and a sixth post reaches i = 7 and calls
    // onNotFind about 1800 ms after the start.
    if (i > count) {
      finder.onNotFind();
      LogUtil.logD("FindActivityUtils", "findValidActivity: cannot find activity!");
    } else if (act == null || act.isFinishing()) {
      // retry with the current top activity after the delay
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          findValidActivityInternal(i + 1, count, delay, findTopActivity(), finder);
        }
      }, delay);
    } else {
      // The first check runs on the caller's thread; every later check, and any callback it
      // triggers, runs on the main thread.
      finder.onFind(act);
    }
  }

  public static Activity findTopActivity() {
    Activity act =  AppLifeCycleMonitor.getTopActivity();
    LogUtil.logD("FindActivityUtils", "findTopActivity : " + act);
    return act;
  }

  public static void findValidActivity(final Finder finder) {
    findValidActivity(null, finder);
  }

  public static void findValidActivity(
      final Activity activity,
      final Finder finder) {
    findValidActivity(6, 300, activity, finder);
  }


  public static void findValidActivity(
      final int count,
      final long delay,
      final Activity act,
      final Finder finder) {
    findValidActivityInternal(1, count, delay, act, finder);
  }

}
