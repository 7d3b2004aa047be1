/*
 * Exposes organisation app lookups and sync triggers as plugin actions for pages running in the
 * light-app runtime. checkInstalled and queryInfo both resolve a corpId the same way: a corp
 * session found for the page URL takes priority, and an argument that contradicts it is rejected.
 * They then match requested IDs against the organisation's micro-app list from OAInterface and
 * return JSON. updateOATopic and triggerSync start background refreshes and are each rate limited.
 * triggerSync keeps its own last-call timestamp in this instance.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUrlResolver;
import unnamed.CorpSessionManager;
import unnamed.ServiceLocator;
import unnamed.SyncManager;

public class MicroApp extends Plugin {

    public static final String     ARGS_KEY_CORP_ID     = "corpId";
    public static final String     ARGS_KEY_APP_IDS     = "appIds";
    public static final String     ARGS_KEY_AGENT_IDS   = "agentIds";

    public static final String     JSON_KEY_APP_INFOS   = "appInfos";
    public static final String     JSON_KEY_AGENT_INFOS = "agentInfos";
    public static final String     JSON_KEY_APP_ID      = "appId";
    public static final String     JSON_KEY_AGENT_ID    = "agentId";
    public static final String      JSON_KEY_LOCATION    = "location";

    //多次连续调用同步，间隔不低于10s
    private static final long INTERVAL_TIME = 10 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns {"installed": {"<appId>": {"url": ...}}} for each requested appId found in the
     * organisation's app list; IDs that are not found are simply left out of the map.
     */
    @PluginAction(async = false)
    public ActionResponse checkInstalled(ActionRequest req) {
        String argCorpId = req.args.optString(ARGS_KEY_CORP_ID, "");
        String innerCorpId = null;
        // The session is looked up by the calling page's URL, so the page's own context decides
        // which organisation is allowed.
        CorpSessionManager.CorpSession corpSession = CorpSessionManager.getInstance().getSession(req.url);
        if (corpSession != null) {
            innerCorpId = corpSession.corpId;
        }
        final String validCorpId; // innerCorpId == null时则以参数里的corpId为准; 否则认为innerCorpId与argCorpId不相等时为非法
        if (innerCorpId == null) {
            validCorpId = argCorpId;
        } else if (TextUtils.equals(innerCorpId, argCorpId)) {
            validCorpId = innerCorpId;
        } else {
            // Example: session corpId "A" with argument "B" gives error 8; no session with
            // argument "B" continues with "B".
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + argCorpId));
        }

        try {
            // getJSONArray throws when appIds is missing or not an array, which ends in the
            // error-3 response below; getInt later throws the same way for a non-numeric element.
            JSONArray appIdsJsonArray = req.args.getJSONArray(ARGS_KEY_APP_IDS);
            JSONObject res = new JSONObject();
            OAInterface dataSource = OAInterface.getInstance();
            OrgMicroAPPObject orgObj = dataSource.getOrgAppByCorpId(validCorpId);
            if (orgObj != null ) {
                List<MicroAPPObject> appList = orgObj.microAPPList;
                if(appList != null && appList.size() > 0){
                    // Requested IDs are the outer loop, so a duplicated ID is matched again and
                    // rewrites the same key in res.
                    for (int i = 0; i < appIdsJsonArray.length(); i++) {
                        int appId = appIdsJsonArray.getInt(i);
                        for (MicroAPPObject appObj : appList) {
                            if (appId == appObj.appId) {
                                String appUrl = dataSource.getAppUrl(appObj);
                                // A non-empty resolved jump URL wins; otherwise the raw app URL is
                                // URL-decoded as UTF-8.
                                String realUrl = AppUrlResolver.getJumpUrl(appUrl);

                                JSONObject property = new JSONObject();
                                if (!TextUtils.isEmpty(realUrl)) {
                                    property.put("url", realUrl);
                                } else {
                                    // If decoding throws, the entry is still added below, only
                                    // without a url property.
                                    try {
                                        property.put("url", URLDecoder.decode(appUrl, "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The key is the string form of the integer, e.g. 123 becomes
                                // "123"; break stops at the first matching app.
                                res.put(String.valueOf(appId), property);
                                break;
                            }
                        }
                    }
                }
            }
            JSONObject resResult = new JSONObject();
            resResult.put("installed", res);
            ActionResponse ret = new ActionResponse(ActionResponse.Status.OK, resResult);
            // optBoolean yields false when refreshTopic is absent.
            boolean isNeedRefreshTopic = req.args.optBoolean("refreshTopic");

            // The OK response is already built, so this config refresh only affects later calls,
            // not this result.
            if (res.length() <= 0 && isNeedRefreshTopic) {
                MainModuleInterface mainModule = ServiceLocator.getInstance().get(MainModuleInterface.class);
                mainModule.updateOAConfig();
            }
            return ret;
        } catch (JSONException e) {
            JSONObject jsonObject = buildErrorResult(3, e.getMessage());
            ActionResponse ret = new ActionResponse(ActionResponse.Status.ERROR, jsonObject);
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * Refreshes the organisation config when the interval check for this action name passes, and
     * returns OK at once without waiting for the refresh.
     */
    @PluginAction(async = false)
    public ActionResponse updateOATopic(ActionRequest req) {
        ActionResponse resp = null;
        if (isOutIntervalTime("updateOATopic")) {
            MainModuleInterface module = MainModuleInterface.getInstance();
            module.updateOAConfig();
            resp =  new ActionResponse(ActionResponse.Status.OK);
        } else {
            // Calls that come too soon get error 444 and trigger no refresh.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(444, "invoke too fast"));
        }
        return resp;
    }

    /**
     * 查询应用信息
     * 参数：corpId、appIds、agentIds
     * 返回：
     * appInfos：[{appId, location}]
     * agentInfos：[{agentId, location}]
     */
    @PluginAction(async = false)
    public ActionResponse queryInfo(ActionRequest req) {
        // The domain check runs only when the URL has a host; a URL with an empty host goes
        // straight to the corpId check.
        Uri uri = Uri.parse(req.url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            if (!host.endsWith(".dingtalk.com") && !host.endsWith(".dingtalkapps.com")) {
                // Hosts outside the two allowed domain suffixes are reported as unauthorized and
                // rejected with error 7.
                AlarmManager.getInstance().warnUnauthorized();
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(7, "Wrong Domain"));
            }
        }
        String argCorpId = req.args.optString(ARGS_KEY_CORP_ID, "");
        String innerCorpId = null;
        CorpSessionManager.CorpSession corpSession = CorpSessionManager.getInstance().getSession(req.url);
        if (corpSession != null) {
            innerCorpId = corpSession.corpId;
        }
        final String validCorpId; // innerCorpId == null时则以参数里的corpId为准; 否则认为innerCorpId与argCorpId不相等时为非法
        if (innerCorpId == null) {
            validCorpId = argCorpId;
        } else if (TextUtils.equals(innerCorpId, argCorpId)) {
            validCorpId = innerCorpId;
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + argCorpId));
        }

        try {
            // Both arrays are required: a missing key throws JSONException and yields error 3.
            JSONArray appIdArray = req.args.getJSONArray(ARGS_KEY_APP_IDS);
            JSONArray agentIdArray = req.args.getJSONArray(ARGS_KEY_AGENT_IDS);

            JSONArray appInfoArray = new JSONArray();
            JSONArray agentInfoArray = new JSONArray();
            OAInterface dataSource = OAInterface.getInstance();
            OrgMicroAPPObject orgObj = dataSource.getOrgAppByCorpId(validCorpId);

            if(appIdArray != null && orgObj != null){
                List<MicroAPPObject> appList = orgObj.microAPPList;
                if(appList != null && appList.size() > 0){
                    // The app list is the outer loop, so output order follows the organisation's
                    // app list. Each app adds at most one appInfo and one agentInfo entry, even
                    // when an ID is requested twice.
                    for(MicroAPPObject microAPPObject:appList){

                        for(int i = 0; i< appIdArray.length(); i++){
                            String appId = appIdArray.getString(i);
                            // IDs are compared as strings, so a numeric 123 and the string "123"
                            // in the request both match appId 123.
                            if(!TextUtils.isEmpty(appId) && appId.equals(String.valueOf(microAPPObject.appId))){
                                //找到了
                                JSONObject resultObj = new JSONObject();
                                resultObj.put(JSON_KEY_APP_ID, String.valueOf(microAPPObject.appId));
                                resultObj.put(JSON_KEY_LOCATION, microAPPObject.localtion);
                                appInfoArray.put(resultObj);
                                break;
                            }
                        }
                        // The agent search runs separately from the app search, so one app can
                        // appear in both result arrays.
                        for(int i = 0; i< agentIdArray.length(); i++){
                            String agentId = agentIdArray.getString(i);
                            if(!TextUtils.isEmpty(agentId) && agentId.equals(String.valueOf(microAPPObject.agent))){
                                //找到了
                                JSONObject resultObj = new JSONObject();
                                resultObj.put(JSON_KEY_AGENT_ID, String.valueOf(microAPPObject.agent));
                                resultObj.put(JSON_KEY_LOCATION, microAPPObject.localtion);
                                agentInfoArray.put(resultObj);
                                break;
                            }
                        }
                    }
                }
            }

            // Both keys are always present; with no organisation or no apps they hold empty
            // arrays.
            JSONObject res = new JSONObject();
            res.put(JSON_KEY_APP_INFOS, appInfoArray);
            res.put(JSON_KEY_AGENT_INFOS, agentInfoArray);

            ActionResponse ret = new ActionResponse(ActionResponse.Status.OK, res);
            return ret;
        } catch (JSONException e) {
            JSONObject jsonObject = buildErrorResult(3, e.getMessage());
            ActionResponse ret = new ActionResponse(ActionResponse.Status.ERROR, jsonObject);
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * 触发数据同步
     */
    @PluginAction(async = false)
    public ActionResponse triggerSync(final ActionRequest req) {
        // The success and failure results are sent later through req.callbackId from the sync
        // callback.
        if (canCallTiggerSync()) {
            SyncManager.getInstance().sync(new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    success(req.callbackId);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    fail(buildErrorResult(errorCode, errorMsg), req.callbackId);
                    RuntimeTrace.trace("JsApi", req.url, "tiggerSync", "errorCode=", errorCode, "errorMsg=", errorMsg);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            });
        } else {
            // A rejected call reports failure through the same callback channel and leaves the
            // stored timestamp unchanged.
            fail("call frequently , The interval time is greater than 10 seconds.", req.callbackId);
            RuntimeTrace.trace("JsApi", req.url, "tiggerSync", "errorMsg=", "call frequently , The interval time is greater than 10 seconds.");
        }
        // Returned at once for both branches; the JS side receives the real result only through
        // the callback.
        return ActionResponse.furtherResponse();
    }

    /**
     * Time of the last call that was allowed through, in epoch milliseconds; it starts at 0, so
     * the first call always passes.
     */
    private    long mTiggerSyncTime;
    private boolean canCallTiggerSync(){
        long now = System.currentTimeMillis();
        // The timestamp is updated as soon as a call is allowed, before the sync runs, so a failed
        // sync still blocks calls for 10 s. Example: allowed at t, rejected at t+4000, allowed
        // again at t+10000.
        if (now - mTiggerSyncTime >= INTERVAL_TIME) {
            mTiggerSyncTime = now;
            return  true;
        } else {
            return  false;
        }
    }


}
