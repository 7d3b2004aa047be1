/*
 * Performs an HTTP request with HttpURLConnection and reports the outcome to a listener: onStart
 * just before connecting, then onSuccess with the decoded response or onError with a numeric code.
 * Redirects are followed by hand through recursive calls to request that share the redirectCount
 * field, so one instance counts hops across the whole chain. Cookies are read from and written
 * back to the webview CookieManager, and caller headers lose Cookie when a redirect leaves the
 * original origin. The finally block disconnects the connection on every path.
 */
package com.alibaba.lightapp.runtime.net;

import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.uc.webview.export.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

/**
 * 网络请求辅助类，封装了业务层对{@link java.net.URLConnection}的用法
 *
 */
public class HydroConnection {

    private HydroRequest request;
    private ConnectionListener listener;
    /**
     * Never reset, and checked before it is incremented, so six redirects are followed and a
     * seventh fails with REDIRECT_EXECEPTION.
     */
    private int redirectCount = 0;

    public HydroConnection(HydroRequest request, ConnectionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void request() {
        request(request.url, request.headers);
    }

    /**
     * Takes the url and headers as arguments so redirect hops can call it again with the resolved
     * location and filtered headers.
     */
    public void request(String urlString, Map<String, String> headers) {
        URL url;
        HttpURLConnection conn = null;
        String referer = headers.get(HydroConstants.H_REFERER);
        // 出错时记录的异常，在finally中上报
        Throwable failure = null;
        try {
            if (urlString == null) {
                throw new MalformedURLException("url cannot be null");
            }
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.method);

            // Timeouts cover all retries in one attempt: readTimeout 10000 with retryCount 2 gives
            // 30000 ms.
            conn.setConnectTimeout(request.connectTimeout * (request.retryCount + 1));
            conn.setReadTimeout(request.readTimeout * (request.retryCount + 1));
            // Redirects are handled below so hops can be counted, cookies stored per hop and
            // Cookie headers filtered across origins.
            conn.setInstanceFollowRedirects(false);

            for (String key : headers.keySet()) {

                conn.setRequestProperty(key, headers.get(key));
            }
            // getPort is -1 when the URL names no port, so Host carries a port only when one is
            // explicit.
            String host = url.getHost();
            int port = url.getPort();
            if (port >= 0) {
                host = DDStringBuilderProxy.getDDStringBuilder().append(host).append(":").append(port).toString();
            }
            conn.setRequestProperty(HydroConstants.H_HOST, host);
            // Gzip is always requested; the body is unwrapped below only when the response
            // declares gzip.
            conn.setRequestProperty(HydroConstants.H_ACCEPT_ENCODING, "gzip");
            conn.setRequestProperty(HydroConstants.H_X_AGENT, HydroConstants.HYDRO_AGENT);

            // 给cookie设置默认值
            String c = CookieManager.getInstance().getCookie(urlString);
            // A stored cookie is added only when the caller set no Cookie header, so an explicit
            // header wins.
            if (!TextUtils.isEmpty(c) && !headers.containsKey(HydroConstants.H_COOKIE)) {
                Utils.logEvent("add cookie", urlString + " ----- " + c);
                conn.setRequestProperty(HydroConstants.H_COOKIE, c);
            }

            // 回调
            if (null != listener) {
                listener.onStart();
            }

            if (android.os.Build.VERSION.SDK_INT >= 14) {
                TrafficStats.setThreadStatsTag(40962);
            }

            conn.connect();

            // getHeaderField yields a single value even when several Set-Cookie headers arrive. It
            // is saved before the redirect check, so cookies set on a redirect hop apply to the
            // next request.
            String cookies = conn.getHeaderField("Set-Cookie");

            // SetCookie
            if (!TextUtils.isEmpty(cookies)) {
                Utils.logEvent("new cookie", urlString + " ----- " + cookies);
                CookieManager.getInstance().setCookie(urlString, cookies);
            }
            int respCode = conn.getResponseCode();
            // 304 is excluded so a not-modified answer is delivered as a normal response. A
            // relative Location is resolved against the current URL; a missing one leaves location
            // null, which the recursive call reports as MALFORMED_URL. That call fires onStart
            // again and makes the final callback, so this one returns without one.
            if (respCode >= 300 && respCode < 400 && respCode != 304) {
                if (this.redirectCount > 5) {
                    throw new RedirectException("Too many redirect");
                }
                this.redirectCount++;
                String location = conn.getHeaderField(HydroConstants.H_LOCATION);
                if (location != null) {
                    location = new URL(url, location).toString();
                }
                request(location, redirectHeaders(url, location, headers));
                return;
            }
            int contentLength = conn.getContentLength();
            WebLogger.getInstance().logLow(urlString, "Hydro Req", respCode, contentLength);
            // Uses the declared Content-Length, which is -1 when unknown, so such responses are
            // never reported or size-limited. Text resources are reported above 200 KB and other
            // responses above 60 KB; the last argument tells whether the text branch matched.
            if (Utils.isTextSuffix(urlString) && contentLength > 200 * 1024) {//文本资源,200K
                RuntimeStatistics.commitBigResStatus(referer,urlString,contentLength,true);
            } else if (contentLength > 60 * 1024) {	//非文本资源，60K
                RuntimeStatistics.commitBigResStatus(referer,urlString,contentLength,false);
            }

            // Outside debuggable builds and off Wi-Fi, a declared length above 8 MB aborts with
            // RESOURCE_OVERFLOW before the body is read.
            if (!RuntimeUtil.isDebuggable() && !AndTools.isWifi(DingtalkBase.getInstance().getApplication())) {//非WiFi下使用8m限制
                if (contentLength > 8 * 1024 * 1024) {
                    RuntimeTrace.trace("Resource", urlString, tag,
                            "Resource too large: size[", "" + conn.getContentLength(), "]  url[", urlString, "]");
                    throw new ResourceOverflowException(urlString + " is too large: " + contentLength);
                }
            }
            InputStream in;
            // 读返回头
            HydroResponse response = new HydroResponse();
            Map<String, String> respHeaders = new HashMap<String, String>();
            // Several values of one header are joined with commas. HttpURLConnection lists the
            // status line under a null key, so respHeaders may hold a null key.
            Map<String, List<String>> headerField = conn.getHeaderFields();
            if(headerField != null){
                for (String key : headerField.keySet()) {
                    DDStringBuilder value = DDStringBuilderProxy.getDDStringBuilder();
                    for (String v : headerField.get(key)) {//一个header有多个值时用逗号拼接
                        value.append(v).append(',');
                    }

                    if (value.length() > 0) {
                        value.deleteCharAt(value.length() - 1);
                    }

                    respHeaders.put(key, value.toString());
                }
            }

            // A non-2xx body comes from the error stream and is still delivered through onSuccess
            // with its status code, so callers must check statusCode.
            if (respCode >= 200 && respCode < 300) {
                in = conn.getInputStream();
                WebLogger.getInstance().logMiddle(referer,urlString,"HydroConnection","success Hydro request;statusCode=",respCode);
            } else { //非2xx返回码读errorStream
                in = conn.getErrorStream();
                WebLogger.getInstance().logMiddle(referer,urlString,"HydroConnection","fail Hydro request:",respCode);
            }

            String encoding = conn.getContentEncoding();
            if (null != encoding && "gzip".equalsIgnoreCase(encoding)) {
                Utils.logEvent("encoding", "gzip");
                in = new GZIPInputStream(in);
            }

            // The whole body is read into memory; an OutOfMemoryError here is reported as
            // OOM_ERROR.
            response.data = Utils.readStream(in);
            response.headers = respHeaders;
            response.statusCode = respCode;
            Utils.logEvent("content length", contentLength + " : " + urlString);
            // 回调
            if (null != listener) {
                listener.onSuccess(response);
            }
        } catch (MalformedURLException e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(MALFORMED_URL, e.getMessage());
            }
        } catch (SSLHandshakeException e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(SSL_ERROR, e.getMessage());
            }
        } catch (IOException e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(IO_EXCEPTION, e.getMessage());
            }
        } catch (RedirectException e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(REDIRECT_EXECEPTION, e.getMessage());
            }
        } catch (ResourceOverflowException e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(RESOURCE_OVERFLOW, e.getMessage());
            }
        } catch (OutOfMemoryError e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(OOM_ERROR, e.getMessage());
            }
        } catch (Throwable e) {
            failure = e;
            e.printStackTrace();
            if (null != listener) {
                listener.onError(OTHER, e.getMessage());
            }
        } finally {
            // Every catch branch is logged once here, and the connection is released after
            // success, failure or a redirect hop.
            if (failure != null) {
                WebLogger.getInstance().logMiddle(referer,urlString,"HydroConnection","throwable Hydro request， errMessage:",failure.getLocalizedMessage());
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Error codes passed to ConnectionListener.onError.
     */
    private static final int MALFORMED_URL = 0;
    private static final int IO_EXCEPTION = 1;
    private static final int REDIRECT_EXECEPTION = 2;
    private static final int RESOURCE_OVERFLOW = 3;
    private static final int SSL_ERROR = 4;
    private static final int OOM_ERROR = 5;
    private static final int OTHER = 6;

    private static final String tag = HydroConnection.class.getName();

    private static Map<String, String> redirectHeaders(URL from, String location, Map<String, String> headers) {
        if (location != null) {
            try {
                URL to = new URL(from, location);
                int fromPort = from.getPort() >= 0 ? from.getPort() : from.getDefaultPort();
                int toPort = to.getPort() >= 0 ? to.getPort() : to.getDefaultPort();
                if (from.getProtocol().equalsIgnoreCase(to.getProtocol())
                        && from.getHost().equalsIgnoreCase(to.getHost())
                        && fromPort == toPort) {
                    return headers;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!HydroConstants.H_COOKIE.equalsIgnoreCase(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * onStart fires once per hop, including redirect hops, before connecting; the last hop ends
     * with onSuccess or onError.
     */
    public interface ConnectionListener {

        public void onStart();

        public void onSuccess(HydroResponse response);

        public void onError(int errorCode, String msg);

    }

}
