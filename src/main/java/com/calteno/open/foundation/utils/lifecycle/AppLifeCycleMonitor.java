/*
 * Tracks the app's activities through lifecycle callbacks registered by init, and answers which
 * activity is on top, which was last started, whether a given one is alive and whether the app is
 * in the foreground. init must run first, since the activity fields are filled only by the
 * callbacks it registers and by setTopActivity. Foreground state is a count of
 * started-but-not-stopped activities: its 0-to-1 step and any stop that leaves it at 0 notify
 * AppStateListeners, while changes of the top activity notify TopActivityChangedListeners. On
 * folding-screen devices two extra stacks record resumed and started activities, so magic-window
 * mode can choose among several visible ones.
 */
package com.calteno.open.foundation.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用（非进程）的生命周期监听器
 */
@SuppressWarnings("WeakerAccess")
public class AppLifeCycleMonitor {

  /**
   * When support accepts it for a method's id, that method returns the ipc$dispatch result and
   * skips its local body.
   */
  private static transient IpChange $ipChange;

  /**
   * Registration order is notification order; duplicates are kept, so a listener added twice is
   * called twice.
   */
  private final static List<AppStateListener> appStateListeners = new ArrayList<>(8);
  private final static List<TopActivityChangedListener> topActivityListeners = new ArrayList<>(8);
  /**
   * Number of activities started and not yet stopped; 0 means background.
   */
  private static int activityStartCount = 0;
  /**
   * Holds strong references from onActivityCreated until onActivityDestroyed, or until an earlier
   * pause while finishing; the last element is the most recently created activity.
   */
  private static Stack<Activity> activityStack = new Stack<>();
  /**
   * Weak so the monitor does not keep an activity alive; readers go through getActiveActivity,
   * which treats a cleared or finishing referent as null.
   */
  private static WeakReference<Activity> topActivityRef = null;
  private static WeakReference<Activity> startedActivityRef = null;
  /**
   * Null until the first resume on a folding-screen device and filled only on such devices, so
   * readers must allow for null.
   */
  private static Stack<Activity> resumedActivityStack = null;
  private static Stack<Activity> startedActivityStack = null;
  private static final String logTag = AppLifeCycleMonitor.class.getSimpleName();

  /**
   * Returns the referent only when the reference is non-null, not cleared and the activity is not
   * finishing; otherwise null.
   */
  public static
  @Nullable
  Activity getActiveActivity(WeakReference<Activity> activityRef) {
    if (!AndroidInstantRuntime.support($ipChange, "31139")) {
      Activity activity = null;
      if (activityRef != null && activityRef.get() != null) {
        Activity temp = activityRef.get();
        if (!temp.isFinishing()) {
          activity = temp;
        }
      }
      return activity;
    } else {
      return (Activity) $ipChange.ipc$dispatch("31139",
          new Object[] { activityRef });
    }
  }

  /**
   * Returns the live stack, not a copy, so changes made through it alter what the monitor reports;
   * the other methods iterate over a snapshot instead.
   */
  @UiThread
  public static Stack<Activity> getActivityStack() {
    if (!AndroidInstantRuntime.support($ipChange, "31147")) {
      return activityStack;
    } else {
      return (java.util.Stack<android.app.Activity>) $ipChange.ipc$dispatch("31147",
          new Object[] {  });
    }
  }

  /**
   * 从activity的栈中获取在被系统回收前正处于resume阶段的activity
   *
   * @return activity
   */
  public static @Nullable
  Activity getFirstResumeActivityFormActivityStack() {
    if (!AndroidInstantRuntime.support($ipChange, "31179")) {
      try {
        // Outside magic-window mode this goes straight to the top reference.
        if (FoldScreenUtil.isMagicWindow(Foundation.getApplication())) {
          // Snapshots both stacks so reversing and iterating neither disturb nor are disturbed by
          // the lifecycle callbacks.
          CopyOnWriteArrayList<Activity> activityStack = new CopyOnWriteArrayList<>(AppLifeCycleMonitor.activityStack);
          CopyOnWriteArrayList<Activity> curFgActivity = resumedActivityStack == null
              ? new CopyOnWriteArrayList<Activity>() : new CopyOnWriteArrayList<>(resumedActivityStack);
          if (!CollectionUtil.isEmpty(activityStack) && !CollectionUtil.isEmpty(curFgActivity)) {
            Collections.reverse(activityStack);
            Collections.reverse(curFgActivity);
            // After the reverse, iteration runs from the most recently created activity backwards,
            // and the first one not finishing that is also resumed wins. Example: created A, B, C
            // with A and C resumed gives C.
            for (Activity activity : activityStack) {
              if (activity != null && !activity.isFinishing() && curFgActivity.contains(activity)) {
                return activity;
              }
            }
          } 
        }
        // Reached outside magic-window mode, when either snapshot is empty, or when no activity
        // matches.
        Activity activity = getActiveActivity(topActivityRef);
        return activity;
      } catch (Throwable t) {
        t.printStackTrace();
        return null;
      }
    } else {
      return (Activity) $ipChange.ipc$dispatch("31179",
          new Object[] {  });
    }
  }

  /**
   * 从activity的栈中获取在被系统回收前正处于onStart阶段的activity
   *
   * @return activity
   */
  public static @Nullable
  Activity getFirstStartActivityFormActivityStack() {
    if (!AndroidInstantRuntime.support($ipChange, "31204")) {
      try {
        // Same selection as the resume variant, but matched against started activities and falling
        // back to the last started reference.
        if (FoldScreenUtil.isMagicWindow(Foundation.getApplication())) {
          CopyOnWriteArrayList<Activity> activityStack = new CopyOnWriteArrayList<>(AppLifeCycleMonitor.activityStack);
          CopyOnWriteArrayList<Activity> curFgActivity = startedActivityStack == null
              ? new CopyOnWriteArrayList<Activity>() : new CopyOnWriteArrayList<>(startedActivityStack);
          if (!CollectionUtil.isEmpty(activityStack) && !CollectionUtil.isEmpty(curFgActivity)) {
            Collections.reverse(activityStack);
            Collections.reverse(curFgActivity);
            for (Activity activity : activityStack) {
              if (activity != null && !activity.isFinishing() && curFgActivity.contains(activity)) {
                return activity;
              }
            }
          } 
        }
        Activity activity = getActiveActivity(startedActivityRef);
        return activity;
      } catch (Throwable t) {
        t.printStackTrace();
        return null;
      }
    } else {
      return (Activity) $ipChange.ipc$dispatch("31204",
          new Object[] {  });
    }
  }

  /**
   * @return 当前处于START态的 Activity
   */
  public static
  @Nullable
  Activity getStartedActivity() {
    if (!AndroidInstantRuntime.support($ipChange, "31216")) {
      Activity curActivity = getActiveActivity(startedActivityRef);
      // The magic-window check is made on the last started activity, which may be null here; only
      // in that mode is the stack scan used.
      if (FoldScreenUtil.isMagicWindow(curActivity)) {
        return getFirstStartActivityFormActivityStack();
      }

      return curActivity;
    } else {
      return (android.app.Activity) $ipChange.ipc$dispatch("31216",
          new Object[] {  });
    }
  }

  /**
   * @return 当前处于最上层的 Activity
   */
  public static
  @Nullable
  Activity getTopActivity() {
    if (!AndroidInstantRuntime.support($ipChange, "31228")) {
      Activity curActivity = getActiveActivity(topActivityRef);
      // Only in magic-window mode does the stored top give way to the stack scan over resumed
      // activities.
      if (FoldScreenUtil.isMagicWindow(curActivity)) {
        return getFirstResumeActivityFormActivityStack();
      }

      return curActivity;
    } else {
      return (android.app.Activity) $ipChange.ipc$dispatch("31228",
          new Object[] {  });
    }
  }

  /**
   * 在 Application 中必须 Init
   */
  public static void init(Application application) {
    if (!AndroidInstantRuntime.support($ipChange, "31246")) {
      // Each call registers a new callback object, so calling init twice would count every start
      // and stop twice; call it once from the Application.
      application.registerActivityLifecycleCallbacks(
          new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
              Logger.d(logTag, activity + " onActivityCreated ");
              activityStack.push(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
              Logger.d(logTag, activity + " onActivityDestroyed ");
              // No-op when the activity already left the stack on a finishing pause.
              activityStack.remove(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
              Logger.d(logTag, activity + " onActivityPaused ");
              // Finishing activities leave the stack at pause, so lookups stop seeing them before
              // destroy arrives.
              if(activity.isFinishing()) {
                activityStack.remove(activity);
              }

              // The null check covers a pause before any resume has created the stack.
              if(FoldScreenUtil.isFoldingScreenDevice() && resumedActivityStack!=null) {
                resumedActivityStack.remove(activity);
              }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
              Logger.d(logTag, activity + " onActivityResumed ");
              if(FoldScreenUtil.isFoldingScreenDevice()) {
                if(resumedActivityStack==null) {
                  resumedActivityStack = new Stack<>();
                }
                resumedActivityStack.push(activity);
              }

              // getTopActivity filters the stored top and may redirect in magic-window mode, so
              // this compares against its answer; setTopActivity itself still notifies only when
              // the stored referent changes.
              if(getTopActivity()!=activity) {
                setTopActivity(activity);
              }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
              Logger.d(logTag, activity + " onActivitySaveInstanceState ");
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
              if(FoldScreenUtil.isFoldingScreenDevice()) {
                if(startedActivityStack==null) {
                  startedActivityStack = new Stack<>();
                }
                startedActivityStack.push(activity);
              }

              Logger.d(logTag, activity + " onActivityStarted ");
              // The top reference moves at start as well, so a newly started activity is top
              // before it resumes; its resume calls setTopActivity again only if getTopActivity
              // reports a different activity.
              setTopActivity(activity);
              startedActivityRef = new WeakReference<>(activity);
              // Only the 0 to 1 transition fires onEnterForeground, after the increment, so
              // listeners already see the app in the foreground. Starting a second activity
              // finds the count at 1 and fires nothing.
              boolean entering = isBackground();
              activityStartCount++;
              if (entering) {
                Logger.d(logTag, " onEnterForeground ");
                Object[] listeners = copyAppStateListeners();
                if (listeners != null) {
                  for (int i = 0; i < listeners.length; i++) {
                    ((AppStateListener) listeners[i]).onEnterForeground();
                  }
                }
              }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
              Logger.d(logTag, activity + " onActivityStopped ");
              // Decrements, then clamps at 0, so a stop arriving at count 0 stays at 0 and still
              // notifies background listeners. Example: count 2, a stop gives 1 and no callback;
              // the next stop gives 0 and notifies.
              activityStartCount = Math.max(--activityStartCount, 0);
              if(FoldScreenUtil.isFoldingScreenDevice() && startedActivityStack!=null) {
                startedActivityStack.remove(activity);
              }
              if (isBackground()) {
                Logger.d(logTag, " onEnterBackground ");
                Object[] listeners = copyAppStateListeners();
                if (listeners != null) {
                  for (int i = 0; i < listeners.length; i++) {
                    ((AppStateListener) listeners[i]).onEnterBackground();
                  }
                }
              }
            }
          });
    } else {
      $ipChange.ipc$dispatch("31246",
          new Object[] { application });
    }
  }

  /**
   * 主动检测指定Activity是否存活
   *
   * @param activityName Activity名
   *
   * @return true 存活, false 销毁
   */
  public static boolean isActivityExists(String activityName) {
    if (!AndroidInstantRuntime.support($ipChange, "31281")) {
      // Names are compared with getClass().getName(), so the argument must be a fully qualified
      // class name as returned by Class.getName(); a simple name never matches.
      if (StringUtil.isEmpty(activityName)) {
        return false;
      }
      if (CollectionUtil.isEmpty(activityStack)) {
        return false;
      }
      // Iterates a snapshot so callbacks changing the stack meanwhile cannot break the loop.
      CopyOnWriteArrayList<Activity> activityStack = new CopyOnWriteArrayList<>(AppLifeCycleMonitor.activityStack);
      if (!CollectionUtil.isEmpty(activityStack)) {
        for (Activity activity : activityStack) {
          if (activity != null && activity.getClass().getName().equals(activityName)) {
            return true;
          }
        } 
      }
      return false;
    } else {
      return (boolean) $ipChange.ipc$dispatch("31281",
          new Object[] { activityName });
    }
  }

  /**
   * 判断是否处于后台
   *
   * @return true 空闲, false 活跃
   */
  public static boolean isBackground() {
    if (!AndroidInstantRuntime.support($ipChange, "31294")) {
      // Before any start callback the count is 0, so the app reads as background until an activity
      // starts.
      return activityStartCount == 0;
    } else {
      return (boolean) $ipChange.ipc$dispatch("31294",
          new Object[] {  });
    }
  }

  /**
   * 判断是否处于前台
   *
   * @return true 活跃, false 空闲
   */
  public static boolean isForeground() {
    if (!AndroidInstantRuntime.support($ipChange, "31301")) {
      return !isBackground();
    } else {
      return (boolean) $ipChange.ipc$dispatch("31301",
          new Object[] {  });
    }
  }

  /**
   * Copies under the list's lock and notifies outside it, so a listener may register or unregister
   * from inside its callback without affecting the running loop. Returns null rather than an empty
   * array when nothing is registered.
   */
  private static Object[] copyAppStateListeners() {
    if (!AndroidInstantRuntime.support($ipChange, "31115")) {
      synchronized (appStateListeners) {
        if (appStateListeners.size() > 0) {
          return appStateListeners.toArray();
        }
      }
      return null;
    } else {
      return (java.lang.Object[]) $ipChange.ipc$dispatch("31115",
          new Object[] {  });
    }
  }

  /**
   * Same copy-then-notify pattern for top-activity listeners.
   */
  private static Object[] copyTopActivityChangedListeners() {
    if (!AndroidInstantRuntime.support($ipChange, "31128")) {
      synchronized (topActivityListeners) {
        if (topActivityListeners.size() > 0) {
          return topActivityListeners.toArray();
        }
      }
      return null;
    } else {
      return (java.lang.Object[]) $ipChange.ipc$dispatch("31128",
          new Object[] {  });
    }
  }

  public static void registerAppStateListener(AppStateListener listener) {
    if (!AndroidInstantRuntime.support($ipChange, "31331")) {
      synchronized (appStateListeners) {
        appStateListeners.add(listener);
      }
    } else {
      $ipChange.ipc$dispatch("31331",
          new Object[] { listener });
    }
  }

  public static void registerTopActivityChangedListener(TopActivityChangedListener listener) {
    if (!AndroidInstantRuntime.support($ipChange, "31341")) {
      synchronized (topActivityListeners) {
        topActivityListeners.add(listener);
      }
    } else {
      $ipChange.ipc$dispatch("31341",
          new Object[] { listener });
    }
  }

  /**
   * Listeners fire only when the new activity differs by identity from the previous referent,
   * which is null on the first call or after collection.
   */
  public static void setTopActivity(@NonNull Activity activity) {
    if (!AndroidInstantRuntime.support($ipChange, "31362")) {
      final Activity preActivity = topActivityRef != null ? topActivityRef.get() : null;
      topActivityRef = new WeakReference<>(activity);
      if (preActivity != topActivityRef.get()) {
        Object[] listeners = copyTopActivityChangedListeners();
        if (listeners != null) {
          for (int i = 0; i < listeners.length; i++) {
            final TopActivityChangedListener listener = (TopActivityChangedListener) listeners[i];
            // Reading the reference again yields the activity argument, which this call holds
            // strongly.
            listener.onTopActivityChanged(preActivity, topActivityRef.get());
          }
        }
      }
    } else {
      $ipChange.ipc$dispatch("31362",
          new Object[] { activity });
    }
  }

  public static void unregisterAppStateListener(AppStateListener listener) {
    if (!AndroidInstantRuntime.support($ipChange, "31373")) {
      synchronized (appStateListeners) {
        // List.remove drops only the first occurrence, so a listener registered twice needs two
        // unregister calls.
        appStateListeners.remove(listener);
      }
    } else {
      $ipChange.ipc$dispatch("31373",
          new Object[] { listener });
    }
  }

  public static void unregisterTopActivityChangedListener(TopActivityChangedListener listener) {
    if (!AndroidInstantRuntime.support($ipChange, "31379")) {
      synchronized (topActivityListeners) {
        topActivityListeners.remove(listener);
      }
    } else {
      $ipChange.ipc$dispatch("31379",
          new Object[] { listener });
    }
  }
}
