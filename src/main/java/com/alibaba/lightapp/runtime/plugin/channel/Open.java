/*
 * Opens a user's profile for an emplId. The corp id comes from the page's corp session when one
 * exists, and an explicit corpId that differs from it is rejected. The corp is mapped to an org
 * id, the emplId is resolved to uids through ContactInterface, and the first uid's profile is
 * shown, with the answer sent asynchronously.
 */
package com.alibaba.lightapp.runtime.plugin.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.CorpSessionManager;
import unnamed.DataCallback;

public class Open extends Plugin {

    @PluginAction(async = false)
    public ActionResponse profile(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        try {
            // emplId is required; if it is missing, the JSONException is returned as an error at
            // the catch below.
            String emplId = req.args.getString("emplId");
            CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
            String sessionCorpId = null;
            if (session != null) {
                sessionCorpId = session.corpId;
            }
            String argCorpId = req.args.optString("corpId", "");
            // Example: session corp "A" with argument "B", or with no argument (""), is rejected
            // with code 8 and the argument value; with no session, the argument is used even when
            // empty.
            if (sessionCorpId != null && !TextUtils.equals(sessionCorpId, argCorpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, argCorpId));
            }
            String corpId = sessionCorpId != null ? sessionCorpId : argCorpId;
            long orgId = ContactInterface.getInstance().getOrgIdByCorpId(corpId);
            // The lookup takes a list, so the single emplId is wrapped in a one-element list.
            List<String> emplIds = new ArrayList<>();
            emplIds.add(emplId);
            ContactInterface.getInstance().getUidListByOrgIdAndStaffId(orgId, emplIds, new com.alibaba.android.dingtalkbase.rpc.ApiEventListener<List<Long>>() {
                @Override
                public void onDataReceived(List<Long> response) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    // Only the first returned uid is used; a null or empty list is answered as an
                    // invalid emplId.
                    if (response == null || response.isEmpty()) {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                                4, "invalid emplId")), req.callbackId);
                        return;
                    }

                    (ContactInterface.getInstance()).showUserProfile((Activity) getContext(), response.get(0));

                    callback(new ActionResponse(ActionResponse.Status.OK), req.callbackId);
                }

                @Override
                public void onProgress(Object attachment, int progress) {
                    // do nothing;
                }

                @Override
                public void onException(String code, String reason) {
                    // Only the reason reaches the caller; the error code is not passed on.
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                            4, reason)), req.callbackId);
                }
            });
            // The answer is sent from the listener once the uid lookup finishes.
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }

    }
}
