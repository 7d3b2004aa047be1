/*
 * Answers which network is active and whether the device is connected. When outside code has
 * supplied a NetworkArgs snapshot through setNetworkArgs, getActiveNetworkInfo and
 * isNetworkConnected answer from it. Otherwise queryNetworkInfo asks ConnectivityManager directly
 * and records the result in cachedNetworkInfo. The async path never blocks: it returns the cache,
 * or schedules a background query on ThreadPool and returns null meanwhile. setNetworkArgs also
 * seeds the cache, so async callers see the supplied info right away.
 */
package com.calteno.open.seer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.SeerEnvironment;

public class NetworkUtil {
  private static transient IpChange $ipChange;
  /**
   * Set while a background query is scheduled, so repeated async calls do not each post a new task
   * before the query finishes and clears the flag.
   */
  private static boolean queryPending;
  private static NetworkInfo cachedNetworkInfo;

  private static NetworkArgs networkArgs;

  private static NetworkInfo queryNetworkInfo(boolean async) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "33459")) {
      return (NetworkInfo) change.ipc$dispatch("33459", new Object[]{async});
    }
    NetworkInfo target = null;
    // Checked once outside the lock as a quick test and again inside it. A concurrent
    // setNetworkArgs(null) between the two checks therefore cannot cause a null dereference, since
    // setNetworkArgs writes under the same lock.
    if (networkArgs != null) {
      synchronized (NetworkUtil.class) {
        if (networkArgs != null) {
          return networkArgs.mActiveNetworkInfo;
        }
      }
    }
    if (async) {
      if (cachedNetworkInfo != null) {
        return cachedNetworkInfo;
      } else {
        // query once in the background; callers get null until the cache is filled
        if (!queryPending) {
          queryPending = true;
          ThreadPool.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
              IpChange change = $ipChange;
              if (AndroidInstantRuntime.support(change, "33445")) {
                change.ipc$dispatch("33445", new Object[]{this});
              } else {
                // The background task runs the synchronous path, which fills cachedNetworkInfo and
                // resets queryPending in its finally block.
                queryNetworkInfo(false);
              }
            }
          });
        }
        return null;
      }
    }

    try {
      ConnectivityManager cm = (ConnectivityManager) SeerEnvironment.sApplicationContext.getSystemService(Context
          .CONNECTIVITY_SERVICE);
      if (cm == null) {
        Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
        return null;
      }
      target = cm.getActiveNetworkInfo();
      // When the active network is missing or not connected, the method falls back to the first
      // connected entry in the full list. If no entry is connected, the unconnected active info,
      // or null, is returned.
      if (target == null || !target.isConnected()) {
        NetworkInfo[] arrayOfNetworkInfo = cm.getAllNetworkInfo();
        if (arrayOfNetworkInfo != null)
          for (int i = 0; ; i++) {
            if (i >= arrayOfNetworkInfo.length)
              break;
            if (arrayOfNetworkInfo[i] != null && arrayOfNetworkInfo[i].isConnected()) {
              target = arrayOfNetworkInfo[i];
              break;
            }
          }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on success, on exception and on the early return when ConnectivityManager is null. In
      // that last case the cache becomes null, and in every case the pending flag is cleared.
      cachedNetworkInfo = target;
      queryPending = false;
    }
    return target;
  }

  public static NetworkInfo getActiveNetworkInfo() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "33528")) {
      return (NetworkInfo) change.ipc$dispatch("33528", new Object[0]);
    }
    // Takes the synchronous path, so whenever no NetworkArgs is set this queries the system on the
    // calling thread.
    return queryNetworkInfo(false);
  }

  public static NetworkArgs getNetworkArgs() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "33550")) {
      return (NetworkArgs) change.ipc$dispatch("33550", new Object[0]);
    }
    return networkArgs;
  }

  public static boolean isNetworkConnected() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "33560")) {
      return (Boolean) change.ipc$dispatch("33560", new Object[0]);
    }
    if (networkArgs != null) {
      synchronized (NetworkUtil.class) {
        if (networkArgs != null) {
          return networkArgs.mIsConnected;
        }
      }
    }
    NetworkInfo info = getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static void setNetworkArgs(NetworkArgs args) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "33565")) {
      change.ipc$dispatch("33565", new Object[]{args});
    } else {
      synchronized (NetworkUtil.class) {
        networkArgs = args;
      }
      if (args != null) {
        cachedNetworkInfo = args.mActiveNetworkInfo;
      }
    }
  }

  public static class NetworkArgs {
    public NetworkInfo mActiveNetworkInfo;
    public int mCurrAccessPointType;
    public String mCurrentIAPName;
    public String mAccessPointName;
    public boolean mIsWifi;
    public boolean mIsConnected;
    public boolean mIsMobileNetwork;
  }
}
