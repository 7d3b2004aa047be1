/*
 * Gives a page two synchronous actions about a corporation. infoExist reports whether IMInterface
 * has a channel id for a corpId. openPage opens the apply-list screen or the QR-share screen of
 * ContactInterface, chosen by name. Both answer directly with an ActionResponse. They use error
 * code 8 for a missing corpId and 3 for other bad input.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends Plugin {

    /**
     * These are the only page values openPage accepts; any other non-empty value gets "page is
     * wrong".
     */
    public static final String APPLY_LIST = "applyList";
    public static final String QR_SHARE = "qrShare";

    @PluginAction(async = false)
    public ActionResponse infoExist(final ActionRequest req) {
        String corpId = req.args.optString("corpId");
        ActionResponse response;
        // A missing corpId also arrives as an empty string, so both cases fail with code 8 and the
        // empty corpId as the message.
        if (TextUtils.isEmpty(corpId)) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, corpId));
        } else {
            try {
                JSONObject result = new JSONObject();
                // A channel id of 0 means no channel. For example, id 0 gives {"exist":false} and
                // any other id gives {"exist":true}.
                result.put("exist", (IMInterface.getInstance().getChannelId(corpId) != 0 ));
                response = new ActionResponse(ActionResponse.Status.OK, result);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failure to build the result JSON is reported as code 3.
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, corpId));
            }
        }
        return response;
    }

    @PluginAction(async = false)
    public ActionResponse openPage(final ActionRequest req) {
        String corpId = req.args.optString("corpId");
        String page = req.args.optString("page");
        ActionResponse response;
        if (TextUtils.isEmpty(page)) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "page cannot be null"));
        } else if (APPLY_LIST.equals(page)) {
            // applyList ignores corpId but needs the context to be an Activity for the cast.
            ContactInterface.getInstance().showApplyList((android.app.Activity) getContext());
            response = new ActionResponse(ActionResponse.Status.OK);
        } else if (QR_SHARE.equals(page)) {
            // qrShare is the only page that needs corpId; without it the answer is code 8.
            if (TextUtils.isEmpty(corpId)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "corpId cannot be null"));
            } else {
                ContactInterface.getInstance().showQrShare(getContext(), corpId);
                response = new ActionResponse(ActionResponse.Status.OK);
            }
        } else {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "page is wrong"));
        }

        return response;
    }

}
