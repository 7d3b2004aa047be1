/*
 * Exposes native actions to the light-app runtime: a region picker, cell-tower collection, DNS
 * lookup, request signing and device checks through the SecurityGuard SDK, org/corp id conversion,
 * a feature-switch check and a rating dialog. Actions that finish later return furtherResponse()
 * at once and reply through callback, success or fail with the request's callbackId. Other actions
 * return their result directly. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, carries the picker screens' results back to the two stored callback ids. Every method
 * first asks AndroidInstantRuntime whether $ipChange handles its key; if it does, the call goes to
 * $ipChange and the method's own body is skipped.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.amap.location.collection.AmapCell;
import com.amap.location.collection.CellCollector;
import com.amap.location.collection.CellPart;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util extends Plugin {
    /**
     * Static hook shared by all instances. When AndroidInstantRuntime.support reports it for a
     * method key, that method's call is forwarded through ipc$dispatch with the receiver and
     * arguments packed into an Object array.
     */
    private static transient IpChange $ipChange;

    /**
     * Set as the appKey of the parameter context that encryData passes to signRequest.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Created by registerReceiver; stays null if that never ran, which unregisterReceiver checks
     * for.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Written by chooseRegion and read when a "selector_region" broadcast arrives, not when the
     * action is called. A second chooseRegion call before the broadcast replaces the first id, so
     * only the newer request gets the answer.
     */
    private String mChooseRegionCallbackId;
    /**
     * Read and then reset to "" by the receiver's industry branch. The reply carries industry data
     * only when this id is non-empty and the broadcast holds an IndustryObject.
     */
    private String mChooseIndustryCallbackId;

    /**
     * Builds one receiver for both picker results and registers it with the LocalBroadcastManager
     * for this plugin's context. Called from onCreate.
     */
    private void registerReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74355")) {
            ipChange.ipc$dispatch("74355", new Object[]{this});
            return;
        }
        mReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74269")) {
                    ipChange.ipc$dispatch("74269", new Object[]{this, context, intent});
                    return;
                }
                // A null intent is ignored, so no callback is sent and the stored ids stay as they
                // are.
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if ("action_key_select_org_type".equals(action)) {
                    // Returns null when the extra is absent, and the reply then falls back to a
                    // plain OK with no data.
                    IndustryObject industryObject = (IndustryObject) intent.getSerializableExtra("action_key_selected_org_industry");
                    ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK);
                    // Both checks must pass for the reply to carry data. Otherwise the plain OK
                    // built above is what gets sent.
                    if (industryObject != null && !TextUtils.isEmpty(Util.this.mChooseIndustryCallbackId)) {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("code", industryObject.code);
                            jSONObject.put("name", industryObject.name);
                            jSONObject.put("icon", industryObject.mediaId);
                            actionResponse = new ActionResponse(ActionResponse.Status.OK, jSONObject);
                        } catch (JSONException e) {
                            // The JSONException becomes an error reply with code 3 instead of OK.
                            actionResponse = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
                        }
                    }
                    // The reply is sent whether or not data was attached. The id is then cleared,
                    // so a later broadcast of this action calls back with "" rather than reusing a
                    // finished request.
                    Util.this.callback(actionResponse, Util.this.mChooseIndustryCallbackId);
                    Util.this.mChooseIndustryCallbackId = "";
                } else if ("selector_region".equals(action)) {
                    // Any of these three extras may be null. A null put removes the key from the
                    // JSON object, so absent extras become absent fields.
                    String region = intent.getStringExtra("region_key");
                    String regionName = intent.getStringExtra("regionName");
                    String regionFullName = intent.getStringExtra("regionFullName");
                    ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK);
                    // Unlike the industry branch, the data is attached whenever a callback id is
                    // pending, even if every extra is missing.
                    if (!TextUtils.isEmpty(Util.this.mChooseRegionCallbackId)) {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("region", region);
                            jSONObject.put("regionName", regionName);
                            jSONObject.put("regionFullName", regionFullName);
                            actionResponse = new ActionResponse(ActionResponse.Status.OK, jSONObject);
                        } catch (JSONException e) {
                            actionResponse = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
                        }
                    }
                    // Same reply-then-clear order as the industry branch: the stored id is used
                    // once and then becomes "".
                    Util.this.callback(actionResponse, Util.this.mChooseRegionCallbackId);
                    Util.this.mChooseRegionCallbackId = "";
                }
            }
        };
        // Only these two actions are matched. Both must stay in step with the strings compared
        // inside onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_key_select_org_type");
        intentFilter.addAction("selector_region");
        // A local registration, so only broadcasts sent in-process through LocalBroadcastManager
        // reach this receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74358")) {
            ipChange.ipc$dispatch("74358", new Object[]{this});
        } else if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mReceiver);
        }
    }

    /**
     * Opens the city chooser seeded with args.region, and returns right away. The picked region
     * reaches the caller later through the receiver and mChooseRegionCallbackId.
     */
    @PluginAction(async = true)
    public ActionResponse chooseRegion(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74311")) {
            return (ActionResponse) ipChange.ipc$dispatch("74311", new Object[]{this, req});
        } else if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
        } else {
            // Must be stored before the chooser opens, so the broadcast that answers it can find
            // the id.
            this.mChooseRegionCallbackId = req.callbackId;
            Bundle bundle = new Bundle();
            // optString gives "" when "region" is absent, so the chooser is then seeded with an
            // empty region key.
            bundle.putString("region_key", req.args.optString("region"));
            // Assumes the plugin context is an Activity. Any other context makes this cast throw.
            ContactInterface.getInterfaceImpl().nav2CityChooserPage((Activity) getContext(), bundle);
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Declares the location permissions the cell scan needs. Within this method, failures only
     * show up through the catch block below.
     */
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    @PluginAction(async = true)
    public ActionResponse collectCell(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74316")) {
            return (ActionResponse) ipChange.ipc$dispatch("74316", new Object[]{this, req});
        } else if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
        } else {
            // Moves the scan off the calling thread via StatisticsTrigger. The final req is
            // captured so the runnable can answer its callbackId.
            StatisticsTrigger.getInstance().trigger(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "74275")) {
                        ipChange.ipc$dispatch("74275", new Object[]{this});
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        AmapCell amapCell = new CellCollector(Util.this.getContext()).getAmapCell();
                        // A null scan result fails with code 3, and nothing is sent through
                        // success.
                        if (amapCell == null) {
                            Util.this.fail(Plugin.buildErrorResult(3, "Result amapCell is null"), req.callbackId);
                            return;
                        }
                        // radioType is always written, and operator only when it is non-empty.
                        jSONObject.put("radioType", amapCell.radioType);
                        if (!TextUtils.isEmpty(amapCell.operator)) {
                            jSONObject.put("operator", amapCell.operator);
                        }
                        // The "cellParts" key is left out entirely when the list is null or empty,
                        // rather than sent as an empty array.
                        if (amapCell.cellParts != null && amapCell.cellParts.size() > 0) {
                            JSONArray jSONArray = new JSONArray();
                            for (Object item : amapCell.cellParts) {
                                // Entries that are null or not CellPart are skipped. The array can
                                // therefore be shorter than amapCell.cellParts: a list of three
                                // with one null yields two JSON entries.
                                if (item != null && item instanceof CellPart) {
                                    CellPart cellPart = (CellPart) item;
                                    JSONObject cellPartJson = new JSONObject();
                                    cellPartJson.put("arfcn", cellPart.arfcn);
                                    cellPartJson.put("asulevel", cellPart.asulevel);
                                    cellPartJson.put("bid", cellPart.bid);
                                    cellPartJson.put("bsic", cellPart.bsic);
                                    cellPartJson.put("cid", cellPart.cid);
                                    cellPartJson.put("earfcn", cellPart.earfcn);
                                    cellPartJson.put("interfaceType", cellPart.interfaceType);
                                    cellPartJson.put("isMain", cellPart.isMain);
                                    cellPartJson.put("lac", cellPart.lac);
                                    cellPartJson.put("lat", cellPart.lat);
                                    cellPartJson.put("lon", cellPart.lon);
                                    // main_cell, neighbor_cell and the type_* keys are fixed
                                    // values, identical in every entry and not read from the cell
                                    // part.
                                    cellPartJson.put("main_cell", 1);
                                    cellPartJson.put("mcc", cellPart.mcc);
                                    cellPartJson.put("mnc", cellPart.mnc);
                                    cellPartJson.put("neighbor_cell", 0);
                                    cellPartJson.put("nid", cellPart.nid);
                                    cellPartJson.put("pci", cellPart.pci);
                                    cellPartJson.put("psc", cellPart.psc);
                                    cellPartJson.put("rssi", cellPart.rssi);
                                    cellPartJson.put("sid", cellPart.sid);
                                    cellPartJson.put("type", cellPart.type);
                                    cellPartJson.put("type_cdma", 2);
                                    cellPartJson.put("type_gsm", 0);
                                    cellPartJson.put("type_lte", 1);
                                    cellPartJson.put("type_new_api_cell", 1);
                                    cellPartJson.put("type_old_api_cell", 0);
                                    cellPartJson.put("type_wcdma", 3);
                                    cellPartJson.put("uarfcn", cellPart.uarfcn);
                                    jSONArray.put(cellPartJson);
                                }
                            }
                            jSONObject.put("cellParts", jSONArray);
                        }
                        Util.this.success(jSONObject, req.callbackId);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        String message = th.getMessage();
                        String str = "";
                        if (message != null) {
                            str = message;
                        }
                        Util.this.fail(Plugin.buildErrorResult(3, str), req.callbackId);
                    }
                }
            });
            // The caller gets furtherResponse now, and the real result arrives later through
            // success or fail on req.callbackId.
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Marked async, yet it resolves and answers within the call itself, returning the result
     * directly.
     */
    @PluginAction(async = true)
    public ActionResponse dns(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74320")) {
            return (ActionResponse) ipChange.ipc$dispatch("74320", new Object[]{this, req});
        }
        try {
            // getString throws JSONException when "host" is missing, which becomes an error with
            // code 2. An unresolvable host or a denied lookup becomes code 3 instead.
            InetAddress[] allByName = InetAddress.getAllByName(req.args.getString("host"));
            JSONArray jSONArray = new JSONArray();
            if (allByName != null) {
                // Null addresses are skipped. A host with two addresses gives {"ip":[first,
                // second]} as text addresses, in the order the resolver returned them.
                for (InetAddress inetAddress : allByName) {
                    if (inetAddress != null) {
                        jSONArray.put(inetAddress.getHostAddress());
                    }
                }
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("ip", jSONArray);
            return new ActionResponse(ActionResponse.Status.OK, jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, e.getMessage()));
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e2.getMessage()));
        } catch (SecurityException e3) {
            e3.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e3.getMessage()));
        }
    }

    /**
     * Signs args.data with the SecureSignature component and returns the signature as "encryStr".
     * A missing "data" is signed as "" because optString returns "".
     */
    @PluginAction(async = false)
    public ActionResponse encryData(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74323")) {
            return (ActionResponse) ipChange.ipc$dispatch("74323", new Object[]{this, req});
        }
        String optString = req.args.optString("data");
        try {
            SecurityGuardManager instance = SecurityGuardManager.getInstance(new ContextWrapper(getContext()));
            ISecureSignatureComponent secureSignatureComp = instance.getSecureSignatureComp();
            HashMap<String, String> hashMap = new HashMap<>();
            // The data goes into the parameter map under the "INPUT" key, and that map is what
            // signRequest signs.
            hashMap.put("INPUT", optString);
            SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
            securityGuardParamContext.appKey = APP_KEY;
            securityGuardParamContext.paramMap = hashMap;
            securityGuardParamContext.requestType = 0;
            String signRequest = secureSignatureComp.signRequest(securityGuardParamContext);
            StringBuilder sb = new StringBuilder();
            sb.append("signature = ");
            sb.append(signRequest);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("encryStr", signRequest);
            return new ActionResponse(ActionResponse.Status.OK, jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, e.getMessage()));
        }
    }

    /**
     * Looks up the corp id for args.orgId, using 0 when the key is absent. The returned string is
     * passed as the response payload as is, not wrapped in JSON.
     */
    @PluginAction(async = false)
    public ActionResponse getCorpIdByOrgId(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74327")) {
            return (ActionResponse) ipChange.ipc$dispatch("74327", new Object[]{this, req});
        }
        try {
            String corpIdByOrgId = ContactInterface.getInterfaceImpl().getCorpIdByOrgId(req.args.optLong("orgId", 0));
            return new ActionResponse(ActionResponse.Status.OK, corpIdByOrgId);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, e.getMessage()));
        }
    }

    /**
     * An empty or missing corpId skips the lookup and answers 0. The response payload is the bare
     * long, not a JSON object.
     */
    @PluginAction(async = false)
    public ActionResponse getOrgIdByCorpId(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74331")) {
            return (ActionResponse) ipChange.ipc$dispatch("74331", new Object[]{this, req});
        }
        long j = 0;
        try {
            String optString = req.args.optString("corpId");
            if (!TextUtils.isEmpty(optString)) {
                j = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(optString);
            }
            new JSONObject().put("orgId", j);
            return new ActionResponse(ActionResponse.Status.OK, j);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, e.getMessage()));
        }
    }

    /**
     * Produces SecurityGuard's security-body data for the app key stored at index 0.
     */
    @PluginAction(async = false)
    public ActionResponse getWua(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74335")) {
            return (ActionResponse) ipChange.ipc$dispatch("74335", new Object[]{this, req});
        }
        try {
            SecurityGuardManager instance = SecurityGuardManager.getInstance(new ContextWrapper(getContext()));
            ISecurityBodyComponent securityBodyComp = instance.getSecurityBodyComp();
            IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
            // The app key is null when the static data store component is absent.
            String appKeyByIndex = staticDataStoreComp != null ? staticDataStoreComp.getAppKeyByIndex(0) : null;
            JSONObject jSONObject = new JSONObject();
            // Without an app key the method still answers OK, but with an empty object and no
            // timestamp or wua.
            if (!TextUtils.isEmpty(appKeyByIndex)) {
                securityBodyComp.initSecurityBody(appKeyByIndex);
                // The same millisecond string is passed to getSecurityBodyData and returned as
                // "timestamp", so both values in the reply belong together.
                String valueOf = String.valueOf(System.currentTimeMillis());
                String securityBodyData = securityBodyComp.getSecurityBodyData(valueOf, appKeyByIndex);
                jSONObject.put("timestamp", valueOf);
                jSONObject.put("wua", securityBodyData);
            }
            return new ActionResponse(ActionResponse.Status.OK, jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, e.getMessage()));
        }
    }

    /**
     * Asks SecurityGuard's simulator detector and returns {"isSimulator": true|false}. Any failure
     * becomes an error with code -1.
     */
    @PluginAction(async = false)
    public ActionResponse isSimulator(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74338")) {
            return (ActionResponse) ipChange.ipc$dispatch("74338", new Object[]{this, req});
        }
        try {
            boolean isSimulator = SecurityGuardManager.getInstance(new ContextWrapper(getContext())).getSimulatorDetectComp().isSimulator();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("isSimulator", isSimulator);
            return new ActionResponse(ActionResponse.Status.OK, jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(-1, e.getMessage()));
        }
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74342")) {
            ipChange.ipc$dispatch("74342", new Object[]{this});
            return;
        }
        // super.onCreate runs before the receiver is registered, so the base plugin is set up
        // before any broadcast can arrive.
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74343")) {
            ipChange.ipc$dispatch("74343", new Object[]{this});
            return;
        }
        // The receiver is removed before super.onDestroy, so no broadcast can call back into a
        // plugin that is being torn down.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Reports whether the feature switch named by args.function is on for the org given by
     * args.corpId.
     */
    @PluginAction(async = false)
    public ActionResponse orgBetaFunctionCheck(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74346")) {
            return (ActionResponse) ipChange.ipc$dispatch("74346", new Object[]{this, req});
        } else if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No params"));
        } else {
            String optString = req.args.optString("function");
            // "function" is required and gives code 2 when missing or empty. "corpId" is optional.
            if (TextUtils.isEmpty(optString)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "No function param"));
            }
            String optString2 = req.args.optString("corpId");
            // With no corpId the switch is checked against org id 0.
            long j = 0;
            if (!TextUtils.isEmpty(optString2)) {
                j = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(optString2);
            }
            // These contact lookups sit outside any try block, so an exception from them
            // propagates to the runtime and is not turned into an error response.
            boolean configSwitch = ContactInterface.getInterfaceImpl().getConfigSwitch(optString, j);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("result", configSwitch);
            } catch (JSONException e) {
                // A JSONException here is only logged, and the reply is still OK, with an empty
                // object.
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, jSONObject);
        }
    }

    /**
     * Although marked non-async, it returns furtherResponse. The dialog's outcome is sent later
     * through success or fail on req.callbackId.
     */
    @PluginAction(async = false)
    public ActionResponse ratingAndFeedback(final ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74349")) {
            return (ActionResponse) ipChange.ipc$dispatch("74349", new Object[]{this, req});
        }
        final JSONObject jSONObject = req.args;
        if (jSONObject == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
        }
        // The time is read once and used both for the limit check and for the dialog, so both
        // judge the same moment.
        final long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
        // Once the limit is exceeded, the call fails at once with code 3 and no dialog is shown.
        if (PraiseDialogTimeRuleUtils.isExceedAllOccasionLimit(lwpOrSystemTime)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "time passed one month since last show"));
        }
        // The dialog is built on the UI thread, while the caller has already received
        // furtherResponse.
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "74301")) {
                    ipChange.ipc$dispatch("74301", new Object[]{this});
                    return;
                }
                // The full args object and the captured time go to DialogUtils, which reports back
                // through the callback below.
                new DialogUtils(Util.this.getContext()).doRatingAndFeedback(jSONObject, lwpOrSystemTime, new DialogUtils.DialogCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void dialogCallbackSuccess(int i, String str) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "74296")) {
                            ipChange.ipc$dispatch("74296", new Object[]{this, Integer.valueOf(i), str});
                            return;
                        }
                        // The int and string reported by the dialog are not forwarded, so the
                        // caller receives a success with no data.
                        Util.this.success(req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception exc) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "74293")) {
                            ipChange.ipc$dispatch("74293", new Object[]{this, exc});
                            return;
                        }
                        // A dialog failure becomes an error with code 3 that carries the
                        // exception's message.
                        Util.this.fail(Plugin.buildErrorResult(3, exc.getMessage()), req.callbackId);
                    }
                });
            }
        });
        return ActionResponse.furtherResponse();
    }
}
