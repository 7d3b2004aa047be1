/*
 * Flutter plugin that serves the 'lwp' method on the 'internal.request_oldver' channel. It sends
 * the request supplied by Dart over LWP and answers with a Map. onAttachedToEngine creates the
 * channel and onDetachedFromEngine clears it. onMethodCall unwraps the arguments through
 * FlutterChannelCodec and hands them to doRequest, which packs the body with writePack, collects
 * headers and timeout, and runs an LwpCall whose callback converts the reply. Failures handled
 * here are answered through result.success with an error map rather than result.error, so Dart
 * code has to inspect the keys of the map. Each method first checks $ipChange; when
 * AndroidInstantRuntime supports the method's id, the call is forwarded there and the method's own
 * body is skipped.
 */
package cn.alrebex.android.flutter.lwp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.calteno.open.flutter.adapter.FlutterChannelCodec;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.utils.Assert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterOldLwpPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    private MethodChannel channel;

    private static transient IpChange $ipChange;

    /**
     * Builds the fixed fallback reply {errorCode: "3", errorMessage: "Unknown error"} as a JSON
     * string. Callers parse it with fastjson into a Map before giving it to result.success.
     */
    private String buildErrorJson() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20601")) {
            return (String) change.ipc$dispatch("20601", new Object[]{this});
        }
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("errorCode", "3");
            jsonError.put("errorMessage", "Unknown error");
        } catch (JSONException ie) {
            Assert.fail(ie);
        }
        return jsonError.toString();
    }

    /**
     * Expects 'uri' as a String, an optional 'body' as a List or Map, 'headers' as a JSONObject or
     * JSON string, and 'timeout' as a String of seconds. The outcome reaches result later, from
     * the callback driven by LwpCall, not from this method's return.
     */
    public void doRequest(Map<String, Object> params, MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20602")) {
            change.ipc$dispatch("20602", new Object[]{this, params, result});
            return;
        }
        FlutterTraceUtils.trace(null, "fromType=lwp====start");
        try {

            final String uri = (String) params.get("uri");
            final Object body = params.get("body");
            final Map<String, String> headerMap = new HashMap<>();
            if (params.containsKey("headers")) {
                // A header value that is neither a String nor a JSONObject fails the cast below,
                // which sends control to the outer catch and the generic error reply.
                Object headerValue = params.get("headers");
                // headers => JSONObject
                JSONObject headers = headerValue instanceof String ? null : (JSONObject) headerValue;
                // headers => JSONString
                if (headers == null) {
                    String headerString = (String) headerValue;
                    // An empty header string leaves headers null, so the request goes out with no
                    // caller headers.
                    if (!TextUtils.isEmpty(headerString)) {
                        headers = new JSONObject(headerString);
                    }
                }
                if (headers != null) {
                    Iterator<String> keys = headers.keys();
                    // Each header value is copied as a string into headerMap, which LwpCall
                    // applies after its own 'dt' and 'f' headers.
                    while (keys != null && keys.hasNext()) {
                        String name = keys.next();
                        headerMap.put(name, headers.getString(name));
                    }
                }
            }

            // The default is 10 s. 'timeout' is read as seconds in a String, so "15" gives 15000
            // ms. A non-String value fails the cast and an unparsable string fails parseLong; both
            // are caught here and keep 10000 ms. "0" gives 0, for which LwpCall never calls
            // setTimeout.
            long timeoutMs = 10000L;
            try {
                if (params.containsKey("timeout")) {
                    timeoutMs = Long.parseLong((String) params.get("timeout")) * 1000L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestCallback<String> callback = new RequestCallback<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onLoadSuccess(String content) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "20600")) {
                        change1.ipc$dispatch("20600", new Object[]{this, content});
                        return;
                    }
                    try {
                        // An empty response body is passed to Dart as null.
                        if (TextUtils.isEmpty(content)) {
                            result.success(null);
                            return;
                        }

                        JSONObject reBody;
                        // For URIs matching LwpSignFilter's prefixes, the body is first rewritten
                        // by checkSignFromBody, and the real payload is the JSON string under
                        // 'data'. When verification fails, 'data' has been removed, so opt returns
                        // null, building the JSONObject throws, and the catch below sends the
                        // generic error map.
                        if (LwpSignFilter.needCheckSign(uri)) {
                            String realBody = LwpSignFilter.checkSignFromBody(uri, content);
                            JSONObject respObj = new JSONObject(realBody);
                            String data = (String) respObj.opt("data");
                            reBody = new JSONObject(data);
                        } else {
                            reBody = new JSONObject(content);
                        }

                        FlutterTraceUtils.trace(null, new String[]{"fromType=lwp====onLoadSuccess", "reqUri:", uri, " body:", reBody.toString()});
                        // The org.json object is serialized again and parsed by fastjson into a
                        // Map for result.success.
                        Map<String, Object> resultMap = JSON.parseObject(reBody.toString(), Map.class);
                        result.success(resultMap);
                    } catch (Exception e) {
                        Assert.fail(e);
                        result.success(JSON.parseObject(buildErrorJson(), Map.class));
                    }
                }

                @Override
                public void onException(String code, String msg, Throwable e) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "20599")) {
                        change1.ipc$dispatch("20599", new Object[]{this, code, msg, e});
                        return;
                    }
                    FlutterTraceUtils.trace(null, new String[]{"fromType=lwp====onException", "reqUri:", uri, " code:", code, " msg:", msg});
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put("uri", uri);
                    jsonMap.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    jsonMap.put("status", code);
                    if (e != null) {
                        e.printStackTrace();
                    }

                    JSONObject json = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(code)) {
                            code = "900";
                        }
                        String statusCode = code;
                        String responseText = msg;
                        if (DingtalkBase.getInstance().getErrorConverter() != null) {
                            responseText = DingtalkBase.getInstance().getErrorConverter().processError(code, responseText);
                        }
                        json.put("statusCode", statusCode);
                        json.put("responseText", responseText);
                    } catch (JSONException ie) {
                        Assert.fail(ie);
                    }
                    result.success(JSON.parseObject(json.toString(), Map.class));
                }
            };

            // writePack runs before LwpCall is built, so a packing failure lands in the outer
            // catch. LwpCall then sends the request and later drives callback with the outcome.
            LwpCall lwpCall = new LwpCall(uri, writePack(body), headerMap, timeoutMs, callback);
            lwpCall.execute();


            FlutterTraceUtils.trace(null, new String[]{"fromType=lwp", "reqUri:", uri});
        } catch (Exception e) {
            Assert.fail(e);
            FlutterTraceUtils.trace(null, new String[]{"fromType=Exception", "exception:", Arrays.toString(e.getStackTrace())});
            result.success(JSON.parseObject(buildErrorJson(), Map.class));
        }
    }

    private void setupChannel(BinaryMessenger messenger, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20606")) {
            change.ipc$dispatch("20606", new Object[]{this, messenger, context});
            return;
        }
        // Registers this instance as the handler for calls arriving on the channel.
        channel = new MethodChannel(messenger, "internal.request_oldver");
        channel.setMethodCallHandler(this);
    }

    /**
     * Assumes setupChannel has run; before that, channel is null.
     */
    private void teardownChannel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20607")) {
            change.ipc$dispatch("20607", new Object[]{this});
            return;
        }
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20603")) {
            change.ipc$dispatch("20603", new Object[]{this, binding});
        } else {
            setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20604")) {
            change.ipc$dispatch("20604", new Object[]{this, binding});
        } else {
            teardownChannel();
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20605")) {
            change.ipc$dispatch("20605", new Object[]{this, call, result});
            return;
        }
        // Only 'lwp' is served; other names answer notImplemented. A non-Map argument or a failure
        // in getParam or doRequest produces the generic error map.
        String method = call.method;
        switch (method) {
            case "lwp":
                try {
                    Map<String, Object> params = (Map) FlutterChannelCodec.getParam((Map) call.arguments);
                    doRequest(params, result);
                } catch (Exception e) {
                    AssertUtil.fail(e);
                    result.success(JSON.parseObject(buildErrorJson(), Map.class));
                }
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * 将请求体用 "j" 格式打包后转成字符串
     */
    protected String writePack(Object body) throws Exception {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20608")) {
            return (String) change.ipc$dispatch("20608", new Object[]{this, body});
        }
        // A List body is spread into positional arguments and a Map becomes the single argument.
        // For example, [3, {"a":1}] packs as two arguments. Null or any other type leaves args
        // null, which is still passed to the "j" cast.
        Object args[] = null;
        if (null != body) {
            if (body instanceof List<?>) {
                args = ((List<?>) body).toArray();
            } else if (body instanceof Map<?, ?>) {
                args = new Object[]{body};
            }
        }
        Cast cast = CastFactory.getCast("j");
        byte[] bytes = cast.cast(args, false);
        // The bytes become a String in the platform default charset. LwpCall encodes that String
        // back to UTF-8 as the payload.
        return new String(bytes);
    }
}
