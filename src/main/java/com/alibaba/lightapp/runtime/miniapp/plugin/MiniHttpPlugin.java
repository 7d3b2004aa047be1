/*
 * Serves the "dtHttpRequest" bridge action by running an HTTP request for the page and returning
 * status, body and headers as JSON. Headers are first completed with Referer, Accept-Charset and
 * x-app-id, and the "data" parameter is encoded with the requested charset. A GET request is first
 * offered to the offline package through loadFromPackage. Only when that path sends nothing does
 * the request go out over the network. Response bytes from either source pass through
 * decodeContent, which yields Base64 text for responseType "base64" and charset-decoded text
 * otherwise.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import unnamed.ConfigSwitch;
import unnamed.HttpRequest;
import unnamed.HttpRequestImpl;
import unnamed.HttpTask;

/**
 * 网络请求
 */
public class MiniHttpPlugin extends MiniBasePlugin {

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        h5EventFilter.addAction("dtHttpRequest");
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean handled = true;
        String action = h5Event.getAction();

        if ("dtHttpRequest".equals(action)) {

            JSONObject param = h5Event.getParam();
            final String url = H5Utils.getString(param, "url");
            final String method = H5Utils.getString(param, "method");
            final String dataType = H5Utils.getString(param, "responseType");
            // The charset defaults to "UTF-8" when the page omits "responseCharset". The same
            // value encodes the request body, fills Accept-Charset and decodes the response.
            final String charset = H5Utils.getString(param, "responseCharset", "UTF-8");

            JSONObject headers = H5Utils.getJSONObject(param, "headers", null);
            if (headers == null) {
                headers = new JSONObject();
            }

            H5Page h5Page = h5Event.getH5page();
            if (h5Page != null) {
                // Referer is always overwritten with the current page URL, even when the caller
                // supplied one.
                headers.put("Referer", h5Page.getUrl()); //addRefer
            }
            // Accept-Charset and x-app-id are added only when the caller has not set them, so
            // explicit values from the page win.
            if (!headers.containsKey("Accept-Charset")) {
                headers.put("Accept-Charset", charset);
            }
            if (!headers.containsKey("x-app-id")) {
                headers.put("x-app-id", getAppId(h5Event, h5BridgeContext));
            }

            String data = H5Utils.getString(param, "data");
            byte[] dataBody = new byte[0];
            try {
                // An unknown charset name makes getBytes throw. The request then stops with error
                // 14 before anything is sent.
                dataBody = data.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (h5BridgeContext != null) {
                    h5BridgeContext.sendError(14, "unsupported encoding exception");
                }
                return handled;
            }
            H5Utils.getInt(param, "timeout");

            // Only GET requests try the offline package. The early return happens only when
            // loadFromPackage has already sent a result.
            if (TextUtils.equals(method, "GET") && loadFromPackage(url, dataType, charset, h5Event, h5BridgeContext)) {
                return handled;
            }

            HttpRequest httpRequest = new HttpRequestImpl();
            httpRequest.setMethod(method).setUrl(url).setHeaders(headers).setBody(dataBody).setListener(new HttpTask.TaskListener() {
                @Override
                public void onStart() {
                    H5Log.d("MiniHttpPlugin", "onStart");
                }

                @Override
                public void onProgress(int stage) {
                }

                @Override
                public void onSuccess(Object result) {
                    HttpRequest.HttpResponse response = (HttpRequest.HttpResponse) result;
                    if (response == null) {
                        H5Log.d("MiniHttpPlugin", "onSuccess but result is null");
                    } else {
                        if (h5BridgeContext != null) {
                            try {
                                // For responseType "base64", a body holding the bytes of "hi"
                                // reaches the page as "aGk=". Any other responseType yields text
                                // decoded with the charset.
                                String body = decodeContent(response.body, dataType, charset);
                                JSONObject json = new JSONObject();
                                json.put("statusCode", response.statusCode);
                                json.put("data", body);
                                json.put("header", response.headers);
                                json.put("success", true);
                                h5BridgeContext.sendBridgeResult(json);
                                H5Log.d("MiniHttpPlugin", "onSuccess " + response.statusCode + ", length:" + body.length());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                h5BridgeContext.sendError(14, "unsupported encoding exception");
                                H5Log.e("MiniHttpPlugin", e.getMessage());
                            } catch (Throwable e) {
                                e.printStackTrace();
                                h5BridgeContext.sendError(10, e.getMessage());
                                H5Log.e("MiniHttpPlugin", e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    H5Log.d("MiniHttpPlugin", "onError " + errorCode + ", " + errorMessage);
                    // Network errors are sent as a regular bridge result with "error" and an
                    // optional "errorMessage", matching the shape used by the download plugin.
                    if (h5BridgeContext != null) {
                        JSONObject json = new JSONObject();
                        json.put("error", errorCode);
                        if (errorMessage != null) {
                            json.put("errorMessage", errorMessage);
                        }
                        h5BridgeContext.sendBridgeResult(json);
                    }

                    // The failure alarm is raised unless the config switch is turned off, because
                    // the switch defaults to enabled.
                    if (ConfigSwitch.getInstance().isEnabled("f_lightapp_mini_http_request_fail_warn", true)) {
                        AlarmManager.getInstance().miniAppHttpRequestApiError(errorCode, errorMessage, getAppId(h5Event, h5BridgeContext));
                    }
                }
            }).start();

        } else {
            handled = super.handleEvent(h5Event, h5BridgeContext);
        }
        return handled;
    }

    // Answers the request from the offline package when the url belongs to the page's own host
    private boolean loadFromPackage(String url, String dataType, String charset, H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // Returns true only after a response from the package has been sent to the bridge. Every
        // other outcome returns false, including no page, no session, no provider, no content or
        // an exception, and the caller then falls back to a network request.
        boolean ret = false;
        H5Page h5Page = h5Event.getH5page();
        if (h5Page != null && h5Page.getParams() != null) {
            String onlineHost = H5Utils.getString(h5Page.getParams(), "onlineHost");
            // Relative URLs, meaning anything not starting with "http", always qualify. An
            // absolute URL qualifies only when its host equals the page's "onlineHost".
            if (!url.startsWith("http") || isOnlineHostUrl(url, onlineHost)) {
                String realPath = null;
                Bundle params = h5Page.getParams();
                String pageUrl = H5Utils.getString(params, "url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    // Resolves the request URL against the page's own "url" parameter. If that
                    // parameter is empty, realPath stays null.
                    realPath = H5Utils.getAbsoluteUrlV2(pageUrl, url, null);
                }

                H5Log.d("MiniHttpPlugin", "getFromPkg realPath " + realPath);

                H5Session h5Session = h5Page.getSession();
                if (h5Session != null) {
                    H5ContentProvider h5ContentProvider = h5Session.getWebProvider();
                    if (h5ContentProvider != null) {
                        // The second argument is passed as true for this ajax-style lookup. A null
                        // response means the package has no such resource.
                        WebResourceResponse ajaxRet = h5ContentProvider.getContent(realPath, true);
                        if (ajaxRet != null) {
                            InputStream is = null;
                            try {
                                is = ajaxRet.getData();
                                String dataStr = null;
                                if (is != null) {
                                    byte[] data = H5Utils.readBytes(is);
                                    dataStr = decodeContent(data, dataType, charset);
                                    is.close();
                                }

                                JSONObject jsonObject = new JSONObject();
                                // Package hits always report status 200 with an empty header
                                // object. If the resource has no stream, "data" is null.
                                jsonObject.put("statusCode", 200);
                                jsonObject.put("data", dataStr);
                                jsonObject.put("header", new JSONObject());
                                jsonObject.put("success", true);
                                h5BridgeContext.sendBridgeResult(jsonObject);
                                ret = true;
                            } catch (Throwable e) {
                                H5Log.e("MiniHttpPlugin", e);
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    private static boolean isOnlineHostUrl(String url, String onlineHost) {
        if (TextUtils.isEmpty(onlineHost)) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        String expectedHost = Uri.parse(onlineHost.contains("://") ? onlineHost : "https://" + onlineHost).getHost();
        return !TextUtils.isEmpty(urlHost) && urlHost.equalsIgnoreCase(expectedHost);
    }

    /**
     * Null data yields an empty string. An empty charset falls back to the platform default, and
     * an unknown charset throws UnsupportedEncodingException.
     */
    private static String decodeContent(byte[] data, String dataType, String charset) throws UnsupportedEncodingException {
        String dataStr = "";
        if (data != null) {
            if ("base64".equals(dataType)) {
                dataStr = Base64.encodeToString(data, Base64.NO_WRAP);
            } else {
                if (!TextUtils.isEmpty(charset)) {
                    dataStr = new String(data, charset);
                } else {
                    dataStr = new String(data);
                }
            }
        }
        return dataStr;
    }
}
