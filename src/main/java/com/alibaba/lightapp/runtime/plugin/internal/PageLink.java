/*
 * Links an opener page to a page it opens so the opened page can send a result back. request
 * creates an identifier, adds it to the target URL as dd_page_id, puts it with optional extra data
 * into a bundle and navigates. The opened page calls fetch to read that data and response to send
 * a result. Both accept only the identifier found in the plugin extras under
 * "extras_activity_intent". response sends a local "action_pagelink" broadcast and finishes its
 * Activity. On the opener side, the receiver registered in onCreate turns the broadcast into the
 * page event "internalPageLinkResponse".
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.foundation.utils.io.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageLink plugin
 */
public class PageLink extends Plugin {

    public static final String TAG = "PageLink";

    /**
     * Registered in onCreate and unregistered in onDestroy. It dispatches every "action_pagelink"
     * broadcast regardless of identifier, and the event carries linkIdentifier so the page can
     * match it.
     */
    private BroadcastReceiver mPageLinkReceiver;

    private void registerReceiver() {
        mPageLinkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_pagelink".equals(intent.getAction())) {
                    // A missing code extra defaults to 0.
                    int code = intent.getIntExtra("code", 0);
                    String result = intent.getStringExtra("callback_result");
                    String identifier = intent.getStringExtra("identifier");
                    final JSONObject obj = new JSONObject();
                    try {
                        // When the sender had no callBackDatas the string is "null", which does
                        // not parse as an object. In that case the catch leaves obj empty.
                        JSONObject jsonObject = new JSONObject(result);
                        obj.put("code", code);
                        obj.put("linkIdentifier", identifier);
                        obj.put("callBackDatas", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                        // Dispatched even after a parse failure, so the page may receive an empty
                        // object.
                        dispatchEvent("internalPageLinkResponse", obj);
                }
            }
        };
        IntentFilter filter = new IntentFilter("action_pagelink");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPageLinkReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mPageLinkReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPageLinkReceiver);
        }
    }

    /**
     * Reads the "identifier" and "extra_datas" keys, which are the names request writes into its
     * extras bundle.
     */
    @PluginAction(async = false)
    public ActionResponse fetch(ActionRequest request) {
        boolean result = false;
        JSONObject resultJo = new JSONObject();
        String linkIdentifier = request.args.optString("linkIdentifier");
        Bundle extra = getExtras();
        Bundle bundle = null;
        String identifier = null;
        if(extra != null){
            bundle = (Bundle)getExtras().get("extras_activity_intent");
            if (bundle != null) {
                identifier = bundle.getString("identifier");
            }
        }
        // ERROR when there are no extras, no identifier, or an identifier that differs from the
        // requested one.
        if (identifier != null && identifier.equals(linkIdentifier)) {
            result = true;

            String targetPage = bundle.getString("target_page");
            String extraDatasStr = bundle.getString("extra_datas");
            try {
                resultJo.put("linkIdentifier", linkIdentifier);
                // extraDatas is omitted when none was stored. A malformed string leaves only
                // linkIdentifier in the result, which is still returned with OK.
                if (extraDatasStr != null) {
                    JSONObject extraDatas = new JSONObject(extraDatasStr);
                    resultJo.put("extraDatas", extraDatas);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(result){
            return new ActionResponse(ActionResponse.Status.OK, resultJo);
        }else{
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @PluginAction(async = false)
    public ActionResponse request(ActionRequest request) {
        boolean result = false;
        JSONObject resultJo = new JSONObject();
        String targetPage = request.args.optString("url");
        JSONObject extraDatasObj = request.args.optJSONObject("extraDatas");

        try {
            if(!TextUtils.isEmpty(targetPage)) {
                result = true;
                // The identifier is the MD5 of the current milliseconds followed by the URL, so
                // two requests for the same URL in the same millisecond get the same id.
                String linkIdentifier = Md5Utils.getMD5(StringUtils.getAppendString(String.valueOf(System.currentTimeMillis()),targetPage));
                // "%3f" and "%3F" are an encoded '?', found in a URL that carries another URL
                // inside it. Lower case is checked first, so its last occurrence wins even if an
                // upper-case one comes later.
                int index = targetPage.lastIndexOf("%3f");
                if (index == -1) {
                    index = targetPage.lastIndexOf("%3F");
                }
                int targetPageLength = targetPage.length();

                String newTargetPage = targetPage;
                if (index > -1) {
                    // index+3 keeps the whole encoded '?' in the prefix. Example: "p?u=x%3Fa%3D1"
                    // becomes "p?u=x%3Fdd_page_id%3d<id>%26a%3D1".
                    String prefix = targetPage.substring(0, index+3);
                    String suffix = targetPage.substring(index+3, targetPageLength);
                    newTargetPage = StringUtils.getAppendString(prefix,"dd_page_id","%3d",linkIdentifier,"%26",suffix);
                } else {
                    // Plain form: "p?a=1" becomes "p?dd_page_id=<id>&a=1", and "p" with no '?'
                    // becomes "p?dd_page_id=<id>".
                    int normalIndex = targetPage.lastIndexOf("?");
                    if (normalIndex > -1) {
                        String prefix = targetPage.substring(0, normalIndex + 1);
                        String suffix = targetPage.substring(normalIndex + 1, targetPageLength);
                        newTargetPage = StringUtils.getAppendString(prefix,"dd_page_id","=",linkIdentifier,"&",suffix);
                    } else {
                        newTargetPage = StringUtils.getAppendString(targetPage,"?dd_page_id","=",linkIdentifier);
                    }
                }

                resultJo.put("linkIdentifier", linkIdentifier);

                // This bundle is what the opened page later reads through fetch and response: the
                // identifier and an optional JSON string.
                Bundle extra = new Bundle();
                if (extraDatasObj != null) {
                    extra.putString("extra_datas", extraDatasObj.toString());
                }
                extra.putString("identifier", linkIdentifier);

                Bundle nextExtra = new Bundle();
                nextExtra.putString("url", newTargetPage);
                nextExtra.putBundle("webview_extras", extra);


                // result is already true here, so an exception during navigation is only logged
                // and the caller still gets OK with the identifier.
                MainModuleInterface.getInterfaceImpl().nav2WebViewPage((Activity)getContext(), nextExtra);
                
            }
        } catch (Exception e) {
            RimetLog.e(TAG, e);
        }

        // ERROR only results from an empty url argument.
        if (result){
            return new ActionResponse(ActionResponse.Status.OK, resultJo);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }


    @PluginAction(async = false)
    public ActionResponse response(ActionRequest request) {
        boolean result = false;
        String linkIdentifier = request.args.optString("linkIdentifier");
        String identifer = null;
        if(getExtras() != null){
            Bundle bundle = (Bundle)(getExtras().get("extras_activity_intent"));
            if(bundle != null){
                identifer = bundle.getString("identifier");
            }
        }
        if(identifer != null && identifer.equals(linkIdentifier)) {
            result = true;
            // A missing code is sent as 0, and missing callBackDatas is sent as the string "null".
            int code = request.args.optInt("code");
            JSONObject jsonObject = request.args.optJSONObject("callBackDatas");
            Intent intent = new Intent("action_pagelink");
            intent.putExtra("code", code);
            intent.putExtra("callback_result", String.valueOf(jsonObject));
            intent.putExtra("identifier", linkIdentifier);
            // The broadcast is sent before the Activity finishes, so the result is out before the
            // page closes.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            //处理完发广播，发完广播关闭当前页面
            Context context = getContext();
            if(context != null && context instanceof Activity){
                ((Activity)context).finish();
            }
        }

        if(result){
            return new ActionResponse(ActionResponse.Status.OK);
        }else{
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }
}
