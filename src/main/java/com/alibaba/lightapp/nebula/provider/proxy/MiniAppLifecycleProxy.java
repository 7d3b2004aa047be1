/*
 * Reports mini-app display failures from the container lifecycle by writing the error code and
 * message to the MiniApp trace log.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.integration.proxy.MRMiniAppLifecycleProxy;

import java.util.Map;

public class MiniAppLifecycleProxy implements MRMiniAppLifecycleProxy {

  private static transient IpChange $ipChange;

  @Override
  public void onShowFail(String code, String msg, @Nullable Map<String, String> extras) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41382")) {
      change.ipc$dispatch("41382", new Object[]{this, code, msg, extras});
    } else {
      // extras is accepted but never logged, so a null map does no harm here.
      MiniAppTrace.traceInfo("MiniApp", "show fail code: " + code + " msg: " + msg);
    }
  }
}
