/*
 * Parses the page's request JSON and fails early with a ret string when the url or the runtime's
 * requester is missing. Otherwise it sends the request with its headers through WmlHttpRequester
 * and turns the status and body into a JSON answer. Every answer, failures included, is posted to
 * the main thread, so the callback never runs inside launch itself.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Runs a network request a Weex page asked for ({"url": ..., "headers": {...}}) through the
 * runtime's http requester and hands the answer (JSON text with ret, status and data) back on the
 * main thread.
 */
public final class ActivityLauncher {

    public interface ResultCallback<T> {
        void onResult(T response);
    }

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, String params, final ResultCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        JSONObject request;
        try {
            // Malformed JSON is treated like missing parameters: request becomes null and the url
            // check reports "FAIL_PARAM::missing url".
            request = JSON.parseObject(params);
        } catch (RuntimeException e) {
            request = null;
        }
        String url = request != null ? request.getString("url") : null;
        WmlHttpRequester requester = WMLRuntime.getInstance().config.httpRequester;
        if (TextUtils.isEmpty(url) || requester == null) {
            // The url is checked first, so when both the url and the requester are missing the
            // answer is the parameter failure.
            deliver(main, callback, failure(TextUtils.isEmpty(url) ? "FAIL_PARAM::missing url" : "FAIL_SYS::no network"));
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> headers = request.getJSONObject("headers") != null
                ? (Map<String, String>) (Map<?, ?>) request.getJSONObject("headers") : null;
        requester.sendRequest(url, headers, new WmlHttpRequester.HttpListener() {
            @Override
            public void onHttpFinish(String statusCode, byte[] data) {
                JSONObject result = new JSONObject();
                // Any status starting with "2" counts as success. For example, "200" gives
                // "SUCCESS::ok", "404" gives "FAIL_HTTP::404" and a null status gives
                // "FAIL_HTTP::null".
                boolean ok = statusCode != null && statusCode.startsWith("2");
                result.put("ret", new String[]{ok ? "SUCCESS::ok" : "FAIL_HTTP::" + statusCode});
                result.put("status", statusCode);
                // The body is decoded as UTF-8; no body leaves data null.
                result.put("data", data != null ? new String(data, Charset.forName("UTF-8")) : null);
                deliver(main, callback, result.toJSONString());
            }
        });
    }

    private static String failure(String ret) {
        JSONObject result = new JSONObject();
        result.put("ret", new String[]{ret});
        return result.toJSONString();
    }

    private static void deliver(Handler main, final ResultCallback<String> callback, final String response) {
        // Posting lets the requester answer on any thread while the callback always runs on the
        // main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }
}
