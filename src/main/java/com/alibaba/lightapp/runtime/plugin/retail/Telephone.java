/*
 * Places a phone call to an organisation member who is named by a staff id and a corp id. call
 * validates the arguments and maps the corp to an org id synchronously, returning errors directly.
 * It then fetches the member asynchronously through MemberIService and hands the member's uid to
 * TelConfInterface. Outcomes after the lookup go through success or fail with req.callbackId, and
 * the method itself returns furtherResponse.
 */
package com.alibaba.lightapp.runtime.plugin.retail;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.MemberIService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadCallback;
import unnamed.MemberModel;
import unnamed.ServiceLocator2;

public class Telephone extends Plugin {

    @PluginAction(async = true)
    public ActionResponse call(final ActionRequest req) {
        try {
            // A missing key makes getString throw JSONException, which is caught below; empty
            // values are caught by the checks that follow.
            final String userId = req.args.getString("userId");
            final String corpId = req.args.getString("corpId");
            if (TextUtils.isEmpty(userId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "userId is null");
            }
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "corpId is null");
            }

            //获取组织信息
            OrgMicroAPPObject appObject = OAInterface.getInstance().getOrgAppByCorpId(corpId);
            if (appObject == null){
                return new ActionResponse(ActionResponse.Status.ERROR, "corpId is invalide");
            }
            long orgId = appObject.orgId;
            List<String> staffIds = new ArrayList<String>();
            // A one-element batch for the lookup; only the first member returned is used.
            staffIds.add(userId);
            MemberIService memberIService = ServiceLocator2.get(MemberIService.class);
            memberIService.getMemberByStaffIds(orgId, staffIds, new LoadCallback<List<MemberModel>>(){
                public void onLoadSuccess(List<MemberModel>members){
                    if (members == null || members.isEmpty()) {
                        String msg = DDStringBuilderProxy.getDDStringBuilder().append("reason: uid null").toString();
                        fail(Plugin.buildErrorResult(3,msg), req.callbackId);
                        return;
                    }
                    MemberModel member = members.get(0);
                    long uid = member.uid;
                    // makeCall needs an Activity; if the plugin's context is any other kind, the
                    // request fails with code 3 and no call is placed.
                    if (getContext() instanceof Activity) {
                        TelConfInterface.getInstance().makeCall((Activity)getContext(), corpId, uid);
                        JSONObject result = new JSONObject();
                        // Success carries an empty JSON object and is sent right after makeCall
                        // returns.
                        success(result, req.callbackId);
                    }else{
                        String msg = DDStringBuilderProxy.getDDStringBuilder().append("reason: context not activity").toString();
                        fail(Plugin.buildErrorResult(3,msg), req.callbackId);
                    }

                }

                public void onException(String code, String reason, Throwable exception) {
                    // Parts are joined with no separator, such as "code:500reason:timeout".
                    String msg = DDStringBuilderProxy.getDDStringBuilder().append("code:").append(code).append("reason:").append(reason).toString();
                    fail(Plugin.buildErrorResult(3,msg), req.callbackId);
                }
            } );
        } catch (JSONException e) {
            e.printStackTrace();
            // This error carries only the ERROR status, with no code or message.
            return new ActionResponse(ActionResponse.Status.ERROR);
        }

        // Returned once the asynchronous lookup has started; the caller waits for the callback
        // result.
        return ActionResponse.furtherResponse();
    }

}
