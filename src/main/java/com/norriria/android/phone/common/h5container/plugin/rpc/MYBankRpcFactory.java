/*
 * Sends RPC calls as form-encoded POSTs to a gateway and runs them through the registered
 * listeners. RpcInvoker.invoke asks each listener's onPreExecute first. post then sends
 * operationType, requestData and, when configured, appKey, and returns the reply body as UTF-8
 * text. Failures come as RpcException, which listeners may absorb before onPostExecute sees the
 * result holder. The config from setConfig supplies the fallback gateway, the timeout and the app
 * key, and may be unset.
 */
package com.norriria.android.phone.common.h5container.plugin.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.rpc.RpcException;
import com.norriria.android.phone.common.service.api.RpcConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Makes the RPC invoker of the bank bridge. A call is an HTTP POST to the gateway (the call's own
 * or the configured one) with the operation type and the request data as form fields; the reply
 * body is the result. The listeners run before and after each call and on failure.
 */
public class MYBankRpcFactory {
    private final Context context;
    /**
     * Listeners run in the order they were added; null listeners are never added.
     */
    private final List<MYBankRpcListener> listeners = new ArrayList<MYBankRpcListener>();
    private RpcConfig config;
    private final RpcInvoker invoker = new RpcInvoker();

    public MYBankRpcFactory(Context context) {
        this.context = context;
    }

    public void setConfig(RpcConfig config) {
        this.config = config;
    }

    public void addRpcListener(MYBankRpcListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public RpcInvoker getRpcInvoker() {
        return invoker;
    }

    public class RpcInvoker {

        /**
         * Runs one call. The result is converted to resultType (String only). Throws RpcException
         * for a cancelled call, a missing gateway or a failed request, unless a listener handles it.
         */
        public Object invoke(MYBankServerParam param, String operationType, boolean resetCookie,
                             Class<?> resultType, String requestData) {
            for (MYBankRpcListener listener : listeners) {
                // The first listener that refuses stops the call before any request, with code
                // 2000, and later listeners are not asked.
                if (!listener.onPreExecute(param)) {
                    throw new RpcException(2000, "login required: " + operationType);
                }
            }
            // The holder is handed to the listeners; whatever value is in it after they run is
            // what invoke returns.
            ThreadLocal<Object> result = new ThreadLocal<Object>();
            try {
                result.set(post(param, operationType, requestData));
            } catch (RpcException e) {
                // With no listeners, the error always propagates. Otherwise it propagates if any
                // listener's onException returns true, and every listener is still asked.
                boolean rethrow = listeners.isEmpty();
                for (MYBankRpcListener listener : listeners) {
                    rethrow |= listener.onException(param, result, e);
                }
                if (rethrow) {
                    throw e;
                }
            }
            // This point is reached on success or on an absorbed error; in the second case the
            // holder is empty unless a listener filled it.
            for (MYBankRpcListener listener : listeners) {
                listener.onPostExecute(param, result);
            }
            Object value = result.get();
            // A non-null value of another type is returned as text: a resultType of Integer with
            // the value "42" still returns the String "42".
            return resultType == null || value == null || resultType.isInstance(value) ? value : String.valueOf(value);
        }
    }

    private String post(MYBankServerParam param, String operationType, String requestData) {
        // The call's own gateway wins when non-empty; an empty gwUrl falls back to the configured
        // URL, and with no config the call fails below.
        String gateway = param != null && !TextUtils.isEmpty(param.getGwUrl()) ? param.getGwUrl()
                : (config != null ? config.getGatewayUrl() : null);
        if (TextUtils.isEmpty(gateway)) {
            throw new RpcException(RpcException.NETWORK_ERROR, "no gateway for " + operationType);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(gateway).openConnection();
            // Without a config, 15000 ms is used for both the connect and the read timeout.
            int timeout = config != null ? config.getTimeoutMs() : 15000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Compression is requested only when the call asks for it, but the reply is
            // decompressed whenever the server marks it gzip.
            if (param != null && param.isGzip()) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            StringBuilder body = new StringBuilder();
            body.append("operationType=").append(URLEncoder.encode(operationType == null ? "" : operationType, "UTF-8"));
            // A null requestData is sent as "[]" and a null operationType as an empty field.
            body.append("&requestData=").append(URLEncoder.encode(requestData == null ? "[]" : requestData, "UTF-8"));
            if (config != null && config.getAppKey() != null) {
                body.append("&appKey=").append(URLEncoder.encode(config.getAppKey(), "UTF-8"));
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200 fails with the status itself as the error code; 503, for
            // example, throws RpcException(503).
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RpcException(status, "http status " + status);
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (RpcException e) {
            // An RpcException is rethrown as it is, so the HTTP status code is not rewrapped as a
            // network error by the next catch.
            throw e;
        } catch (Exception e) {
            // Other failures, such as I/O errors or a malformed URL, become NETWORK_ERROR with the
            // exception's text.
            throw new RpcException(RpcException.NETWORK_ERROR, String.valueOf(e));
        } finally {
            // The connection is released on every path, including failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
