/*
 * Posts JSON to a debug server to start or stop a session and reports each outcome as a toast.
 * start and stop serialize the parameter map with GsonUtil and pass it to Api.post. Api.post
 * builds the request and enqueues it on one shared OkHttpClient, so results arrive asynchronously
 * in the callbacks. A transport failure shows the exception message, and an HTTP response shows
 * success or its status code.
 */
package com.calteno.open.seer.debug;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.ToastUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DebuggerApi {
    private static transient IpChange $ipChange;
    /**
     * Declares each body as JSON in UTF-8; RequestBody.create encodes the string with this
     * charset.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call, so all requests share its connection pool and dispatcher.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * onFailure covers network errors and cancellation, while onResponse receives every HTTP
     * status, non-2xx included.
     */
    public static void start(String url, Map<String, String> params) {
        IpChange change = $ipChange;
        // When a replacement is registered for this method id, the whole call is handed to it and
        // the body below is skipped; the same guard opens every method here.
        if (AndroidInstantRuntime.support(change, "20983")) {
            change.ipc$dispatch("20983", new Object[]{url, params});
            return;
        }
        Api.post(url, GsonUtil.toJson(params), new Callback() {
            private static transient IpChange $ipChange;

            @Override
            public void onFailure(Call call, IOException e) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "20746")) {
                    change.ipc$dispatch("20746", new Object[]{this, call, e});
                    return;
                }
                ToastUtil.show("Seer debug connect error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "20761")) {
                    change.ipc$dispatch("20761", new Object[]{this, call, response});
                    return;
                }
                if (response.isSuccessful()) {
                    ToastUtil.show("Seer debug connect success");
                } else {
                    ToastUtil.show("Seer debug connect fail:" + response.code());
                }
                // Closing releases the response and its connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * Mirrors start for ending a session, with disconnect wording in every toast.
     */
    public static void stop(String url, Map<String, String> params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20997")) {
            change.ipc$dispatch("20997", new Object[]{url, params});
            return;
        }
        Api.post(url, GsonUtil.toJson(params), new Callback() {
            private static transient IpChange $ipChange;

            @Override
            public void onFailure(Call call, IOException e) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "20858")) {
                    change.ipc$dispatch("20858", new Object[]{this, call, e});
                    return;
                }
                ToastUtil.show("Seer debug disconnect error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "20865")) {
                    change.ipc$dispatch("20865", new Object[]{this, call, response});
                    return;
                }
                if (response.isSuccessful()) {
                    ToastUtil.show("Seer debug disconnect success");
                } else {
                    ToastUtil.show("Seer debug disconnect fail:" + response.code());
                }
                response.close();
            }
        });
    }

    DebuggerApi() {
    }

    /**
     * enqueue returns at once, and OkHttp runs the callback on one of its worker threads rather
     * than the caller's thread.
     */
    public static class Api {
        private static transient IpChange $ipChange;

        public static void post(String url, String param, Callback callback) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20871")) {
                change.ipc$dispatch("20871", new Object[]{url, param, callback});
                return;
            }
            // Request.Builder.url throws IllegalArgumentException for a url that is not http or
            // https, before anything is sent.
            Request request = new Request.Builder().url(url).post(RequestBody.create(jsonMediaType, param)).build();
            httpClient.newCall(request).enqueue(callback);
        }

        Api() {
        }
    }
}
