/*
 * Customizes local permission prompts for mini apps. create supplies a MiniLocationAuthDialog
 * bound to the given context. The local body of interceptPermission declines every request, unless
 * the IpChange dispatcher answers in its place.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.lightapp.auth.MiniLocationAuthDialog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy;

import java.util.List;

public class MiniAppApiPermissionDialogProxy implements LocalPermissionDialogProxy {

  private static transient IpChange $ipChange;

  @Override
  public LocalPermissionDialog create(Context context) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41328")) {
      return (LocalPermissionDialog) change.ipc$dispatch("41328", new Object[]{this, context});
    } else {
      return new MiniLocationAuthDialog(context);
    }
  }

  @Override
  public boolean interceptPermission(String appId, String url, String action, String scope,
      List<String> permissions) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41346")) {
      return (Boolean) change.ipc$dispatch("41346",
            new Object[]{this, appId, url, action, scope, permissions});
    } else {
      // Every argument is ignored, and returning false leaves the request unintercepted here.
      return false;
    }
  }
}
