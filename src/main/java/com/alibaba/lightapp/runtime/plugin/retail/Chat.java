/*
 * Opens a chat with an organisation member who is named by a staff id and a corp id. open checks
 * the arguments and resolves the corp to an org id synchronously, returning errors directly. It
 * then asks MemberIService for the member asynchronously. The callback looks up the conversation
 * id between the current user and that member and opens the conversation page. Results after the
 * lookup go through success or fail with req.callbackId, which is why the method returns
 * furtherResponse.
 */
package com.alibaba.lightapp.runtime.plugin.retail;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.util.NavConversationParam;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.MemberIService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppContextHolder;
import unnamed.LoadCallback;
import unnamed.MemberModel;
import unnamed.ServiceLocator2;

public class Chat extends Plugin {

    @PluginAction(async = false)
    public ActionResponse open(final ActionRequest req) {
        try {
            // getString throws JSONException when a key is missing, which the catch below reports
            // with code 2; an empty string passes getString but is rejected by the checks that
            // follow.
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
                // An unknown corp fails synchronously, before any member lookup starts.
                return new ActionResponse(ActionResponse.Status.ERROR, "corpId is invalide");
            }
            long orgId = appObject.orgId;
            List<String> staffIds = new ArrayList<String>();
            // The service takes a batch of staff ids, so the single id goes into a one-element
            // list and only the first returned member is used.
            staffIds.add(userId);
            MemberIService memberIService = ServiceLocator2.get(MemberIService.class);
            memberIService.getMemberByStaffIds(orgId, staffIds,new LoadCallback<List<MemberModel>>(){
                public void onLoadSuccess(List<MemberModel> members){
                    if (members == null || members.isEmpty()) {
                        String msg = DDStringBuilderProxy.getDDStringBuilder().append("reason: uid null").toString();
                        // Code 3 marks failures found after the lookup, apart from code 2 for
                        // unreadable arguments.
                        fail(Plugin.buildErrorResult(3,msg), req.callbackId);
                        return;
                    }
                    MemberModel member = members.get(0);
                    long uid = member.uid;


                    long currentUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
                    String cid = IMInterface.getInstance().getConversationIdByUids(currentUid,uid, false);
                    // An empty conversation id is reported as a failure instead of opening a page.
                    if (TextUtils.isEmpty(cid)){
                        fail(Plugin.buildErrorResult(3, "cid null"), req.callbackId);
                        return;
                    }

                    NavConversationParam param = new NavConversationParam.Builder().setCid(cid)
                            .setBurnChat(false).setTag(16).setForceUpdateTag(true).build();
                    IMInterface.getInstance().navToConversationPage(getContext(), param, null, false);
                    // Success is reported as soon as navigation has been requested; the page
                    // opening is not awaited.
                    success(req.callbackId);

                }

                public void onException(String code, String reason, Throwable exception) {
                    // The parts are joined with no separator, so code "500" and reason "timeout"
                    // give "code:500reason:timeout".
                    String msg = DDStringBuilderProxy.getDDStringBuilder().append("code:").append(code).append("reason:").append(reason).toString();
                    fail(Plugin.buildErrorResult(3,msg), req.callbackId);
                }
            } );
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }

        // Reached only once the lookup has started; the outcome is delivered later through
        // req.callbackId.
        return ActionResponse.furtherResponse();
    }

}
