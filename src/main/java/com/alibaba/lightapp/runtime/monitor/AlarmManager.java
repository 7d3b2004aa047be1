/*
 * Builds diagnostic parameter maps for page, JSAPI, mini-app and package-download failures, passes
 * them to warn, and in most cases also writes a trace line. Events that carry a URL go through
 * addExtentionParams. It adds the network type, the host, the app identity looked up by URL, and
 * either the raw URL or a desensitized one, and it records the URL in mCurrentUrl. Several events
 * start a NetInspect probe and call warn only from its callback, after the probe results are
 * merged, so those reports arrive later. warn(Map) forwards to the three-argument warn, whose body
 * here does nothing; the RuntimeTrace, MiniLogger and WebLogger calls still run.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.netinspect.NetInspect;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.dingtalk.runtimebase.IAlarm;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlarmManager extends IAlarm{
    /**
     * Shared instance handed out by getInstance; it is created on the first call and returned
     * unchanged after that.
     */
    private static IAlarm sInstance = null;

    /**
     * Private so instances come only from getInstance.
     */
    private AlarmManager(){}

    /**
     * Last non-empty URL given to addExtentionParams. It is read by jsErrorWarn and by every
     * NetInspect callback at the moment they run, so it reflects whichever call set it most
     * recently, not necessarily the call that started the probe.
     */
    private String mCurrentUrl;
    private final static String AGENT_ID_KEY = "agentId";
    private final static String CORP_ID_KEY = "corpId";
    private final static String APP_ID_KEY = "dingtalkAppId";
    private final static String APP_NAME_KEY = "appName";

    /**
     * Mutates and returns the caller's map. Callers ignore the return value and rely on the
     * mutation. Keys put after this call overwrite same-named keys added here.
     */
    private Map<String, String> addExtentionParams(Map<String, String> params, String url, List<String> recentUrls) {
        // A null map yields null and nothing else happens, including no update to mCurrentUrl.
        if (null == params) {
            return null;
        }

        // Null or empty URL returns the map untouched. No network, host or app keys are added, and
        // mCurrentUrl keeps its previous value.
        if (TextUtils.isEmpty(url)) {
            return params;//暂不加参数
        }
        // Set before the lookups so later traces of asynchronous probes can tag themselves with
        // this URL.
        mCurrentUrl = url;
        params.put("net", AndTools.getNetInfo(DingtalkBase.getInstance().getApplication()));
        if (!TextUtils.isEmpty(url)) {
            // Uri.getHost returns null for a URL without an authority, for example "foo", so
            // "host" may be stored with a null value.
            Uri urlUri = Uri.parse(url);
            if (urlUri != null) {
                String host = urlUri.getHost();
                params.put("host", host);
            }
        }
        // App identity is looked up by the full URL. With no cached entry, all four fields fall
        // back to empty strings, which sends the URL down the desensitized branch below unless it
        // passes urlEndsWithDingtalk.
        RuntimeAppInfoCacheMananger.TempMicroAppInfo microAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
        String corpId = microAppInfo != null ? microAppInfo.corpId : "";
        String agentId = microAppInfo != null ? microAppInfo.agentId : "";
        String appId = microAppInfo != null ? microAppInfo.appId : "";
        String appName = microAppInfo != null ? microAppInfo.appName : "";

        // An appId of exactly "0" is made distinguishable by appending the agent id. For example,
        // appId "0" with agentId "123" becomes "0_123".
        if (TextUtils.equals("0", appId)) {
            appId = DDStringBuilderProxy.getDDStringBuilder().append(appId).append("_").append(agentId).toString();
        }
        params.put(AGENT_ID_KEY, agentId);
        params.put(CORP_ID_KEY, corpId);
        params.put(APP_ID_KEY, appId);
        params.put("dingtalkAppName", appName);

        // The raw URL, and the recent URL list when one is given, are kept only for pages with a
        // known app id or a URL accepted by urlEndsWithDingtalk. Any other URL is passed through
        // urlDesensitization first, and absolutePath is then derived from that result rather than
        // the original.
        if (!TextUtils.isEmpty(appId) || Utils.urlEndsWithDingtalk(url)) {
            params.put("url", url);
            params.put("absolutePath", Utils.getAbsolutePath(url));
            if (recentUrls != null) {
                // Stored as List.toString, for example "[a, b]". Only warnWebViewDead passes a
                // non-null list.
                params.put("recentUrls", recentUrls.toString());
            }
        } else {
            String desensitization = Utils.urlDesensitization(url);
            params.put("url", desensitization);
            params.put("absolutePath", Utils.getAbsolutePath(desensitization));
        }
        return params;
    }

    /**
     * Lazily creates the instance on first use with no locking; the field is typed as IAlarm so
     * callers see only the interface.
     */
    public static IAlarm getInstance(){
        if(sInstance == null){
            sInstance = new AlarmManager();
        }
        return sInstance;
    }

    @Override
    public void authFailWarn(String url, String errorCode, String errorMessage) {
        // Reports through the one-argument overload; errorCode and errorMessage go only to the
        // trace, not into the warn parameters.
        authFailWarn(url);
        RuntimeTrace.trace("WebException", "", "authFailWarn", "errorCode=", errorCode, "errorMsg=", errorMessage);
    }

    @Override
    public void downloadAlipayPackageError(int errorCode, String errorMsg, String appId) {
        // Mini-app package events carry no URL, so addExtentionParams is not used and no host, app
        // or network keys are added.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "v");
        params.put("method", "downloadAlipayPackageError");
        // The numeric code is stored as its decimal string, for example -2 becomes "-2".
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", errorMsg);
        params.put("miniAppId", appId);
        warn(params);
        MiniLogger.traceApp("downloadAlipayPackageError", "errorCode=", errorCode, "errorMsg", errorMsg, "miniAppId", appId);
    }

    @Override
    public void downloadWXMiniPackageError(String errorCode, String errorMsg, String appId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "s");
        params.put("method", "downloadWXMiniPackageError");
        // Unlike the Alipay variant, this method stores the identifier under "appId" rather than
        // "miniAppId" and writes no trace.
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("appId", appId);
        warn(params);
    }

    @Override
    public void fetchAlipayPackageConfigError(int errorCode) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "u");
        params.put("method", "fetchAlipayPackageConfigError");
        params.put("errorCode", String.valueOf(errorCode));
        warn(params);
        MiniLogger.traceApp("fetchAlipayPackageConfigError", "errorCode=", errorCode);
    }

    @Override
    public void authFailWarn(String url) {
        // LinkedHashMap keeps insertion order, so "type" comes first, followed by the keys from
        // addExtentionParams.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "c");
        addExtentionParams(params, url, null);
        warn(params);
    }

    @Override
    public void pageExceptionWarn(String url, int httpCode) {
        // httpCode is recorded only in the trace; the warn report is the same as for the
        // one-argument overload.
        pageExceptionWarn(url);
        RuntimeTrace.trace("WebException", url, "uc_core_4xx_5xx", "httpCode",httpCode);
    }

    @Override
    public void configNoAuthWarn(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Uses the same type code as jsConfigFailWarn, so the two reports are distinguishable only
        // by context.
        params.put("type", "b");
        addExtentionParams(params, url, null);
        warn(params);
    }

    @Override
    public void hpmUpload(String info) {
    	// Carries only the free-form info string, with no URL-derived keys.
    	Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "r");
        params.put("info", info);
        warn(params);
        RuntimeTrace.trace("WebException", "", "hpmUpload", "info=", info);
    }

    @Override
    public void jsConfigFailWarn(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "b");
        addExtentionParams(params, url, null);
        warn(params);
    }

    @Override
    public void jsConfigFailWarn(String url, String errorCode, String errorMsg) {
        // errorCode and errorMsg reach only the trace; the warn map holds just the type and the
        // URL-derived keys.
        jsConfigFailWarn(url);
        RuntimeTrace.trace("WebException", url, "jsConfigFailWarn", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    @Override
    public void jsErrorWarn(String url, String errorMessage, String sourceId, int lineNumber) {
    	// No map is built and warn is not called; only a trace is written. It is tagged with
    	// mCurrentUrl rather than the url argument.
    	RuntimeTrace.trace("WebException", mCurrentUrl, "jsError", "errorMsg=", errorMessage, "sourceId=", sourceId, "lineNumber",lineNumber);
    }

    @Override
    public void jsReportWarn(String url, String extra) {
        // The extra argument is not added to the map; only the type and the URL-derived keys are
        // reported.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "g");
        addExtentionParams(params, url, null);
        warn(params);
    }

    @Override
    public void longRenderWarn(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "f");
        addExtentionParams(params, url, null);
        // warn is deferred to the probe callback, which merges the probe results into the same map
        // before reporting. This method itself returns before anything is reported.
        NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
            @Override
            public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                NetworkDetector.addNetInspectParams(params, netInspectInfo);
                warn(params);
                try {
                    // Serialization failures are caught and printed so the trace step cannot throw
                    // out of the callback; warn has already run by this point.
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void microAppUsabilityWarn(String url) {
        // Reports synchronously without a network probe, then traces with the url argument.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "n");
        addExtentionParams(params, url, null);
        warn(params);
        RuntimeTrace.trace("WebException", url, "microAppUsabilityWarn");
    }

    @Override
    public void miniAppBlankError(String appId, String errorCode, String errorType) {
        // Uses MiniLogger.traceTask rather than traceApp; the error fields are stored as given,
        // including nulls.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "t");
        params.put("method", "miniAppBlankError");
        params.put("errorCode", errorCode);
        params.put("errorType", errorType);
        params.put("miniAppId", appId);
        warn(params);
        MiniLogger.traceTask("miniAppBlankError", "errorCode=", errorCode, "errorType=", errorType, "miniAppId=", appId);
    }

    @Override
    public void miniAppHttpRequestApiError(int errorCode, String errorMsg, String appId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "w");
        params.put("method", "miniAppHttpRequestApiError");
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", errorMsg);
        params.put("miniAppId", appId);
        warn(params);
        MiniLogger.traceApp("miniAppHttpRequestApiError", "errorCode=", errorCode, "errorMsg", errorMsg, "miniAppId", appId);
    }

    @Override
    public void openWebViewBlankWarn(String url, boolean chunkedStreamFlag) {
        // Empty, null or "about:blank" URLs produce no report, no probe and no trace.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
        	//白屏也NetInspect
        	Map<String, String> params = new LinkedHashMap<String, String>();
            // "type" is set only when chunkedStreamFlag is true; otherwise the report carries no
            // type key at all.
            if (chunkedStreamFlag) {
                params.put("type", "3");
            }
            addExtentionParams(params, url, null);
            // Runtime log entries and anomaly-detector fields are merged after the URL keys, so
            // they overwrite any URL-derived key with the same name.
            RuntimeLog.getInstance().addRuntimeLog(params);
            PageAnomalyDetector.getInstance().addDetectorParams(params);
            NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
                @Override
                public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                    NetworkDetector.addNetInspectParams(params, netInspectInfo);
                    warn(params);
                    try {
                        RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Written as soon as the probe is started, without waiting for the callback that
            // reports the warning.
            RuntimeTrace.trace("WebException", url, "blankpage");
        }
    }

    @Override
    public void openWebViewFailWarn(int errorCode, String errorMsg, String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The int code is stored by string concatenation, for example 404 becomes "404".
        params.put("type", "4");
        params.put("errorCode", "" + errorCode);
        params.put("description", errorMsg);
        addExtentionParams(params, url, null);
        warn(params);
        RuntimeTrace.trace("WebException", url, "openWebViewFailWarn", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    @Override
    public void openWebViewNewBlankWarn(String url, boolean chunkedStreamFlag, Map<String, String> extraParams) {
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            final Map<String, String> params = new LinkedHashMap<String, String>();
            if (chunkedStreamFlag) {
                params.put("type", "3");
            }
            // Here the runtime log entries are added before addExtentionParams, so URL-derived
            // keys win over them. The opposite holds in openWebViewBlankWarn.
            RuntimeLog.getInstance().addRuntimeLog(params);
            addExtentionParams(params, url, null);
            // Caller-supplied entries are applied last and override any earlier key with the same
            // name. A null map makes LinkedHashMap.putAll throw NullPointerException.
            params.putAll(extraParams);
            NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
                @Override
                public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                    NetworkDetector.addNetInspectParams(params, netInspectInfo);
                    warn(params);
                    try {
                        RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void pageExceptionWarn(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Unlike the other URL events, the warn happens only after the network probe completes.
        params.put("type", "k");
        addExtentionParams(params, url, null);
        NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
            @Override
            public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                NetworkDetector.addNetInspectParams(params, netInspectInfo);
                warn(params);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void queryWXMiniPackageError(String errorCode, String errorMsg, String codeNo, String appName) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "s");
        params.put("method", "queryWXMiniPackageError");
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        // codeNo is reported under "appId", and appName goes under "appName" rather than the
        // "dingtalkAppName" key used by addExtentionParams.
        params.put("appId", codeNo);
        params.put("appName", appName);
        warn(params);
    }

    @Override
    public void ucFailWhenOpenMiniApp(String appId, String errorType) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Only the type, method, error type and mini-app id are sent; no URL keys are added.
        params.put("type", "t_core");
        params.put("method", "ucFailWhenOpenMiniApp");
        params.put("errorType", errorType);
        params.put("miniAppId", appId);
        warn(params);
        MiniLogger.traceTask("ucFailWhenOpenMiniApp", "errorType=", errorType, "miniAppId=", appId);
    }

    @Override
    public void warn(Map<String, String> messageParams) {
        // Every single-argument report is forwarded with the same fixed pair of ids.
        warn(7, 1, messageParams);
    }

    @Override
    public void warn(int tlogWarnId, int capsWarnId, Map<String, String> messageParams) {
        // Reporting is a no-op here.
    }

    @Override
    public void warnAppOpen(String appId, String corpId, String url, String type, String errorMsg) {
        // The URL keys are added first so the explicit corpId argument below replaces the corpId
        // from the cache lookup under the same key.
        Map<String, String> params = new LinkedHashMap<String, String>();
        addExtentionParams(params, url, null);
        params.put("corpId", corpId);
        params.put("appId", appId);
        // Type is set after addExtentionParams, which adds no "type" key, so the order here
        // affects only map iteration order.
        params.put("type", "1");
        params.put("occasion", errorMsg);
        warn(params);
        WebLogger.getInstance().logHigh(url, url, TAG, params, "warnAppOpen");
    }

    @Override
    public void warnLwpError(String errorSource, String pageUrl, String errorCode, String jsonData) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // URL keys are added first here, so "type" and the error fields follow them in iteration
        // order.
        addExtentionParams(params, pageUrl, null);
        params.put("type", "m");
        params.put("errorSource", errorSource);
        params.put("errorCode", errorCode);
        params.put("errorDesc", jsonData);
        warn(params);
        RuntimeTrace.trace("WebException", pageUrl, "warnLwpError", "errorCode=", errorCode, "errorMsg=", jsonData);
    }

    @Override
    public void warnSafeTunnelLwpError(String errorSource, String pageUrl, String jsonData, String errorCode, String errorMsg) {
        // errorCode and errorMsg go only to the trace; the three-argument overload reports the
        // fixed error_desc instead.
        warnSafeTunnelLwpError(errorSource, pageUrl, jsonData);
        RuntimeTrace.trace("WebException", pageUrl, "warnSafeTunnelLwpError", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    @Override
    public void warnSafeTunnelLwpError(String errorSource, String pageUrl, String jsonData) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        addExtentionParams(params, pageUrl, null);
        params.put("type", "m");
        params.put("error_desc", "jsapi_error_7");
        params.put("errorSource", errorSource);
        // The jsonData argument is stored under "SafeTunnelAppId" unchanged.
        params.put("SafeTunnelAppId", jsonData);
        warn(params);
    }

    @Override
    public void warnSslError(String errorSource, String pageUrl, int errorCode) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The resource URL and code are put before the page's URL keys. resType holds the int code
        // as a string, for example -11 becomes "-11".
        params.put("resUrl", errorSource);
        params.put("type", "2");
        params.put("resType", "" + errorCode);
        addExtentionParams(params, pageUrl, null);
        warn(params);
        RuntimeTrace.trace("WebException", pageUrl, "warnSslError", "resUrl=", errorSource);
    }

    @Override
    public void warnUnauthorized() {
        // Carries no URL or app keys, only the type and a fixed description.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "8");
        params.put("error_desc", "jsapi_error_7");
        warn(params);
    }

    @Override
    public void warnUnauthorized(String errorCode, String errorMsg) {
        // errorCode and errorMsg reach only the trace.
        warnUnauthorized();
        RuntimeTrace.trace("WebException", "", "warnUnauthorized", "errorCode=", errorCode, "errorMsg=", errorMsg);
    }

    @Override
    public void warnWebViewDead(String url, List<String> pageParams) {
        // This map has no "type" key; the "BlankDetector" entry marks it instead.
        Map<String, String> addParams = new LinkedHashMap<String, String>();
        addParams.put("BlankDetector", "BlankDetector");
        // The only caller passing recent URLs. They are included only when the URL takes the
        // raw-URL branch in addExtentionParams.
        addExtentionParams(addParams, url, pageParams);
        NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
            @Override
            public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                NetworkDetector.addNetInspectParams(addParams, netInspectInfo);
                warn(addParams);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called right after the probe is started, with the same map instance that the callback
        // later extends with probe results.
        WebLogger.getInstance().logHigh(url, url, "BlankDetector", addParams);
        RuntimeTrace.trace("WebException", url, "warnWebViewDead");
    }

    @Override
    public void weexErrorWarn(String url, long exceptionTime, long viewCreatedTime) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "p");
        // Both timestamps are stored as decimal strings and are not checked or compared here.
        params.put("exceptionTime", String.valueOf(exceptionTime));
        params.put("viewCreatedTime", String.valueOf(viewCreatedTime));
        addExtentionParams(params, url, null);
        warn(params);
        RuntimeTrace.trace("WebException", url, "weexErrorWarn");
    }

    @Override
    public void longRenderWarn(String url, long time) {
        // Ignore render times outside 0..5 minutes
        if (time > 5 * 60 * 1000 || time < 0) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", "f");
        // Unlike the one-argument overload, this one records the measured time and writes a trace
        // immediately.
        params.put("time", String.valueOf(time));
        addExtentionParams(params, url, null);
        NetInspect.startDetect(DingtalkBase.getInstance().getApplication().getBaseContext(), new NetInspect.NetInspectCallback() {
            @Override
            public void callback(NetInspect.NetInspectInfo netInspectInfo) {
                NetworkDetector.addNetInspectParams(params, netInspectInfo);
                warn(params);
                try {
                    RuntimeTrace.trace("NetInspect", mCurrentUrl, "NetInspect", "netInspectMessage=", FastJsonProxy.toJSONString(netInspectInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Written right after the probe starts, before its callback reports the warning.
        RuntimeTrace.trace("WebException", url, "LongRenderDetector");
    }

}
