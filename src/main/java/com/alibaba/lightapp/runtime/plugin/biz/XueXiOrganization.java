/*
 * Exposes a JS API action that returns the corpId kept in the user's preferences under
 * "org_corpId", wrapped as {"corpId": value}.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与组织相关信息。
 */
public class XueXiOrganization extends Plugin {
  private static transient /* synthetic */  IpChange $ipChange;

  /**
   * 获取当前corpId
   */
  @PluginAction(async = true)
  public ActionResponse getCorpId(ActionRequest request) {
    if(AndroidInstantRuntime.support($ipChange, "70524")){
      return (ActionResponse)$ipChange.ipc$dispatch("70524", new Object[]{this,request});
    }

    JSONObject result = new JSONObject();
    try {
      // An empty string comes back when no corpId has been stored, so the action still succeeds;
      // an error response is built only if the JSON put fails.
      result.put("corpId", PreferenceUtils.getUserString("org_corpId",""));
    } catch (JSONException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
    }
    return new ActionResponse(ActionResponse.Status.OK, result);
  }
}
