/*
 * Stand-in for com.alipay.mobile.nebulacore.core.H5PageImpl (the Nebula web container's page, the
 * maker's SDK; a host, not served): the container's own page class, an H5Page. A page made for an
 * activity shows its URL in Android's WebView; its script's bridge calls (a prompt whose default
 * value is "h5container.message" and whose text is {func, param, clientId}) go as H5Events to the
 * H5 plugins registered with the container (MPNebula), and each answer goes back to the script as
 * window.H5JSBridge._invokeJS({clientId, responseData}) on the main thread.
 */
package com.alipay.mobile.nebulacore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

public class H5PageImpl implements H5Page {

    private Activity activity;
    private Bundle params;
    private WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** A page of the container in the activity, with the app's start parameters (its "url" loads). */
    @SuppressLint("SetJavaScriptEnabled")
    public H5PageImpl(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params == null ? new Bundle() : params;
        this.webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (!"h5container.message".equals(defaultValue)) {
                    return false;
                }
                JSONObject call = JSON.parseObject(message);
                dispatch(call.getString("func"), call.getJSONObject("param"), call.getString("clientId"));
                if (result != null) {
                    result.confirm();
                }
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private void dispatch(String func, JSONObject param, final String clientId) {
        H5Event event = new H5Event(func, param, this, activity);
        H5BridgeContext context = new H5BridgeContext() {
            @Override
            public String getId() {
                return clientId;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public boolean sendBridgeResult(JSONObject result) {
                answer(clientId, result == null ? new JSONObject() : result);
                return true;
            }

            @Override
            public boolean sendBridgeResult(String key, Object value) {
                JSONObject result = new JSONObject();
                result.put(key, value);
                return sendBridgeResult(result);
            }

            @Override
            public boolean sendSuccess() {
                return sendBridgeResult("success", true);
            }

            @Override
            public boolean sendError(int code, String message) {
                JSONObject result = new JSONObject();
                result.put("error", code);
                result.put("errorMessage", message);
                return sendBridgeResult(result);
            }

            @Override
            public boolean sendError(H5Event event, H5Event.Error error) {
                return sendError(error.code(), error.name());
            }

            @Override
            public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
                getBridge().sendToWeb(action, param, callBack);
            }
        };
        if (!MPNebula.dispatch(event, context)) {
            context.sendError(event, H5Event.Error.NOT_FOUND);
        }
    }

    private void answer(String clientId, JSONObject data) {
        JSONObject message = new JSONObject();
        message.put("clientId", clientId);
        message.put("responseData", data);
        evaluate("window.H5JSBridge && H5JSBridge._invokeJS(" + message.toJSONString() + ")");
    }

    private void evaluate(final String js) {
        main.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        String url = webView == null ? null : webView.getUrl();
        return url != null ? url : params == null ? null : params.getString("url");
    }

    @Override
    public H5CoreNode getParent() {
        return null;
    }

    @Override
    public H5Bridge getBridge() {
        return new H5Bridge() {
            @Override
            public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
                JSONObject message = new JSONObject();
                message.put("func", action);
                message.put("param", param);
                message.put("msgType", "call");
                evaluate("window.H5JSBridge && H5JSBridge._invokeJS(" + message.toJSONString() + ")");
            }

            @Override
            public void sendDataWarpToWeb(String action, JSONObject param, H5CallBack callBack) {
                JSONObject data = new JSONObject();
                data.put("data", param);
                sendToWeb(action, data, callBack);
            }
        };
    }

    @Override
    public APWebView getWebView() {
        return new APWebView() {
            @Override
            public View getView() {
                return webView;
            }

            @Override
            public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        };
    }
}
