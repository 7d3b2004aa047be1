/*
 * Hands IM conversation and message details, stored in preferences under the EXTRA_IM_* keys, to a
 * light-app page that calls fetchData, but only if the page's host matches the host of the URL
 * stored under "url". fetchData runs checkHost, maps the stored org id to a corp id and asks
 * OapiClient for a conversation token. When the token arrives, the JSON result goes to
 * req.callbackId and cleanData resets the stored values, so each stored set is delivered once.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.pnf.dex2jar8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.OapiClient;
import unnamed.OapiClientImpl;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;

public class Intent extends Plugin {
    private static final String TAG = "Intent";
    /**
     * Always returns furtherResponse; the real answer reaches the page later through success or
     * fail with req.callbackId.
     */
    @PluginAction(async = true)

    public ActionResponse fetchData(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // On a host mismatch no token is requested and the page gets code 3.
        if (checkHost(req)) {
            final String chatId = PreferenceHelper.getString(getContext().getApplicationContext(), "EXTRA_IM_CONVERSATION_ID");
            long orgId = PreferenceHelper.getLong(getContext().getApplicationContext(), "EXTRA_IM_ORGID", 0);
            String corpId = OAInterface.getInstance().getCorpIdByOrg(orgId);
            OapiClient oapiAPI = new OapiClientImpl();
            // The string delivered to onDataReceived, not the stored conversation id, becomes
            // "chatId" in the result.
            oapiAPI.getCidToken(corpId, chatId, new DataCallback<String>() {
                @Override
                public void onDataReceived(String data) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    String content = PreferenceHelper.getString(getContext().getApplicationContext(), "EXTRA_IM_MESSAGE_CONTENT");
                    String chatName = PreferenceHelper.getString(getContext().getApplicationContext(), "EXTRA_IM_CONVERSATION_NAME");
                    long msgId = PreferenceHelper.getLong(getContext().getApplicationContext(), "EXTRA_IM_MESSAGE_ID", 0);
                    String msgsInfo = PreferenceHelper.getString(getContext().getApplicationContext(), "EXTRA_IM_MESSAGES_INFO");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("chatId", data);
                        jsonObject.put("content", content);
                        jsonObject.put("chatName", chatName);
                        jsonObject.put("msgId", msgId);
                        // msgsInfo must hold JSON array text; malformed text makes the JSONArray
                        // constructor throw JSONException, which is caught below and reported as
                        // failure code 3, so nothing is sent as success.
                        jsonObject.put("msgsInfo", new JSONArray(msgsInfo));
                        AppLogger2.log("lightapp", TAG, StringUtils2.concat("chatId =", data, "content= ", content,
                                "chatName=", chatName, "msgId=", "" + msgId, "msgsInfo=", msgsInfo));

                        success(jsonObject, req.callbackId);
                        // cleanData runs only after success is sent, so when building the JSON
                        // fails the stored values stay for another attempt.
                        cleanData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                }

                @Override
                public void onProgress(Object id, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    dex2jar8.b(dex2jar8.a() ? 1 : 0);
                    // The code argument is dropped; the page always sees code 3 with the reason
                    // text.
                    fail(buildErrorResult(3, reason), req.callbackId);
                }
            });
        } else {
            fail(buildErrorResult(3, "check url fail"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Blanks the stored strings and zeroes the org and message ids. Because "url" becomes empty,
     * its parsed host is null, so a later checkHost for a page with a real host fails until a url
     * is stored again.
     */
    private void cleanData() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        PreferenceHelper.putString(getContext().getApplicationContext(), "EXTRA_IM_MESSAGE_CONTENT", "");
        PreferenceHelper.putString(getContext().getApplicationContext(), "EXTRA_IM_CONVERSATION_NAME", "");
        PreferenceHelper.putString(getContext().getApplicationContext(), "EXTRA_IM_CONVERSATION_ID", "");
        PreferenceHelper.putLong(getContext().getApplicationContext(), "EXTRA_IM_ORGID", 0L);
        PreferenceHelper.putLong(getContext().getApplicationContext(), "EXTRA_IM_MESSAGE_ID", 0L);
        PreferenceHelper.putString(getContext().getApplicationContext(), "url", "");
    }

    private boolean checkHost(ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        String originUrl = PreferenceHelper.getString(getContext().getApplicationContext(), "url");
        Uri originUri = Uri.parse(originUrl);
        String reqUrl = req.url;
        Uri reqUri = Uri.parse(reqUrl);
        String originHost = originUri.getHost();
        String reqHost = reqUri.getHost();
        AppLogger2.log("lightapp", TAG, StringUtils2.concat("originHost =", originHost, "reqHost= ", reqHost));

        // Only hosts are compared, so scheme, port and path are ignored; TextUtils.equals also
        // treats two null hosts as equal.
        return TextUtils.equals(originHost, reqHost);
    }
}
