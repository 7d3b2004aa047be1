/*
 * Sends a request from a page over LWP and routes the reply back to a RequestHandler<String>. The
 * constructor adds a monitor to the handler as before- and after-filter and records the call in an
 * RpcInvokeInfo. execute() builds the Request, runs the handler's filter chain around attaching
 * the body, tags the request as h5, and lets gateway request interceptors take it over; if none
 * does, it sends the request with LWP.ask. The reply reaches ResponseReply.on, which offers it to
 * gateway response interceptors and otherwise decodes it by status into onSuccess or caught on
 * each registered handler.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.plugin.monitor.JsapiLwpCallMonitorHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.client.RequestFilterChain;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.idl.client.plugin.PluginManager;
import com.selrovel.idl.client.plugin.plugins.IGatewayProcessor;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsapiLwpCall {
    /**
     * Same dispatch guard as elsewhere: when support accepts a key, ipc$dispatch runs instead of
     * the method body.
     */
    private static transient IpChange $ipChange;
    /**
     * Comes from the noAuth constructor argument; when true, execute sets Attributes.NO_AUTH on
     * the request.
     */
    private final boolean mAuthFlag;
    private RequestHandler<String> mHandler;
    private String mBody;
    /**
     * A value of 0 leaves the built request's timeout untouched.
     */
    private Long mTimeOut;
    private Map<String, String> mHeaders;
    private String mUri;
    /**
     * Serves both as a request filter on mHandler and as an extra reply handler, so it sees the
     * request before and after the payload is attached and receives the same decoded outcome.
     */
    private JsapiLwpCallMonitorHandler mMonitorHandler;
    /**
     * Passed to every gateway interceptor under the key origin_request_invoke_info; isH5Invoke is
     * set to true for every call built here.
     */
    private RpcInvokeInfo mRpcInvokeInfo;
    /**
     * Guarded by synchronizing on the list itself; ResponseReply.on removes its key when a reply
     * is not intercepted.
     */
    private final List<RpcKey> mRpcKeyCache = new ArrayList<RpcKey>();

    public JsapiLwpCall(String uri, String body, Map<String, String> headers, long timeOut, RequestHandler<String> handler) {
        // noAuth defaults to false, so NO_AUTH is not set.
        this(uri, body, headers, timeOut, handler, false);
    }

    public JsapiLwpCall(String uri, String body, Map<String, String> headers, long timeOut, RequestHandler<String> handler, boolean noAuth) {
        mUri = uri;
        mBody = body;
        mHeaders = headers;
        mHandler = handler;
        mTimeOut = timeOut;
        mAuthFlag = noAuth;
        mMonitorHandler = new JsapiLwpCallMonitorHandler();
        // Filters are registered only when a handler is given.
        if (mHandler != null) {
            mHandler.addBeforeFiler(mMonitorHandler);
            mHandler.addAfterFiler(mMonitorHandler);
        }

        mRpcInvokeInfo = new RpcInvokeInfo();
        mRpcInvokeInfo.uri = uri;
        mRpcInvokeInfo.body = body;
        mRpcInvokeInfo.headers = headers;
        mRpcInvokeInfo.callback = handler;
        mRpcInvokeInfo.timeout = timeOut;
        mRpcInvokeInfo.authFlag = noAuth;
        mRpcInvokeInfo.isH5Invoke = true;
    }


    /**
     * needNotify picks LWP.ask over LWP.askOnce; execute always passes true.
     */
    private void call(Request request, Reply<Response> handler, boolean needNotify) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73464")) {
            if (!needNotify) {
                LWP.askOnce(request, handler);
            } else {
                LWP.ask(request, handler);
            }
        } else {
            ipChange.ipc$dispatch("73464", new Object[]{this, request, handler, Boolean.valueOf(needNotify)});
        }
    }

    public void execute() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73467")) {
            ipChange.ipc$dispatch("73467", new Object[]{this});
            return;
        }
        try {
            Request.Builder builder = Request.request(mUri);
            builder.header("dt", "j");
            builder.header("f", "h5");

            // Caller headers are applied after the fixed dt and f headers.
            if (mHeaders != null) {
                for (String key : mHeaders.keySet()) {
                    builder.header(key, mHeaders.get(key));
                }
            }

            // The builder is stored on the handler so before-filters can change it; the body is
            // then attached to whatever builder they left, and after-filters run with the body in
            // place.
            mHandler.setRequestBuilder(builder);
            mHandler.getRequestFilterChain().filterBefore(mHandler);
            // The body is encoded as UTF-8; a null body throws and is reported through
            // mHandler.caught(null, e).
            mHandler.setRequestBuilder(mHandler.getRequestBuilder().payload(mBody.getBytes("utf-8")));
            mHandler.getRequestFilterChain().filterAfter(mHandler);

            final Request request = mHandler.getRequestBuilder().build();
            // mTimeOut is unboxed for this comparison.
            if (mTimeOut != 0) {
                request.setTimeout(mTimeOut);
            }
            if (mAuthFlag) {
                request.attr(Attributes.NO_AUTH).set(Boolean.TRUE);
            }
            request.attr(Attributes.REQUEST_BIZ_SOURCE).set("h5");

            // The reply is delivered to mHandler first and then to the monitor, in the order they
            // were added.
            ResponseReply responseReply = new ResponseReply(mHandler);
            responseReply.addHandler(mMonitorHandler);

            // Interceptors are tried in list order, and the first one that returns true owns the
            // request: execute returns, the LWP call is never made, and later interceptors are
            // skipped.
            List<IRequestInterceptor> interceptors = PluginManager.getService(IGatewayProcessor.class).requestInterceptors();
            if (!CollectionUtil.isEmpty(interceptors)) {
                Map<String, Object> invokeParams = new HashMap<String, Object>();
                invokeParams.put("origin_request_invoke_info", mRpcInvokeInfo);
                for (IRequestInterceptor interceptor : interceptors) {
                    // Each interceptor gets a fresh adapter over the same mHandler, so filter and
                    // context changes made through it land on mHandler.
                    if (interceptor.intercept(request, invokeParams, new RequestHandlerAdapter(mHandler))) {
                        return;
                    }
                }
            }

            call(request, responseReply, true);
        } catch (Exception e) {
            // Any exception thrown while building, filtering or sending is handed to the handler
            // with a null ResultError.
            mHandler.caught(null, e);
        }
    }

    /**
     * Presents a RequestHandler<String> as a BaseRequestHandler<Object> for interceptors. Each
     * override forwards to the wrapped handler, and only onSuccess converts its argument, by
     * casting to String.
     */
    public static class RequestHandlerAdapter extends BaseRequestHandler<Object> {
        private static transient IpChange $ipChange;
        private RequestHandler<String> mHandler;

        public RequestHandlerAdapter(RequestHandler<String> handler) {
            mHandler = handler;
        }

        @Override // com.selrovel.idl.client.RequestContext
        public Request.Builder getRequestBuilder() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73395") ? (Request.Builder) ipChange.ipc$dispatch("73395", new Object[]{this}) : mHandler.getRequestBuilder();
        }

        @Override // com.selrovel.idl.client.RequestContext
        public void setRequestBuilder(Request.Builder requestBuilder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73406")) {
                ipChange.ipc$dispatch("73406", new Object[]{this, requestBuilder});
            } else {
                mHandler.setRequestBuilder(requestBuilder);
            }
        }

        @Override // com.selrovel.idl.client.RequestContext
        public void put(String key, Object v) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73404")) {
                ipChange.ipc$dispatch("73404", new Object[]{this, key, v});
            } else {
                mHandler.put(key, v);
            }
        }

        @Override // com.selrovel.idl.client.RequestContext
        public Object get(String key) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73394") ? ipChange.ipc$dispatch("73394", new Object[]{this, key}) : mHandler.get(key);
        }

        @Override // com.selrovel.idl.client.RequestContext
        public void addBeforeFiler(RequestFilter filter) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73391")) {
                ipChange.ipc$dispatch("73391", new Object[]{this, filter});
            } else {
                mHandler.addBeforeFiler(filter);
            }
        }

        @Override // com.selrovel.idl.client.RequestContext
        public void addAfterFiler(RequestFilter filter) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73389")) {
                ipChange.ipc$dispatch("73389", new Object[]{this, filter});
            } else {
                mHandler.addAfterFiler(filter);
            }
        }

        @Override // com.selrovel.idl.client.RequestContext
        public RequestFilterChain getRequestFilterChain() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73398") ? (RequestFilterChain) ipChange.ipc$dispatch("73398", new Object[]{this}) : mHandler.getRequestFilterChain();
        }

        @Override // com.selrovel.idl.client.RequestHandler
        public Type getType() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73400") ? (Type) ipChange.ipc$dispatch("73400", new Object[]{this}) : mHandler.getType();
        }

        @Override
        public void onSuccess(Object t) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73401")) {
                ipChange.ipc$dispatch("73401", new Object[]{this, t});
                return;
            }
            // A result that is not a String, or any Throwable from the wrapped onSuccess, is
            // reported through caught with a BAD_REQUEST ResultError.
            try {
                mHandler.onSuccess((String) t);
            } catch (Throwable e) {
                caught(new ResultError(String.valueOf(Constants.Status.BAD_REQUEST.code), "the response can not be cast to String!!!"), e);
            }
        }

        @Override // com.selrovel.idl.client.RequestHandler
        public void caught(ResultError error, Throwable e) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73392")) {
                ipChange.ipc$dispatch("73392", new Object[]{this, error, e});
            } else {
                mHandler.caught(error, e);
            }
        }
    }

    /**
     * Identifies a call by method name and arguments and can carry the ResponseReply for that
     * call.
     */
    public static class RpcKey {
        private static transient IpChange $ipChange;
        private String methodName;
        private Object[] args;
        private ResponseReply reply;

        public RpcKey(String methodName, Object[] args) {
            this.methodName = methodName;
            this.args = args;
        }

        public void setReply(ResponseReply reply) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73453")) {
                ipChange.ipc$dispatch("73453", new Object[]{this, reply});
            } else {
                this.reply = reply;
            }
        }

        public ResponseReply getReply() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73447") ? (ResponseReply) ipChange.ipc$dispatch("73447", new Object[]{this}) : reply;
        }

        /**
         * Keys match when names are equal and the args arrays have the same length and equal
         * elements except the last. For example, ("m", [1, 2]) equals ("m", [1, 9]) but not ("m",
         * [3, 2]), and any two arrays of length 0 or 1 match. If either array is null, the keys
         * match only when both are null.
         */
        public boolean equals(Object obj) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73444")) {
                return ((Boolean) ipChange.ipc$dispatch("73444", new Object[]{this, obj})).booleanValue();
            }
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            RpcKey other = (RpcKey) obj;
            if (!methodName.equals(other.methodName)) {
                return false;
            }
            if (args == null || other.args == null || args.length != other.args.length) {
                return other.args == null && args == null;
            }
            // the last argument is not compared
            for (int i = 0; args != null && i < args.length - 1; i++) {
                if (args[i] != null) {
                    if (!args[i].equals(other.args[i])) {
                        return false;
                    }
                } else if (other.args[i] != null) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "73451") ? ((Integer) ipChange.ipc$dispatch("73451", new Object[]{this})).intValue() : super.hashCode();
        }
    }

    /**
     * Inner class, so each reply reads the enclosing call's mRpcInvokeInfo and mRpcKeyCache.
     */
    public class ResponseReply implements Reply<Response> {
        private static transient IpChange $ipChange;
        /**
         * Handlers are served in insertion order, with the constructor's handler first.
         */
        private final List<RequestHandler<String>> mHandlers = new ArrayList();
        private List<IResponseInterceptor> mInterceptors = new ArrayList<IResponseInterceptor>();
        private RpcKey mRpcKey;

        public ResponseReply(RequestHandler<String> handler) {
            this.mHandlers.add(handler);
            // Response interceptors are read once, when the reply is created.
            List<IResponseInterceptor> interceptors = PluginManager.getService(IGatewayProcessor.class).responseInterceptors();
            if (!CollectionUtil.isEmpty(interceptors)) {
                mInterceptors.addAll(interceptors);
            }
        }

        public void addHandler(RequestHandler<String> handler) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73416")) {
                ipChange.ipc$dispatch("73416", new Object[]{this, handler});
            } else {
                mHandlers.add(handler);
            }
        }

        public void on(Response response) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73419")) {
                ipChange.ipc$dispatch("73419", new Object[]{this, response});
                return;
            }

            Map<String, Object> invokeParams = new HashMap<String, Object>();
            invokeParams.put("origin_request_invoke_info", mRpcInvokeInfo);

            if (!CollectionUtil.isEmpty(mInterceptors)) {
                // Interceptors get adapters in a separate list, so changes they make to that list
                // do not reach mHandlers.
                List<RequestHandler<Object>> _temps = new CopyOnWriteArrayList<RequestHandler<Object>>();
                if (!CollectionUtil.isEmpty(mHandlers)) {
                    for (RequestHandler<String> h : mHandlers) {
                        _temps.add(new RequestHandlerAdapter(h));
                    }
                }

                for (IResponseInterceptor interceptor : mInterceptors) {
                    // Null interceptors are skipped. The first one returning true consumes the
                    // response, and neither the cache removal nor postHandler runs.
                    boolean intercepted = interceptor != null && interceptor.intercept(response, invokeParams, _temps);
                    if (intercepted) {
                        return;
                    }
                }
            }

            synchronized (mRpcKeyCache) {
                mRpcKeyCache.remove(mRpcKey);
            }

            postHandler(response, mHandlers);
        }

        private void postHandler(Response response, List<RequestHandler<String>> handlers) {
            Object result = null;
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73423")) {
                ipChange.ipc$dispatch("73423", new Object[]{this, response, handlers});
                return;
            }
            try {
                // The Cast is picked from the response's own dt header and is used for both
                // success bodies and error bodies.
                Constants.Status status = response.status();
                byte[] payload = response.payload();
                Cast cast = CastFactory.getCast(response.header("dt"));
                if (Constants.Status.OK == status) {
                    for (RequestHandler<String> h : handlers) {
                        // Handlers whose type is Void receive null without the payload being
                        // decoded.
                        if (h.getType() == Void.class) {
                            h.onSuccess(null);
                        } else {
                            ((RequestHandler) h).onSuccess(cast.cast(payload, h.getType()));
                        }
                    }
                } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                    // Each handler gets its own decode of the payload; if a decode throws, the
                    // outer catch calls caught(null, e) on every handler, including those already
                    // served.
                    for (RequestHandler<String> h : handlers) {
                        result = cast.cast(payload, ResultError.class);
                        h.caught((ResultError) result, null);
                    }
                } else if (Constants.Status.BAD_REQUEST == status) {
                    // A failed decode is tolerated here. The fallback ResultError carries
                    // status.code as text and the payload read as UTF-8, or empty text when the
                    // payload is null.
                    ResultError error = null;
                    try {
                        error = cast.cast(payload, ResultError.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (error == null) {
                        error = new ResultError(status.code + "", payload != null ? new String(payload, "utf-8") : "");
                    }
                    for (RequestHandler<String> h : handlers) {
                        h.caught(error, null);
                    }
                } else {
                    // For any other status the error is built from the raw code and payload text,
                    // without the Cast.
                    for (RequestHandler<String> h : handlers) {
                        h.caught(new ResultError(status.code + "", payload != null ? new String(payload, "utf-8") : ""), null);
                    }
                }
            } catch (Exception e2) {
                // The exception goes to every handler in the list, whatever the loop had reached.
                for (RequestHandler<String> h2 : handlers) {
                    h2.caught(null, e2);
                }
            }
        }

        public void setRpcKey(RpcKey rpcKey) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73435")) {
                ipChange.ipc$dispatch("73435", new Object[]{this, rpcKey});
            } else {
                this.mRpcKey = rpcKey;
            }
        }
    }
}
