/*
 * Exposes a routed service with two methods: "lwp" sends a request map over LWP, and "isOnline"
 * reports the connection state. doRequest reads the uri, version flags, headers, timeout and body
 * from the map, serializes the body with writePack, and hands a RequestCallback to LwpCall. That
 * callback turns each reply into a Map response, using LwpSignFilter to verify signatures or wrap
 * the data depending on the method version and uri prefix. Failures are also delivered through
 * onSuccess, as a map with a status code, so callers tell outcomes apart by that field. Parsed
 * replies, parse failures and transport exceptions are each reported through monitor with their
 * elapsed time.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;

import cn.alrebex.android.support.plugin.extension.utils.ServiceTraceUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.WKManager;
import com.selrovel.pack.common.CastFactory;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(group = "pluginExtension", path = "/internal/request")
public class LwpServiceImpl implements IService {

    /**
     * Snapshot of one request's outcome, passed to monitor. cost is an uptime delta, so start must
     * come from SystemClock.uptimeMillis, as beforeReq does; for example, start 1000 and now 1250
     * give a cost of 250 ms.
     */
    public static class MonitorBean {
        public String url;
        public boolean success;
        public String code;
        public String msg;
        public long cost;

        public static MonitorBean success(String url, long start) {
            MonitorBean bean = new MonitorBean();
            bean.url = url;
            bean.success = true;
            bean.code = "0";
            bean.msg = "success";
            bean.cost = SystemClock.uptimeMillis() - start;
            return bean;
        }

        /**
         * code and msg are stored exactly as given: "-10001" with the exception message for parse
         * failures, or the transport code and reason for call exceptions.
         */
        public static MonitorBean error(String url, long start, String code, String msg) {
            MonitorBean bean = new MonitorBean();
            bean.url = url;
            bean.success = false;
            bean.code = code;
            bean.msg = msg;
            bean.cost = SystemClock.uptimeMillis() - start;
            return bean;
        }

        private MonitorBean() {

        }
    }


    private static List<String> sNewParseUrls;

    /**
     * LWP意外错误
     */
    private static final String LWP_STATUS_UNKNOWN = "900";

    /**
     * Request key whose value is read as a string of seconds.
     */
    private static final String PARAM_TIME_OUT = "timeout";

    /**
     * Keys of the status maps built for errors; note that the error text goes under "data".
     */
    private static final String KEY_STATUS_CODE = "status";
    private static final String KEY_STATUS_TEXT = "data";
    private static final String KEY_MESSAGE = "message";

    /**
     * Selects the field verifySignAndDecode reads: V2 and above take plaintext "data", and V1
     * takes base64 "data_str".
     */
    @IntDef({DataVersion.V1, DataVersion.V2})
    @interface DataVersion {
        int V1 = 0;
        int V2 = 1;
    }

    /**
     * Replies with method_version V2 or above are always signature-checked via buildSignedBody;
     * lower or absent versions follow the uri-prefix rules.
     */
    @IntDef({MethodVersion.V1, MethodVersion.V2})
    @interface MethodVersion {
        int V1 = 0;
        int V2 = 1;
    }
//0：老版本，data在服务端判断数据是否大于64k，是的话做字节序列化
//1：新版本，data字段返回明文

    @Override
    public void init(Context context) {
    }

    @Method(name = "lwp")
    public void doRequest(final Map request, final ServiceCallback b) {
        // The network check comes first; when offline, netFailed answers with status -1 and no LWP
        // call is made.
        ServiceTraceUtils.trace(null, "fromType=lwp====start");
        boolean isConnected = NetworkUtil.isNetworkConnected();
        if (!isConnected) {
            netFailed(b);
            return;
        }
        try {

            final String uri = (String) request.get("uri");
            // These casts throw if the map holds other types, and the outer catch turns that into
            // the unknown-error response.
            final Integer methodVersion = (Integer) request.get("method_version");
            final Integer dataVersionInt = (Integer) request.get("data_version");
            // A missing data_version falls back to V1, meaning base64 "data_str".
            final int dataVersion = dataVersionInt != null ? dataVersionInt.intValue() : DataVersion.V1;

            Object body = request.get("body");
            Map<String, String> headers = new HashMap<>();

            // Taken before header parsing, so the monitored cost includes parsing, the call and
            // reply handling.
            final long beforeReq = SystemClock.uptimeMillis();

            // Headers may arrive as a JSONObject or as a JSON string; each value is read with
            // getString, and a malformed string throws into the outer catch.
            if (request.containsKey("headers")) {
                JSONObject jsonHeaders = request.get("headers") instanceof JSONObject ? (JSONObject) request.get("headers") : null;
                if (jsonHeaders == null) {
                    String s = (String) request.get("headers");
                    if (!TextUtils.isEmpty(s)) {
                        jsonHeaders = new JSONObject(s);
                    }
                }
                if (jsonHeaders != null) {
                    Iterator<String> iterator = jsonHeaders.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String key = iterator.next();
                        headers.put(key, jsonHeaders.getString(key));
                    }
                }
            }
            // The default is 10 s. The parameter is in seconds, so "15" becomes 15000 ms; a
            // non-string or unparsable value is caught and leaves the default.
            long timeout = 10000L;
            try {
                if (request.containsKey(PARAM_TIME_OUT)) {
                    timeout = 1000 * Long.parseLong((String) request.get(PARAM_TIME_OUT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestCallback<String> callback = new RequestCallback<String>() {
                @Override
                public void onLoadSuccess(String s) {
                    try {
                        // An empty reply is still processed for wrap-data uris; otherwise the
                        // caller receives a null response and nothing is monitored.
                        if (!TextUtils.isEmpty(s) || LwpSignFilter.isNeedWrapDataUrl(uri)) {

                            //兼容老版本
                            JSONObject array;
                            // The V2 path verifies the signature for every uri and parses with
                            // Gson. Older versions try uri rules in order: sign check, then data
                            // wrapping, then plain JSON.
                            if (methodVersion != null && methodVersion >= MethodVersion.V2) {
                                array = LwpSignFilter.buildSignedBody(s, dataVersion);
                                b.onSuccess(Response.newInstance(GsonUtil.parse(array.toString(), Map.class)));
                            } else {
                                if (LwpSignFilter.needCheckSign(uri)) {
                                    // Only the verified inner payload under "data" becomes the
                                    // response, not the signed envelope.
                                    String fixedBody = LwpSignFilter.checkSignFromBody(uri, s, dataVersion);
                                    JSONObject tmpObj = new JSONObject(fixedBody);
                                    String signedData = (String) tmpObj.opt(KEY_STATUS_TEXT);
                                    array = new JSONObject(signedData);
                                } else if (LwpSignFilter.isNeedWrapDataUrl(uri)) {
                                    array = LwpSignFilter.buildNeedWrapDataBody(s);
                                } else {
                                    array = new JSONObject(s);
                                }
                                b.onSuccess(Response.newInstance(JSON.parseObject(array.toString(), Map.class)));
                            }
                            ServiceTraceUtils.trace(null, "fromType=lwp====onLoadSuccess", "reqUri:", uri, " body:", array.toString());

                            LwpServiceImpl.this.monitor(MonitorBean.success(uri, beforeReq));
                        } else {
                            b.onSuccess(null);
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or delivering is answered as unknown error
                        // (status 3) and monitored with code "-10001".
                        Assert.fail(e);
                        b.onSuccess(Response.newInstance(JSON.parseObject(buildUnknownError(), Map.class)));

                        LwpServiceImpl.this.monitor(MonitorBean.error(uri, beforeReq, "-10001", e.getMessage()));
                    }
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    ServiceTraceUtils.trace(null, "fromType=lwp====onException", "reqUri:", uri, " code:", code, " msg:", reason);

                    Map<String, String> map = new HashMap<>(3);
                    map.put("uri", uri);
                    map.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    map.put("status", code);
                    if (t != null) {
                        t.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The reassignment also feeds monitor below; for example, an empty code is
                        // reported to both the caller and monitor as "900".
                        if (TextUtils.isEmpty(code)) {
                            code = LWP_STATUS_UNKNOWN;
                        }
                        jsonObject.put(KEY_STATUS_CODE, code);

                        // Wrap-data uris carry the reason under "message"; all others carry it
                        // under "data".
                        if (LwpSignFilter.isNeedWrapDataUrl(uri)) {
                            jsonObject.put(KEY_MESSAGE, reason);
                        } else {
                            jsonObject.put(KEY_STATUS_TEXT, reason);
                        }
                    } catch (JSONException e) {
                        Assert.fail(e);
                    }
                    b.onSuccess(Response.newInstance(JSON.parseObject(jsonObject.toString(), Map.class)));

                    LwpServiceImpl.this.monitor(MonitorBean.error(uri, beforeReq, code, reason));
                }
            };

            // The body is serialized before the call, and the trace is written after execute
            // returns; results arrive only through the callback above.
            LwpCall call = new LwpCall(uri, writePack(body), headers, timeout, callback);
            call.execute();
            ServiceTraceUtils.trace(null, "fromType=lwp", "reqUri:", uri);
        } catch (Exception e) {
            Assert.fail(e);
            ServiceTraceUtils.trace(null, "fromType=Exception", "exception:", Log.getStackTraceString(e));
            b.onSuccess(Response.newInstance(JSON.parseObject(buildUnknownError(), Map.class)));
        }
    }

    /**
     * Answers synchronously with WKManager's current connection state under "is_online".
     */
    @Method(name = "isOnline")
    public void isOnline(Map request, ServiceCallback callback) {
        Map<String, Boolean> result = new HashMap<>();
        result.put("is_online", WKManager.isConnected());
        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * Serializes the body through CastFactory and turns the bytes into a String using the platform
     * default charset.
     */
    protected String writePack(Object gsBodyObj) throws Exception {
        byte[] gsBody = CastFactory.getCast("j").cast(new Object[]{gsBodyObj}, false);
        return new String(gsBody);
    }

    /**
     * A null callback is skipped. Status -1 distinguishes "offline" from unknown error (3) and
     * server codes.
     */
    private void netFailed(ServiceCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Integer> result = new HashMap<>(1);
        result.put("status", -1);
        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * Shared by both catch paths in doRequest.
     */
    private String buildUnknownError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_STATUS_CODE, 3);
            jsonObject.put(KEY_STATUS_TEXT, "未知错误");
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }


    /**
     * Reports under module "lwp" and point "request", with the bean's fields as dimensions and
     * cost as the only measure.
     */
    private void monitor(MonitorBean bean) {
        if (bean == null) {
            return;
        }
        String module = "lwp";
        String monitorPoint = "request";
        MonitorTarget monitorTarget = new MonitorTarget();
        // 必填
        monitorTarget.setModule(module);
        monitorTarget.setPoint(monitorPoint);
        // 可选

        Map<String, String> dims = new HashMap<>();
        dims.put("service", "STFlutterLwpRequestService");
        dims.put("method", bean.url);
        dims.put("env", String.valueOf(Doraemon.getRunningMode()));
        dims.put("code", bean.code);
        dims.put("msg", bean.msg);
        dims.put("success", bean.success ? "1" : "0");
        // Sampled when the report is made, not when the request started.
        dims.put("is_lwp_connected", WKManager.isConnected() ? "1" : "0");
        dims.put("source", "flutter");
        monitorTarget.setDimensionSet(DimensionSet.create(dims));
        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put("cost", (double) bean.cost);
        monitorTarget.setDimensionSet(DimensionSet.create(dims));
        monitorTarget.setMeasureSet(MeasureSet.create(measureMap));

        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
