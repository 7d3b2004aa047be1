/*
 * Exposes three synchronous actions to light-app pages around organization creation. Two of them
 * read the most recently created organization from the contact module and return chosen fields as
 * a JSON object. The third navigates to the home page once creation has succeeded. The two read
 * actions share the same lookup but use different key names for the name fields and report a JSON
 * failure differently.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.CreateNewOrgInfo;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钉钉创建组织插件
 *
 */
public class CreateOrg extends Plugin {
    /**
     * Checked at the top of every method: when the runtime reports an override for the method's
     * key, the call is handed to it with the arguments packed into an array, and the body below
     * does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Only this value of the request's type argument triggers navigation in successJump; any other
     * value, or a missing one, returns OK without moving.
     */
    private static final String JUMP_TYPE_2 = "workTab";

    @PluginAction(async = false)
    public ActionResponse industryInfo(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73025")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73025", new Object[]{this, request});
        }
        // A null result, meaning no creation is recorded, yields an empty JSON object with status
        // OK rather than an error.
        CreateNewOrgInfo info = ContactInterface.getInterfaceImpl().getLastNewCreateOrgInfo();
        JSONObject tli = new JSONObject();
        try {
            if (info != null) {
                tli.put("name", info.orgName);
                tli.put("orgId", info.orgId);
                tli.put("corpId", info.corpId);
                IndustryObject industryObject = info.industryObject;
                // Industry keys are added only when an industry object is present, so callers must
                // treat industryCode and industryDesc as optional.
                if (industryObject != null) {
                    tli.put("industryCode", industryObject.code);
                    tli.put("industryDesc", info.industryObject.name);
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only traced; the response still reports OK with whatever keys were
            // put before the failure.
            TraceUtils.trace("lightapp", e.getMessage());
        }
        return new ActionResponse(ActionResponse.Status.OK, tli);
    }

    @PluginAction(async = false)
    public ActionResponse lastCreateOrgInfo(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73030")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73030", new Object[]{this, request});
        }
        CreateNewOrgInfo info = ContactInterface.getInterfaceImpl().getLastNewCreateOrgInfo();
        JSONObject tli = new JSONObject();
        try {
            if (info != null) {
                tli.put("orgName", info.orgName);
                tli.put("orgId", info.orgId);
                tli.put("corpId", info.corpId);
                tli.put("province", info.province);
                tli.put("city", info.city);
                tli.put("scale", info.scale);
                IndustryObject industryObject = info.industryObject;
                if (industryObject != null) {
                    tli.put("industryCode", industryObject.code);
                    tli.put("industryName", info.industryObject.name);
                }
            }
        } catch (JSONException e) {
            TraceUtils.trace("lightapp", e.getMessage());
            // Unlike industryInfo, a JSON failure here replaces the partial object with an error
            // result carrying code 3 and the exception message.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        return new ActionResponse(ActionResponse.Status.OK, tli);
    }

    @PluginAction(async = false)
    public ActionResponse successJump(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73034")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73034", new Object[]{this, request});
        }

        String type = "";
        if (request != null && request.args != null) {
            type = request.args.optString("type");
        }
        if (JUMP_TYPE_2.equals(type)) {
            ContactInterface.getInterfaceImpl().getLastNewCreateOrgInfo();
            Bundle bundle = new Bundle();
            // The home page receives to_page set to to_contact; the plugin's context is cast to
            // Activity for this call, so a non-Activity context would throw ClassCastException.
            bundle.putString("to_page", "to_contact");
            MainModuleInterface.getInterfaceImpl().nav2HomePage((Activity) getContext(), bundle);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
