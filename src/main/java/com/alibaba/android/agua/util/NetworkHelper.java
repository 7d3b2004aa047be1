/*
 * Tells one caller whether an active, available network exists each time the system broadcasts a
 * connectivity change. Registration stores the listener in a static field and registers one shared
 * receiver the first time only; later calls just replace the listener. The receiver reads the
 * listener when each broadcast arrives, so the most recent listener receives every event.
 */
package com.alibaba.android.agua.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NetworkHelper {
  private static transient IpChange $ipChange;
  /**
   * Must be non-null once registration has happened, because the receiver calls it without a
   * check.
   */
  private static NetworkStateChangedListener listener;
  /**
   * Nothing in this class sets this back to false, so the receiver is registered at most once per
   * process.
   */
  private static boolean registered;
  private static final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    private static transient IpChange $ipChange;

    @Override
    public void onReceive(Context context, Intent intent) {
      IpChange ipChange = $ipChange;
      NetworkInfo activeNetworkInfo;
      if (AndroidInstantRuntime.support(ipChange, "30454")) {
        ipChange.ipc$dispatch("30454", new Object[]{this, context, intent});
      } else if (context != null && intent != null && TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", intent.getAction())) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
          return;
        }
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network, which is reported the same as an
        // unavailable one: false.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
          NetworkHelper.listener.onNetworkStateChanged(false);
        } else {
          NetworkHelper.listener.onNetworkStateChanged(true);
        }
      }
    }
  };

  public interface NetworkStateChangedListener {
    void onNetworkStateChanged(boolean available);
  }

  public static void registerNetworkStateChangedReceiver(Context context, NetworkStateChangedListener networkStateChangedListener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "30501")) {
      ipChange.ipc$dispatch("30501", new Object[]{context, networkStateChangedListener});
      return;
    }
    // Assigned before the registered check so that a repeat call still swaps in the new listener.
    listener = networkStateChangedListener;
    if (registered) {
      return;
    }
    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    // The application context is preferred, so the process-lifetime receiver stays off a
    // shorter-lived context; the given context is used only when this returns null.
    Context appContext = context.getApplicationContext();
    (appContext != null ? appContext : context).registerReceiver(connectivityReceiver, intentFilter);
    registered = true;
  }
}
