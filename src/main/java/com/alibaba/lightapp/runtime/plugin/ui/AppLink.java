/*
 * Exposes four synchronous plugin actions that open another app's deep link and pass data back and
 * forth under a shared link identifier. open launches only three fixed app ids and tags the intent
 * with the id. request resolves any numeric target to its deep link, adds a dd_fetch_id query
 * parameter carrying a hashed identifier, and hands target page, extra data and identifier to the
 * opened page in a bundle. On the opened page, fetch returns that data and response broadcasts a
 * result, but only when the caller's linkIdentifier matches the stored one. A receiver registered
 * in onCreate and removed in onDestroy turns that broadcast into an appLinkResponse event.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HashUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.StringUtils2;

public class AppLink extends Plugin {
    public static final String TAG = AppLink.class.getSimpleName();
    /**
     * Holds a receiver only between registerReceiver and unregisterReceiver; resetting it to null
     * there makes a second unregister do nothing.
     */
    private BroadcastReceiver mAppLinkReceiver;

    @PluginAction(async = false)
    public ActionResponse open(ActionRequest req) {

        // Is set before the page is opened, so an exception thrown by the open call itself still
        // returns OK.
        boolean isOpenActionSuccess = false;
        // A missing or non-numeric appId makes parseLong throw, and a context that is not an
        // Activity fails the cast; the catch swallows both and the action returns ERROR.
        try {
            final String appIdStr = req.args.optString("appId");
            long appId = Long.parseLong(appIdStr);
            // Any other id parses fine but leaves the flag false, so the action returns ERROR.
            if (appId == -4L || appId == 158L || appId == -6L) {
                String homePage = OAInterface.getInstance().getAppDeepLink(getContext(), appId);

                if (!TextUtils.isEmpty(homePage)) {
                    isOpenActionSuccess = true;
                    OAInterface.getInstance().openAppPageWithRewriter((Activity)getContext(), homePage, new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // appId is a long, so the extra is stored as a long value.
                            intent.putExtra("micro_app", appId);
                            return intent;
                        }
                    }, null, null, null);
                }
            }
        } catch (Exception e) {

        }

        return isOpenActionSuccess ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
    }

    @PluginAction(async = false)
    public ActionResponse request(ActionRequest req) {
        boolean isOpenActionSuccess = false;
        JSONObject result = new JSONObject();
        final String targetSchema = req.args.optString("targetSchema");
        final String targetPage = req.args.optString("targetPage");
        // optJSONObject gives null when the key is missing or not an object, which String.valueOf
        // below stores as the text "null".
        final JSONObject extraDatas = req.args.optJSONObject("extraDatas");

        try {
            // Unlike open, any id that parses is accepted; success depends only on a deep link
            // existing for it.
            long appId = Long.parseLong(targetSchema);

            String homepage = OAInterface.getInstance().getAppDeepLink(getContext(), appId);
            if (!TextUtils.isEmpty(homepage)) {
                isOpenActionSuccess = true;
                //根据当前时间和主页生成唯一标识
                final String identifier = HashUtils.hash(StringUtils2.concat(String.valueOf(System.currentTimeMillis()), homepage));
                // The lowercase encoded form is searched first, so if both cases appear its last
                // position wins even when an uppercase one comes later. For "a%3fb=1" the index is
                // 1 and the link becomes "a%3fdd_fetch_id%3d" + identifier + "%26b=1".
                int index = homepage.lastIndexOf("%3f");
                if (index == -1) {
                    index = homepage.lastIndexOf("%3F");
                }
                int count = homepage.length();
                if (index >= 0) {
                    homepage = StringUtils2.concat(homepage.substring(0, index + 3), "dd_fetch_id", "%3d", identifier, "%26",
                            homepage.substring(index + 3, count));
                } else {
                    // For "x?b=1" this gives "x?dd_fetch_id=" + identifier + "&b=1"; with no
                    // question mark at all, "x" becomes "x?dd_fetch_id=" + identifier.
                    int index2 = homepage.lastIndexOf("?");
                    if (index2 >= 0) {
                        homepage = StringUtils2.concat(homepage.substring(0, index2 + 1), "dd_fetch_id", "=", identifier, "&",
                                homepage.substring(index2 + 1, count));
                    } else {
                        homepage = StringUtils2.concat(homepage, "?dd_fetch_id", "=", identifier);
                    }
                }

                // The caller gets the identifier back so it can match the later appLinkResponse
                // event to this request.
                result.put("linkIdentifier", identifier);
                // These keys are the same ones fetch and response read back from the activity
                // intent extras.
                final Bundle bundle = new Bundle();
                bundle.putString("target_page", targetPage);
                bundle.putString("extra_datas", String.valueOf(extraDatas));
                bundle.putString("identifier", identifier);
                OAInterface.getInstance().openAppPageWithRewriter((Activity)getContext(), homepage, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("webview_extras", bundle);
                        return intent;
                    }
                }, null, null, null);
            }
        } catch (Exception e) {

        }

        // The result with linkIdentifier is returned only on OK; ERROR carries no data.
        return isOpenActionSuccess ? new ActionResponse(ActionResponse.Status.OK, result) : new ActionResponse(ActionResponse.Status.ERROR);
    }

    @PluginAction(async = false)
    public ActionResponse fetch(ActionRequest req){
        boolean isFetchSuccess = false;
        JSONObject result = new JSONObject();
        // A missing linkIdentifier gives an empty string, which then has to equal the stored
        // identifier to pass.
        String identifier = req.args.optString("linkIdentifier");
        String webviewIdentifier = null;

        Bundle extras = null;
        if (getExtras() != null) {
            extras = (Bundle)getExtras().get("extras_activity_intent");
            if (extras != null) {
                webviewIdentifier = extras.getString("identifier");
            }
        }

        // extras is non-null here, since webviewIdentifier is set only after extras was found.
        if (webviewIdentifier != null && webviewIdentifier.equals(identifier)) {
            isFetchSuccess = true;
            String targetPage = extras.getString("target_page");
            String extraDatas = extras.getString("extra_datas");

            try {
                result.put("linkIdentifier",identifier);
                result.put("targetPage",targetPage);
                // When request got no extraDatas object the stored text is "null", which is not a
                // JSON object, so this throws; the result then lacks extraDatas but the action
                // still returns OK.
                JSONObject extraJson = new JSONObject(extraDatas);
                result.put("extraDatas",extraJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isFetchSuccess ? new ActionResponse(ActionResponse.Status.OK, result) : new ActionResponse(ActionResponse.Status.ERROR);
    }

    @PluginAction(async = false)
    public ActionResponse response(ActionRequest req){
        boolean isResponseSuccess = false;
        String identifier = req.args.optString("linkIdentifier");
        String webviewIdentifier = null;

        if (getExtras() != null) {
            Bundle extras = (Bundle)getExtras().get("extras_activity_intent");
            if (extras != null) {
                webviewIdentifier = extras.getString("identifier");
            }
        }

        // Same identifier check as fetch; without a match nothing is broadcast and the activity
        // stays open.
        if (webviewIdentifier != null && webviewIdentifier.equals(identifier)) {
            isResponseSuccess = true;

            // optInt gives 0 when code is missing.
            int code = req.args.optInt("code");
            JSONObject callbackDatas = req.args.optJSONObject("callBackDatas");

            Intent intent = new Intent("action_applink");
            intent.putExtra("code", code);
            // A missing callBackDatas object is sent as the text "null".
            intent.putExtra("callback_result", String.valueOf(callbackDatas));
            intent.putExtra("identifier", identifier);
            LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(intent);

            Context ctx = getContext();
            // The page is closed only when the plugin's context is an Activity; the broadcast goes
            // out either way.
            if (ctx != null && ctx instanceof Activity) {
                Activity activity = (Activity)ctx;
                activity.finish();
            }
        }

        return isResponseSuccess? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR);
    }

    @Override
    public void onDestroy() {
        // Removing the receiver here stops broadcasts from producing events on a destroyed plugin.
        unregisterReceiver();
        super.onDestroy();
    }

    private void unregisterReceiver() {
        if (mAppLinkReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(mAppLinkReceiver);
            mAppLinkReceiver = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    /**
     * Overwrites mAppLinkReceiver without removing an earlier receiver, so it expects one call per
     * onCreate and onDestroy pair.
     */
    private void registerReceiver() {
        mAppLinkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_applink".equals(action)) {
                    // code falls back to 0 when the extra is absent.
                    int code = intent.getIntExtra("code", 0);
                    String callbackData = intent.getStringExtra("callback_result");
                    String identifier = intent.getStringExtra("identifier");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("linkIdentifier", identifier);
                        JSONObject data = new JSONObject(callbackData);
                        jsonObject.put("callBackDatas", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dispatched even when parsing failed; in that case the event carries only the
                    // code and linkIdentifier, because they are put before the parse.
                    AppLink.this.dispatchEvent("appLinkResponse", jsonObject);
                }
            }
        };
        // The filter admits only action_applink, which the check in onReceive also enforces.
        IntentFilter filter = new IntentFilter("action_applink");
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mAppLinkReceiver, filter);
    }
}
