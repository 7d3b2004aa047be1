/*
 * Answers a page's getAvatar request with each requested employee's staff id, name and avatar URL.
 * The corp is taken from the request or, when the request has none, from the page session, and a
 * request corpId that differs from the session's is refused. The staff ids are resolved in one
 * async UserDataProxy lookup, whose result goes to the request's callback id. getUrlFromMediaId
 * turns each avatar media id into a URL for the requested size.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data extends Plugin {
    private static transient IpChange $ipChange;

    /**
     * Media-id URIs go through MediaIdManager with the size. A non-empty plain URL with a dot and
     * a non-empty size is rebuilt by StringUtils.getAppendString from the URL, "_", the size and
     * the text from its last dot, e.g. ".jpg" for "a/b.jpg". In every other case the input comes
     * back unchanged.
     */
    private String getUrlFromMediaId(String originUrl, String size) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67190")) {
            return (String) change.ipc$dispatch("67190", new Object[]{this, originUrl, size});
        } else if (MediaIdManager.isMediaIdUri(originUrl)) {
            try {
                // If encoding fails, the exception is logged and the original media-id string is
                // returned.
                originUrl = MediaIdManager.transferToHttpWithParas(originUrl, size, false);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(originUrl)) {
            int lastPoint = originUrl.lastIndexOf(".");
            if (lastPoint != -1 && !TextUtils.isEmpty(size)) {
                originUrl = StringUtils.getAppendString(originUrl, "_", size, originUrl.substring(lastPoint));
            }
        }

        return originUrl;
    }

    /**
     * Errors found up front (corpId mismatch) and the no-users case return synchronously;
     * otherwise it returns furtherResponse and replies through callback.
     */
    @PluginAction(async = true)
    public ActionResponse getAvatar(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "67183")) {
            return (ActionResponse) change.ipc$dispatch("67183", new Object[]{this, req});
        } else {
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(req.url);
            String corpId;
            // An explicit corpId must equal the session's corp id when the session has one, else
            // error 8. Without corpId the session's id is used, or "" when no session corp id
            // exists.
            if (req.args.has("corpId")) {
                corpId = req.args.optString("corpId");
                if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
                }
            } else {
                if (session != null && session.getCorpId() != null) {
                    corpId = session.getCorpId();
                } else {
                    corpId = "";
                }
            }

            JSONArray jsonArray = req.args.optJSONArray("users");
            final List<String> users = new ArrayList<>();
            if (jsonArray != null) {
                // Entries that fail getString are logged and skipped, so the lookup may receive
                // fewer ids than the page sent.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        users.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A missing users array answers OK with an empty array and no lookup; an empty array
            // still goes to the proxy.
            if (jsonArray == null) {
                return new ActionResponse(ActionResponse.Status.OK, new JSONArray());
            }
            final String jsapiCorpId = corpId;
            if (jsonArray != null) {
                ProxyFactory2.get(UserDataProxy.class).getUidEmployeListMapByCorpIdAndStaffId(jsapiCorpId, users, new ProxyCallback2<HashMap<Long, OrgEmployeeObject>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(HashMap<Long, OrgEmployeeObject> employeObjectHashMap) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "67166")) {
                            change.ipc$dispatch("67166", new Object[]{this, employeObjectHashMap});
                        } else {
                            // An absent size reads as "", which leaves plain URLs unchanged and is
                            // passed as-is for media-id URIs.
                            final String intentSize = req.args.optString("size");
                            // Output follows the result map's value order, not the order of users,
                            // and ids the lookup did not return are simply absent.
                            Collection<OrgEmployeeObject> employeObjectCollection = employeObjectHashMap.values();
                            JSONArray jsonArray = new JSONArray();

                            for (OrgEmployeeObject object : employeObjectCollection) {
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("userId", object.orgStaffId);
                                    String url = getUrlFromMediaId(object.orgAvatarMediaId, intentSize);
                                    jsonObject.put("avatar", url);
                                    jsonObject.put("name", object.orgUserName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                jsonArray.put(jsonObject);
                            }

                            ActionResponse okResponse = new ActionResponse(ActionResponse.Status.OK, jsonArray);
                            callback(okResponse, req.callbackId);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "67159")) {
                            change.ipc$dispatch("67159", new Object[]{this, errorCode, errorMsg});
                        } else {
                            // Lookup failures reach the page as error 4 with the proxy's message;
                            // the error code is not forwarded.
                            callback(new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, errorMsg)), req.callbackId);
                        }
                    }
                });
            }

            return ActionResponse.furtherResponse();
        }
    }
}
