/*
 * Exposes page-callable actions that send network requests for a web page and deliver the results
 * back to it by callback id. httpOverLWP and lwp first check the calling page's host against an
 * allowlist. They then build a request from the action's args (uri, body, headers, timeout) and
 * hand it to a tunnel client, whose asynchronous callback turns the reply into a JSON object with
 * responseText, statusCode and related keys and passes it to success. sendHeadRequest issues a
 * HEAD request through the Doraemon REQUEST artifact, and getSecurityToken answers synchronously.
 * Each method first asks AndroidInstantRuntime whether a replacement is registered for its id and,
 * if so, hands the call to it.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.alrebex.trafficsecurity.baxia.BaxiaThrowable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.SecurityUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.httpagent.Callback;
import com.alibaba.dingtalk.httpagent.HttpOverLWPClient;
import com.alibaba.dingtalk.httpagent.HttpRequest;
import com.alibaba.dingtalk.httpagent.HttpResponse;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.HttpOverLWPSignFilter;
import com.alibaba.lightapp.runtime.util.LWPSignFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;
import com.uc.webview.export.CookieManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Plugin whose annotated methods are actions callable from the page; async actions return
 * furtherResponse at once and reply later by calling success or fail with the request's
 * callbackId, while getSecurityToken returns its answer directly.
 */
public class Request extends Plugin {
    /**
     * Hook read at the top of every method; when AndroidInstantRuntime reports support for the
     * method's id, the call goes to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Numeric statusCode reported to the page when lwp succeeds.
     */
    private static final int LWP_STATUS_OK = 200;
    /**
     * Keys of the JSON object handed to the page; statusCode holds an int on the success paths but
     * a string in lwp's onException.
     */
    private static final String KEY_RESPONSE_TEXT = "responseText";
    private static final String KEY_RESPONSE_HEADERS = "responseHeaders";
    private static final String KEY_SECURITY_TOKEN = "securityToken";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_TEXT = "statusText";
    /**
     * String statusCode used by lwp's onException when the tunnel supplies an empty code.
     */
    private static final String LWP_STATUS_UNKNOWN = "900";

    /**
     * Fills the headers the tunnel needs: Host comes from the target uri, while Referer and the
     * cookie lookup use the page url passed as referer. Because put replaces, any of these keys
     * the page sent itself are overwritten; Cookie is only set when the cookie store has a
     * non-empty value for that url, so a page-supplied Cookie survives otherwise.
     */
    private void addAdditionalHeaders(Uri uri, final String referer, Map<String, String> headers) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73919")) {
            change.ipc$dispatch("73919", new Object[]{this, uri, referer, headers});
            return;
        }
        headers.put("Host", uri.getHost());
        headers.put("X-Agent", "lwp-tunnel");
        headers.put("Referer", referer);
        headers.put("User-Agent", MainModuleInterface.getInterfaceImpl().getUserAgent());
        final String cookie = CookieManager.getInstance().getCookie(referer);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
    }

    /**
     * Builds a label pairing whether the network is reachable with NetworkUtils' description of
     * the connection, both read through the application context.
     */
    private String getNetworkInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73922")) {
            return (String) change.ipc$dispatch("73922", new Object[]{this});
        }
        Application app = DingtalkBase.getInstance().getApplication();
        boolean netWorkAvailable = NetworkUtils.isNetWorkAvailable(app);
        String netInfo = NetworkUtils.getNetInfo(app);
        return StringUtils.getAppendString("netAvailable:", String.valueOf(netWorkAvailable), ",netInfo:", netInfo);
    }

    /**
     * Joins the values of one response header with commas, e.g. ["a=1", "b=2"] becomes "a=1,b=2";
     * a null or empty list gives an empty string.
     */
    private String headerListToString(final List<String> headers) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73928")) {
            return (String) change.ipc$dispatch("73928", new Object[]{this, headers});
        }
        if (headers == null || headers.size() == 0) {
            return "";
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (String header : headers) {
            sb.append(header).append(',');
        }
        // Drops the comma appended after the last value; the list is non-empty here, so the
        // builder holds at least that comma.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the device security token from SecurityUtil under the securityToken key; a
     * JSONException while building the result is reported to DDAssert and answered with an ERROR
     * status and no payload.
     */
    @PluginAction(async = false)
    public ActionResponse getSecurityToken(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73926")) {
            return (ActionResponse) change.ipc$dispatch("73926", new Object[]{this, request});
        }
        try {
            JSONObject result = new JSONObject();
            DingtalkBase base = DingtalkBase.getInstance();
            Application app = base.getApplication();
            String token = SecurityUtil.getUmidSecurityToken(app);
            result.put(KEY_SECURITY_TOKEN, token);
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            DDAssert.fail(e);
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    /**
     * Tunnels an HTTP request described by the page through HttpOverLWPClient. Errors use code 3
     * for a refused host or a failed hand-off and code 2 when the args cannot be read.
     */
    @PluginAction(async = true)
    public ActionResponse httpOverLWP(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73931")) {
            return (ActionResponse) change.ipc$dispatch("73931", new Object[]{this, request});
        }
        // Kept up front because every later reply, including the ones from the callback, is
        // addressed by this id.
        final String callbackId = request.callbackId;
        // url is the page that issued the action, as resolved by getOriginalUrl; its host is what
        // gets checked, and it later serves as Referer and as the cookie url, not as the request
        // target.
        final String url = getOriginalUrl(request.url);
        Uri uri = Uri.parse(url);
        // The page is refused when it has no host; a debuggable build accepts any host; otherwise
        // the host must end in .app.example, or in .app-staging.example when the environment is
        // not 2. For example, x.app-staging.example is refused when getCurrentEnv returns 2.
        final String host = uri.getHost();
        // Only trusted hosts may use the LWP tunnel
        if (TextUtils.isEmpty(host)
                || !(RuntimeUtil.isDebuggable()
                        || host.endsWith(".app.example")
                        || (2 != EnvironmentUtil.getCurrentEnv()
                                && host.endsWith(".app-staging.example")))) {
            fail(buildErrorResult(3, "unauthorized for this hostname"), callbackId);
            return ActionResponse.furtherResponse();
        }
        final HttpRequest httpRequest = new HttpRequest();
        try {
            // uri is required, so a missing key throws JSONException and ends in fail with code 2;
            // uri is re-pointed at the target so that addAdditionalHeaders takes Host from it.
            final String reqUri = request.args.getString("uri");
            uri = Uri.parse(reqUri);
            httpRequest.setUri(reqUri);
            // method defaults to GET; body defaults to an empty string, which is still sent as a
            // zero-length UTF-8 byte array.
            final String method = request.args.optString("method", "GET");
            httpRequest.setMethod(method);
            final String body = request.args.optString("body");
            try {
                httpRequest.setBody(body.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Map<String, String> headersMap = new HashMap<>();
            // Only a JSON object under headers is copied; any other value under that key is
            // ignored here, unlike lwp, which also parses a string.
            if (request.args.has("headers")) {
                JSONObject headerJson = request.args.optJSONObject("headers");
                if (headerJson != null) {
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String key = iterator.next();
                        final String value = headerJson.getString(key);
                        headersMap.put(key, value);
                    }
                }
            }
            // timeout arrives in seconds and is scaled to milliseconds, e.g. "15" becomes 15000; a
            // missing or non-numeric value makes parseLong throw, leaving 0, and then no timeout
            // is set on the request.
            long timeout = 0;
            try {
                timeout = Long.parseLong(request.args.optString("timeout")) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (timeout != 0) {
                httpRequest.setTimeout(timeout);
            }
            // Runs after the page headers are copied so that the tunnel's own Host, X-Agent,
            // Referer and User-Agent take precedence.
            addAdditionalHeaders(uri, url, headersMap);
            httpRequest.setHeaders(headersMap);
        } catch (JSONException e) {
            e.printStackTrace();
            fail(buildErrorResult(2, e.getMessage()), callbackId);
            return ActionResponse.furtherResponse();
        }
        try {
            HttpOverLWPClient.asyncExecute(httpRequest, new Callback<HttpResponse>() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(HttpResponse result) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "73892")) {
                        change.ipc$dispatch("73892", new Object[] {this, result});
                        return;
                    }
                    // Every reply that reaches onResult, whatever its status code, is passed to
                    // success, and the page inspects statusCode itself.
                    int statusCode = result.getResponseCode();
                    String statusText = result.getResponseMessage();
                    byte[] data = result.getBody();
                    Map<String, List<String>> headersMap = result.getHeaders();
                    JSONObject headersJSONObj = new JSONObject();
                    // Multi-valued headers are flattened to one comma-joined string per name; a
                    // header that fails to store is skipped.
                    if (headersMap != null) {
                        Set<String> keys = headersMap.keySet();
                        for (String key : keys) {
                            try {
                                List<String> val = headersMap.get(key);
                                headersJSONObj.put(key, headerListToString(val));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The comma-joined Set-Cookie value is stored under the page url rather than
                    // the request uri, the same url addAdditionalHeaders reads cookies from.
                    if (headersJSONObj.has("Set-Cookie")) {
                        final String cookie;
                        try {
                            cookie = headersJSONObj.getString("Set-Cookie");
                            CookieManager.getInstance().setCookie(url, cookie);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject respJson = new JSONObject();
                    try {
                        // HttpOverLWPSignFilter checks the body against the request before it
                        // becomes responseText; if this or a later put throws, the fields already
                        // put stay and the partial object is still sent.
                        String text = HttpOverLWPSignFilter.tryCheckSignFromBody(request, data);
                        respJson.put(KEY_RESPONSE_TEXT, text);
                        respJson.put(KEY_RESPONSE_HEADERS, headersJSONObj);
                        respJson.put(KEY_STATUS_CODE, statusCode);
                        respJson.put(KEY_STATUS_TEXT, statusText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    success(respJson, callbackId);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            fail(buildErrorResult(3, e.getMessage()), callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends a request through JsapiLwpCall, using the same host check as httpOverLWP plus an
     * authFlag chosen from the host and environment. Transport errors are not sent through fail:
     * onException answers with success and a statusCode carrying the error code, so the page tells
     * outcomes apart by that field.
     */
    @PluginAction(async = true)
    public ActionResponse lwp(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73944")) {
            return (ActionResponse) change.ipc$dispatch("73944", new Object[]{this, request});
        }
        final String callbackId = request.callbackId;
        final String url = getOriginalUrl(request.url);
        final Uri uri = Uri.parse(url);
        // Marks the start in RuntimeTrace under the page url; a second trace follows once the call
        // is launched.
        RuntimeTrace.trace("Resource", url, "lwp_start");
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (TextUtils.isEmpty(host)
                || !(RuntimeUtil.isDebuggable()
                        || host.endsWith(".app.example")
                        || (2 != EnvironmentUtil.getCurrentEnv()
                                && host.endsWith(".app-staging.example")))) {
            fail(buildErrorResult(3, "unauthorized for this hostname"), callbackId);
            return ActionResponse.furtherResponse();
        }
        try {
            final String reqUri = request.args.getString("uri");
            final String body = request.args.optString("body");
            Map<String, String> headersMap = new HashMap<>();
            // headers may come either as a JSON object or as a string holding one; an unparsable
            // string throws JSONException and the action fails with code 2.
            if (request.args.has("headers")) {
                JSONObject headerJson = request.args.optJSONObject("headers");
                if (headerJson == null) {
                    String headerString = request.args.optString("headers");
                    if (!TextUtils.isEmpty(headerString)) {
                        headerJson = new JSONObject(headerString);
                    }
                }
                if (headerJson != null) {
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String key = iterator.next();
                        final String value = headerJson.getString(key);
                        headersMap.put(key, value);
                    }
                }
            }
            // Same seconds-to-milliseconds rule as httpOverLWP, but a 0 (missing or non-numeric
            // value) is passed to JsapiLwpCall unchanged.
            long timeout = 0;
            try {
                timeout = Long.parseLong(request.args.optString("timeout")) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestCallback<String> callback = new RequestCallback<String>() {
                private static transient IpChange $ipChange;
                // Both clocks are read when the callback is built, just before the call starts;
                // elapsedRealtime gives the interval logged on failure, and currentTimeMillis
                // gives the wall-clock start time printed beside it.
                private long elapseRealTime = SystemClock.elapsedRealtime();
                private long startTime = System.currentTimeMillis();

                @Override
                public void onException(String code, String msg, Throwable flush) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "73881")) {
                        change.ipc$dispatch("73881", new Object[]{this, code, msg, flush});
                        return;
                    }
                    // An empty message falls back to the throwable's message, or to an empty
                    // string when there is no throwable.
                    if (TextUtils.isEmpty(msg)) {
                        msg = (flush == null ? "" : flush.getMessage());
                    }
                    long interval = SystemClock.elapsedRealtime() - elapseRealTime;
                    RLog.e("lwp", "h5", "reqUri:"
                                    + reqUri
                                    + "code:"
                                    + code
                                    + "msg:"
                                    + msg
                                    + ",startTime:"
                                    + startTime
                                    + ", interval:"
                                    + interval);
                    // Failure statistics event; sessionId is just the current time in milliseconds
                    // at the moment of reporting.
                    Map<String, String> monit = new HashMap<>();
                    monit.put("uri", reqUri);
                    monit.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    monit.put("status", code);
                    DoraemonTools.getStatistics().ctrlClicked(null, "oa_cloud_lwp_fail", monit);
                    if (flush != null) {
                        flush.printStackTrace();
                    }
                    JSONObject respJson = new JSONObject();
                    try {
                        // An empty code becomes LWP_STATUS_UNKNOWN so the page still gets a
                        // statusCode; here it is a string, unlike the numeric 200 from
                        // onLoadSuccess.
                        if (TextUtils.isEmpty(code)) {
                            code = LWP_STATUS_UNKNOWN;
                        }
                        respJson.put(KEY_STATUS_CODE, code);
                        respJson.put(KEY_STATUS_TEXT, msg);
                        // The baxia_security_v2 / enable_h5_code switch defaults to true; when it
                        // is on and the throwable is a BaxiaThrowable, responseText becomes a JSON
                        // string like {"code":...} holding its code. Other failures carry no
                        // responseText.
                        boolean needErrorCode =
                                AguaEntry.getInstance()
                                        .getDictValue(
                                                "baxia_security_v2",
                                                "enable_h5_code",
                                                Boolean.TRUE)
                                        .booleanValue();
                        if (needErrorCode) {
                            if (flush instanceof BaxiaThrowable) {
                                JSONObject safeObject = new JSONObject();
                                safeObject.put("code", ((BaxiaThrowable) flush).code);
                                respJson.put(KEY_RESPONSE_TEXT, safeObject.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Failures are answered through success so the page receives statusCode and
                    // statusText instead of a bare error.
                    success(respJson, callbackId);
                }

                @Override
                public void onLoadSuccess(String result) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "73885")) {
                        change.ipc$dispatch("73885", new Object[] {this, result});
                        return;
                    }
                    JSONObject respJson = new JSONObject();
                    try {
                        // The body passes through LWPSignFilter with the request uri before being
                        // returned; statusCode is the fixed 200.
                        result = LWPSignFilter.checkSignFromBody(reqUri, result);
                        respJson.put(KEY_RESPONSE_TEXT, result);
                        respJson.put(KEY_STATUS_CODE, LWP_STATUS_OK);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    success(respJson, callbackId);
                }
            };
            // authFlag is set only for certain hosts: in environment 0 the staging hosts ending in
            // login-test or im-pages-pre, and in any other environment the production login and
            // im-pages hosts. For example, login.app.example in environment 0 leaves it false.
            boolean authFlag = false;
            int env = EnvironmentUtil.getCurrentEnv();
            if (0 == env) {
                if (host.endsWith("login-test.app-staging.example")
                        || host.endsWith("im-pages-pre.app-staging.example")) {
                    authFlag = true;
                }
            } else if (host.endsWith("login.app.example") || host.endsWith("im-pages.app.example")) {
                authFlag = true;
            }
            RLog.i("Resource", "lwp", "authFlag = " + authFlag);
            // execute starts the call; the result reaches the page only through the callback
            // above.
            new JsapiLwpCall(reqUri, body, headersMap, timeout, callback, authFlag).execute();
            RuntimeTrace.trace("Resource", url, "lwp", "reqUri:", reqUri);
        } catch (JSONException e) {
            e.printStackTrace();
            fail(buildErrorResult(2, e.getMessage()), callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Issues a HEAD request to the url given in args through the Doraemon REQUEST artifact and
     * answers with the status code and response headers. Unlike the other request actions, a bad
     * argument is answered synchronously with an ERROR response instead of through fail.
     */
    @PluginAction(async = true)
    public ActionResponse sendHeadRequest(final ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73953")) {
            return (ActionResponse) change.ipc$dispatch("73953", new Object[]{this, actionRequest});
        }
        try {
            String url = actionRequest.args.getString("url");
            JSONObject headerJson = actionRequest.args.optJSONObject("headers");
            Map<String, String> headers = new HashMap<String, String>();
            if (headerJson != null) {
                // Entries with an empty key are skipped, and a null value is stored as an empty
                // string.
                final Iterator<String> iterator = headerJson.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = headerJson.getString(key);
                    if (value == null) {
                        value = "";
                    }
                    headers.put(key, value);
                }
            }
            // This is the Doraemon request type, fully qualified because the enclosing class is
            // also named Request.
            com.alibaba.doraemon.request.Request req =
                    (com.alibaba.doraemon.request.Request)
                            Doraemon.getArtifact("REQUEST");
            req.setRequestUrl(url)
                    .setRequestHeaders(headers)
                    .setResponseReceiver(
                            new ResponseReceiver() {
                                private static transient IpChange $ipChange;

                                // Start and progress events do nothing beyond the replacement
                                // hook; only onRequestFinsh answers the page.
                                @Override
                                public void onRequestStarted(com.alibaba.doraemon.request.Request request) {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "73909")) {
                                        change.ipc$dispatch("73909", new Object[] {this, request});
                                    }
                                }

                                @Override
                                public void onProgressChange(
                                        com.alibaba.doraemon.request.Request request,
                                        long currentSize,
                                        long totalSize) {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "73899")) {
                                        change.ipc$dispatch("73899", new Object[] {this, request, currentSize, totalSize});
                                    }
                                }

                                @Override
                                public void onRequestFinsh(
                                        com.alibaba.doraemon.request.Request request, Response response) {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "73903")) {
                                        change.ipc$dispatch("73903", new Object[] {this, request, response});
                                        return;
                                    }
                                    // A null response and an unsuccessful one both fail with code
                                    // 3; the latter carries the response's error description.
                                    if (response == null) {
                                        fail(
                                                buildErrorResult(3, "response is null"),
                                                actionRequest.callbackId);
                                    } else if (!response.isSuccess()) {
                                        fail(
                                                buildErrorResult(3, response.getErrorDescription()),
                                                actionRequest.callbackId);
                                    } else {
                                        try {
                                            JSONObject result = new JSONObject();
                                            JSONObject headersJSONObj = new JSONObject();
                                            // Response headers arrive as single strings, so they
                                            // are copied as they are without joining; null entries
                                            // are skipped.
                                            Map<String, String> headersMap =
                                                    response.getResponseHeaders();
                                            if (headersMap != null) {
                                                for (Map.Entry<String, String> entry :
                                                        headersMap.entrySet()) {
                                                    if (entry != null) {
                                                        headersJSONObj.put(
                                                                entry.getKey(), entry.getValue());
                                                    }
                                                }
                                            }
                                            // The reply holds only statusCode and headers, since a
                                            // HEAD reply has no body to return.
                                            result.put(KEY_STATUS_CODE, response.getStatusCode());
                                            result.put("headers", headersJSONObj);
                                            success(result, actionRequest.callbackId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            fail(buildErrorResult(2, e.getMessage()), actionRequest.callbackId);
                                        }
                                    }
                                }
                            });
            // 4 selects a HEAD request
            req.setMethod(4);
            // start sends the request; the action returns furtherResponse and the answer comes
            // later through onRequestFinsh.
            req.start();
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
    }
}
