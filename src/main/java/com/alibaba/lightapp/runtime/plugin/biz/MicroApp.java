/*
 * Exposes two synchronous page actions. One lists an organization's micro apps whose localtion
 * flag has its lowest bit set, as a JSON array of ids, icon URL and localized names. The other
 * resolves an app by agent id, falls back to corp id plus app id, and opens its page from the
 * hosting Activity. Both return their ActionResponse directly rather than through a callback, and
 * errors carry numeric codes from buildErrorResult.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CorpSessionManager;

public class MicroApp extends Plugin {

    /**
     * Returns OK with a possibly empty array when corpId is present and agrees with the corp bound
     * to the calling page; otherwise returns ERROR with code 8.
     */
    @PluginAction(async = false)
    public ActionResponse visualList(ActionRequest req) {

        ActionResponse ariver_resp = null;
        // The session is found from the calling page's URL. When there is no session, or it has no
        // corpId, the mismatch check is skipped and any requested corpId is accepted.
        CorpSessionManager.CorpSession cSession = CorpSessionManager.getInstance().getSessionByUrl(req.url);
        if (req.args.has("corpId")) {
            String corpId = req.args.optString("corpId");
            if (cSession != null && cSession.corpId != null && !cSession.corpId.equals(corpId)) {
                ariver_resp = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
            } else {
                // A null organization result still produces OK with an empty array rather than an
                // error.
                OrgMicroAPPObject orgMicroAPPObject = OAInterface.getInstance().getOrgAppByCorpId(corpId);
                JSONArray array = new JSONArray();
                if (orgMicroAPPObject != null) {
                    List<MicroAPPObject> microAPPObjects = orgMicroAPPObject.microAPPList;
                    if (microAPPObjects != null) {
                        for (MicroAPPObject microAPPObject : microAPPObjects) {
                            // Only entries whose localtion has bit 0 set are listed. For example,
                            // 3 (binary 11) is included and 2 (binary 10) is skipped.
                            if (microAPPObject != null && (microAPPObject.localtion & 1) > 0) {
                                JSONObject js = new JSONObject();
                                // A failure while building one entry is logged and only that entry
                                // is dropped, so the rest of the list is still returned.
                                try {
                                    js.put("agentId", microAPPObject.agent);
                                    js.put("appId", microAPPObject.appId);
                                    // The stored icon media id is turned into a URL the page can
                                    // load.
                                    js.put("icon", MediaIdManager.convertToUrl(microAPPObject.icon));
                                    js.put("name", microAPPObject.name);
                                    js.put("nameZhCn", microAPPObject.nameZhCn);
                                    js.put("nameEnUs", microAPPObject.nameEnUs);
                                    js.put("nameJaJp", microAPPObject.nameJaJp);
                                    js.put("nameZhTw", microAPPObject.nameZhTw);
                                    array.put(js);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }

                ariver_resp = new ActionResponse(ActionResponse.Status.OK, array);
            }
        } else {
            ariver_resp = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: null"));
        }
        return ariver_resp;
    }


    /**
     * Lookup goes by agentId first, then by corpId plus appId. Returns OK once the open call is
     * issued, ERROR 3 when the plugin context is not an Activity, and ERROR 16 when neither lookup
     * finds an app.
     */
    @PluginAction(async = false)
    public ActionResponse openApp(final ActionRequest req) {
        ActionResponse ariver_resp = null;
        // optString gives an empty string for a missing key, so the agentId lookup runs even when
        // the page sent none.
        String agentId = req.args.optString("agentId");
        String corpId = req.args.optString("corpId");
        String appId = req.args.optString("appId");
        MicroAPPObject openMicroAPP = OAInterface.getInstance().getAppByAgentId(agentId);
        //按agentId找不到应用时，按corpId和appId查找（未提供corpId则使用当前组织）
        if (openMicroAPP == null) {
            if (TextUtils.isEmpty(corpId)) {
                long orgId = OAInterface.getInstance().getLastSyncTime(getContext());
                corpId = OAInterface.getInstance().getCorpIdByOrg(orgId);
            }
            // Reached only when the agentId lookup found nothing. corpId here is either the
            // request value or the one resolved for the current organization just above.
            openMicroAPP = OAInterface.getInstance().getAppByCorpAndId(corpId, appId);
        }
        if (openMicroAPP != null) {
            String appUrl = OAInterface.getInstance().getAppUrl(openMicroAPP);
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                // When the app was found by agentId, corpId is passed exactly as the request sent
                // it, possibly empty, because the fallback resolution above did not run.
                OAInterface.getInstance().openAppPageWithRewriter((Activity) context, appUrl, null, null, openMicroAPP, corpId);
                ariver_resp = new ActionResponse(ActionResponse.Status.OK);
            } else {
                ariver_resp = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid context!"));
            }
        } else {
            ariver_resp = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "no such app!"));
        }
        return ariver_resp;
    }
}
