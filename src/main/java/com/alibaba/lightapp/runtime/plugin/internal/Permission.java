/*
 * Exposes two synchronous plugin actions that read a "permissions" string array from the request
 * args and pass it to PermissionCompat. hasSelfPermissions answers at once with the boolean that
 * PermissionCompat.hasSelfPermissions returns. requestPermissions returns a deferred response and
 * later reports the outcome through the request's callbackId from one of three callback methods.
 * Both reject a null request, null args, or a missing or empty array with the same error result
 * before calling the permission layer.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONArray;

public class Permission extends Plugin {
  /**
   * Request code passed with every permission request this plugin makes.
   */
  private static final int PERMISSION_REQUEST_CODE = 1026;

  @PluginAction(async = false)
  public ActionResponse hasSelfPermissions(final ActionRequest req) {
    if (req == null || req.args == null) {
      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16,
          "req or args is null"));
    }
    final JSONArray jsonArray = req.args.optJSONArray("permissions");
    if (jsonArray == null || jsonArray.length() <= 0) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(16, "invalid permissions"));
    }
    String[] permissions = new String[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      // optString turns non-string entries into their string form, so the array is filled from
      // whatever values the JSON holds.
      permissions[i] = jsonArray.optString(i);
    }
    boolean permitted = PermissionCompat.hasSelfPermissions(getContext(), permissions);
    return new ActionResponse(ActionResponse.Status.OK, permitted);
  }

  @PluginAction(async = false)
  public ActionResponse requestPermissions(ActionRequest req) {
    if (req == null || req.args == null) {
      return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16,
          "req or args is null"));
    }
    // The request API needs an Activity, so a non-Activity context is refused before the
    // permission array is read.
    if (!(getContext() instanceof Activity)) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(16, "only can be used in Activity"));
    }
    final JSONArray jsonArray = req.args.optJSONArray("permissions");
    if (jsonArray == null || jsonArray.length() <= 0) {
      return new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(16, "invalid permissions"));
    }
    String[] permissions = new String[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      permissions[i] = jsonArray.optString(i);
    }

    // 校验系统权限，当前没有就直接请求
    PermissionCompat.checkRequestPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE, permissions,new PermissionCallbackAdapter() {
      @Override
      public void grant() {
        // A grant answers OK with no payload; only denial results carry an error body.
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK);
        Permission.this.callback(actionResponse, req.callbackId);
      }

      @Override
      public void onDenied() {
        // Denial and never-ask both answer with error code 445 and differ only in the message
        // text, which is the only way the page can tell them apart.
        super.onDenied();
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(445, "permission onDenied"));
        Permission.this.callback(actionResponse, req.callbackId);
      }

      @Override
      public void onNeverAsk() {
        super.onNeverAsk();
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR,
          Plugin.buildErrorResult(445, "permission onNeverAsk"));
        Permission.this.callback(actionResponse, req.callbackId);
      }
    });
    // The deferred response leaves the real answer to the callback methods above, each of which
    // answers with req.callbackId.
    return ActionResponse.furtherResponse();
  }


}
