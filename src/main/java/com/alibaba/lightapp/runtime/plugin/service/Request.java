/*
 * Exposes three asynchronous network actions to pages. mtop passes the arguments to HttpProxy and
 * parses its string reply as JSON; mtopViaWx only returns a further response. httpOverLwp checks
 * the page's host and arguments, asks TunnelManager whether the page's micro app may reach the
 * requested URL (unless SafeConfig.skipCheck is set), builds an HttpOverLwpRequest with
 * parseHeader and sends it. handleHeaders shapes the reply. Each action answers the page later
 * through success or fail keyed by the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.service;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.util.StringUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HeaderValue;
import unnamed.HttpProxy;
import unnamed.HttpOverLwpRequest;
import unnamed.HttpOverLwpResult;
import unnamed.LoadCallback;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import unnamed.SafeConfig;
import unnamed.TunnelManager;

public class Request extends Plugin {

    private static final String KEY_OK = "ok";
    private static final String KEY_CODE = "code";
    private static final String KEY_REASON = "reason";
    private static final String KEY_BODY = "body";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_TRACE_ID = "traceId";

    /**
     * mtop接口请求能力
     */
    @PluginAction(async = true)
    public ActionResponse mtop(final ActionRequest req) {
        // The host is passed only when the context is an Activity; otherwise null.
        HttpProxy.request(getContext() instanceof Activity ? (Activity) getContext() : null, req.args, new HttpProxy.ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                // A reply that is not a JSON object fails the call with code 2 and the parser's
                // message.
                try {
                    success(new JSONObject(value), req.callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fail(buildErrorResult(2, e.getMessage()), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * 不做处理，直接返回 further response
     */
    @PluginAction(async = true)
    public ActionResponse mtopViaWx(final ActionRequest req) {
        // Nothing is sent and no success or fail is issued here.
        return ActionResponse.furtherResponse();
    }

   /**
    * 针对小程序构建的safe tunnel的接口
    */
    @PluginAction(async = true)
    public ActionResponse httpOverLwp(final ActionRequest req) {
        // The allow-list lookup, Referer and extra "pageUrl" use the URL from getOriginalUrl,
        // while reporting and sendRequest get req.url.
        final String pageUrl = getOriginalUrl(req.url);
        Uri safeTunnelUri = Uri.parse(pageUrl);
        String safeTunnelHost = safeTunnelUri.getHost();
        // Both failures use code 3 and report code "-0"; only the message differs. The host is
        // checked first, so a call with no host and no args reports the hostname message.
        if (TextUtils.isEmpty(safeTunnelHost) || req.args == null) {
            if(TextUtils.isEmpty(safeTunnelHost)){
                String errorMessage = "unauthorized for this hostname";
                reportInvokeFail("JsHttpOverLwp", "httpOverLwp", "-0", errorMessage, req.url);
                fail(buildErrorResult(3, errorMessage), req.callbackId);
            }else{
                String errorMessage = "req.args null";
                reportInvokeFail("JsHttpOverLwp", "httpOverLwp", "-0", errorMessage, req.url);
                fail(buildErrorResult(3, errorMessage), req.callbackId);
            }
        } else {
            JSONObject reqArgs = req.args;
            final String reqUrlStr = reqArgs.optString("url");
            //如果跳过检查，或者能够获取到当前页面MicroAppInfo信息且请求地址被允许，才发出相应的请求
            final SafeTunnelMicroAppInfo safeTunnelMicroAppInfo = TunnelManager.getInstance().getMicroAppInfo(pageUrl);
            // When skipCheck lets a request through with no micro-app info, appId is left out of
            // extra.
            if(SafeConfig.skipCheck || (safeTunnelMicroAppInfo != null && TunnelManager.getInstance().isUrlAllowed(reqUrlStr, safeTunnelMicroAppInfo))){
                JSONObject reqHeaders = reqArgs.optJSONObject("headers");
                // Missing headers become an empty map instead of failing the call.
                if (reqHeaders == null) {
                    reqHeaders = new JSONObject();
                }
                Map<String, String> headers = parseHeader(reqHeaders, pageUrl);
                HttpOverLwpRequest isvHttpRequest = new HttpOverLwpRequest();
                isvHttpRequest.url = reqUrlStr;
                // Method defaults to GET and body to empty; the body string is turned into bytes
                // with the platform default charset.
                isvHttpRequest.method = reqArgs.optString("method", "GET");
                isvHttpRequest.body = reqArgs.optString("body", "").getBytes();
                isvHttpRequest.headers = headers;
                Map<String, String> extra = new HashMap<>();
                if(safeTunnelMicroAppInfo != null){
                    extra.put("appId", safeTunnelMicroAppInfo.appId);
                }
                extra.put("pageUrl", pageUrl);
                //0：是从jsApi发出的
                extra.put("fromType", "0");
                isvHttpRequest.extra = extra;
                if(console() != null){
                    console().log("HTTPOVERLWP JSAPI", "Invoke",reqUrlStr);
                }
                // By default response cookies are applied, and request cookies are appended only
                // when asked.
                boolean autoSetCookie = req.args.optBoolean("autoSetResCookie", true);
                boolean autoAppendRequestCookie = req.args.optBoolean("autoAppendReqCookie", false);
                HttpProxy.sendRequest(isvHttpRequest,req.url, autoSetCookie, autoAppendRequestCookie, new LoadCallback<HttpOverLwpResult>() {
                    @Override
                    public void onLoadSuccess(HttpOverLwpResult result) {
                        JSONObject r = new JSONObject();
                        // A null result still reaches the page through success, with ok false and
                        // code 3, and is reported as an invoke success and traced.
                        if(result != null){
                            r = handleHeaders(result, pageUrl);
                            try {
                                r.put(KEY_OK, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            success(r, req.callbackId);

                        }else{
                            try {
                                r.put(KEY_OK, false);
                                r.put(KEY_CODE, 3);
                                r.put(KEY_REASON, "result is null");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            reportInvokeSuccess("JsHttpOverLwp", "httpOverLwp", req.url);
                            RuntimeTrace.trace("safeTunnel", req.url,";requestUrl=", reqUrlStr,"JsApiLwpQuest:",null);
                            success(r, req.callbackId);
                        }
                        if(console() != null){
                            console().log("HTTPOVERLWP JSAPI", "Success","result=", r);
                        }
                    }

                    @Override
                    public void onException(String code, String reason, Throwable ex) {
                        JSONObject r = new JSONObject();
                        try {
                            r.put(KEY_OK, false);
                            r.put(KEY_CODE, code);
                            r.put(KEY_REASON, reason);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reportInvokeFail("JsHttpOverLwp", "httpOverLwp", code, reason, req.url);
                        success(r, req.callbackId);
                        String appId = TunnelManager.getInstance().getAppId(pageUrl);
                        AlarmManager.getInstance().warnSafeTunnelLwpError("from_tunnel_jsapi",reqUrlStr, appId, code, reason);
                        if(console() != null){
                            console().log("HTTPOVERLWP JSAPI", "Fail","result=", r);
                        }
                    }
                });
            }else{
                String errorMessage = "insecure link";
                reportInvokeFail("JsHttpOverLwp", "httpOverLwp", "-0", errorMessage, req.url);
                fail(buildErrorResult(3, errorMessage), req.callbackId);
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Copies each header name to its string value; pageUrl is not used here.
     */
    private Map<String, String> parseHeader(JSONObject reqHeaders,String pageUrl){
        Map<String, String> headers = new HashMap<>();
        Iterator<String> it = reqHeaders.keys();
        while(it.hasNext()){
            String headerName = it.next();
            String value = reqHeaders.optString(headerName);
            headers.put(headerName, value);
        }
        return headers;
    }

    /**
     * Each response header's values are joined with commas, for example values ["a","b"] become
     * "a,b". The result then gets the decoded body plus the tunnel's code and reason. A null
     * response yields an empty object.
     */
    private JSONObject handleHeaders(HttpOverLwpResult response,String pageUrl){
        JSONObject r = new JSONObject();
        if(response != null){
            JSONObject headers = new JSONObject();
            Map<String,HeaderValue> responseHeaders = response.headers;
            Charset charset = Charset.forName("UTF-8");
            if(responseHeaders != null && responseHeaders.size() > 0){
                Set<String> names = responseHeaders.keySet();
                for(String key : names){
                    HeaderValue value = responseHeaders.get(key);
                    if(value != null && value.values != null){
                        List<String> list = value.values;
                        String listString = StringUtils.join(list.iterator(), ',');
                        // Only the exact key "Content-Type" is matched. Its whole joined value
                        // goes to Charset.forName, so "text/html; charset=GBK" is an illegal
                        // charset name, throws, and falls back to UTF-8. A bare value such as
                        // "GBK" would be used.
                        if ("Content-Type".equals(key) && !TextUtils.isEmpty(listString)) {
                            try {
                                charset = Charset.forName(listString);
                            } catch (IllegalArgumentException ex) {
                                //失败情况下默认charset为UTF-8
                                charset = Charset.forName("UTF-8");
                            }
                        }
                        try {
                            headers.put(key, listString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Set after the loop, so it overrides any Referer sent back in the response.
            try {
                headers.put("Referer", pageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null body becomes an empty string rather than failing.
            String body = "";
            if(response.body != null){
                body = new String(response.body, charset);
            }
            try {
                r.put(KEY_BODY, body);
                r.put(KEY_HEADERS, headers);
                r.put(KEY_CODE, response.code);
                r.put(KEY_REASON, response.reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }
}
