/*
 * Turns calls on a service proxy into asynchronous requests. invoke builds a request from the
 * method and its callback argument, runs the handler's filters, encodes the other arguments and
 * sends it through LWP, returning null at once. ResponseReply passes the reply to response
 * interceptors, then decodes it for every handler waiting on it. AntRpcCache methods share one
 * in-flight request per RpcKey through pendingKeys, which invoke, handleResponse and onReset
 * change only under its own lock.
 */
package com.selrovel.idl.client;

import android.text.TextUtils;

import com.selrovel.idl.Alias;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.idl.client.plugin.PluginManager;
import com.selrovel.idl.client.plugin.plugins.IGatewayProcessor;
import com.selrovel.idl.common.NoRetry;
import com.selrovel.idl.service.ResultError;
import com.selrovel.idl.service.ServiceKeyUtil;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcCall implements InvocationHandler,ResetListener{

    private static String adaptorName = "Adaptor";


    /**
     * Extra headers for every request from this instance; a key may carry several values, and each
     * value is sent as a separate header.
     */
    private Map<String,List<String>> headers;
    private String appName;
    private String bizName;
    private String alias;
    /**
     * In-flight AntRpcCache calls; a new call equal to an entry here joins that entry's reply
     * instead of being sent.
     */
    private final List<RpcKey>  pendingKeys;

    public RpcCall(String appName) {
        this(appName,null,null);
    }

    public RpcCall(String appName, String serviceName, String bizName) {
        this.headers = new HashMap<>();
        this.pendingKeys = new ArrayList<>();
        this.appName = appName;
        this.bizName = bizName;
        this.alias = serviceName;
        LWP.addLogoutListener(this);
    }

    private RpcInvokeInfo buildInvokeInfo(Method method,Object[] args){
        RpcInvokeInfo info = new RpcInvokeInfo();
        info.method = method;
        info.args = args;
        info.appName = appName;
        info.alias = alias;
        info.bizName =bizName;
        return info;
    }

    private void sendRequest(Request request, Reply<Response> reply,boolean enableRetry){
        if(!enableRetry){
            LWP.askOnce(request,reply);
        }else{
            LWP.ask(request,reply);
        }
    }

    /**
     * Appends to the value list for key, creating the list on first use, whereas setHeaders
     * replaces the whole list.
     */
    public void addHeaders(String key, String value) {
        List<String> list = this.headers.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            this.headers.put(key, list);
        }
        list.add(value);
    }

    @SuppressWarnings({"rawtypes", "unchecked","ToArrayCallWithZeroLengthArrayArgument"})
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class<?>[] parameterTypes = method.getParameterTypes();
        // The callback must be the last parameter. Its argument is taken by that index and never
        // encoded into the payload.
        // A callback declared under another callback type (RpcCallback) counts when the object
        // handed in is a RequestHandler.
        if (parameterTypes.length != 0 && (RequestHandler.class.isAssignableFrom(parameterTypes[parameterTypes.length - 1])
                || args[parameterTypes.length - 1] instanceof RequestHandler)) {
            // No parameters, or a last parameter that is not a handler, leads to the
            // IllegalArgumentException in the else branch, which is thrown to the caller rather
            // than passed to caught.
            RequestHandler _handler = (RequestHandler) args[parameterTypes.length - 1];
            try {
                // Everything up to the send is inside this try, so a failure in url building, a
                // filter, encoding or an interceptor reaches the handler as caught(null, e) and
                // the proxy call still returns null.
                Request.Builder build = Request.request(url(method));
                Object mid = _handler.get("mid");
                // A mid value put into the handler's context is sent as a mid header with " 0"
                // appended, e.g. 42 becomes "42 0".
                if(mid != null) {
                    build.header("mid", mid + " 0");
                }
                if(_handler instanceof BaseStreamRequestHandler) {
                    build.header("stream", "new");
                }
                if (!TextUtils.isEmpty(bizName)){
                    build.attr(Attributes.REQUEST_BIZ_NAME, bizName);
                }
                if (this.headers != null && this.headers.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : this.headers.entrySet()) {
                        List<String> value = entry.getValue();
                        if (value != null && value.size() > 0) {
                            for (String v : value) {
                                build.header(entry.getKey(), v);
                            }
                        }
                    }
                }
                // The builder is stored on the handler before the before-filters run, so they see
                // url and headers but no payload; after-filters run once writePack has set the
                // payload, and the builder is read back from the handler, so a filter may replace
                // it.
                _handler.setRequestBuilder(build);
                _handler.getRequestFilterChain().filterBefore(_handler);
                _handler.setRequestBuilder(writePack(_handler.getRequestBuilder(), args));
                _handler.getRequestFilterChain().filterAfter(_handler);
                Request request = _handler.getRequestBuilder().build();
                if (method.isAnnotationPresent(NoAuth.class)) {
                    request.attr(Attributes.NO_AUTH).set(true);
                }
                AntRpcCache cache = method.getAnnotation(AntRpcCache.class);
                final RpcInvokeInfo invokeInfo = buildInvokeInfo(method, args);
                // The reply carries the invocation info for response interceptors and the method's
                // declared callback type, used when the handler's own type is Object or null.
                ResponseReply reply = new ResponseReply(_handler);
                reply.invokeInfo = invokeInfo;
                reply.declaredType = declaredResultType(method);

                //如果方法标记了@AntRpcCache，说明方法结果可以共用，则不需要重复先请求
                if (cache != null) {
                    // Lookup and registration happen under one lock, so of two identical calls
                    // arriving together only one is sent; the other attaches its handler to the
                    // first reply and returns.
                    synchronized (pendingKeys) {
                        RpcKey key = new RpcKey(method.getName(), args);
                        int indexOf = pendingKeys.indexOf(key);
                        if (indexOf != -1) {
                            pendingKeys.get(indexOf).reply.addHandler(_handler);
                            return null;
                        }
                        reply.setRpcKey(key);
                        key.setReply(reply);
                        pendingKeys.remove(key);
                        pendingKeys.add(key);
                    }
                }
                //拦截请求
                IGatewayProcessor gatewayProcessor = PluginManager.getService(IGatewayProcessor.class);
                // Request interceptors come from the plugin service and run in list order; the
                // first one returning true takes over the call and nothing is sent.
                if (gatewayProcessor != null) {
                    List<IRequestInterceptor> requestInterceptors = gatewayProcessor.requestInterceptors();
                    if (requestInterceptors != null && requestInterceptors.size() > 0) {
                        Map<String, Object> ctx = new HashMap<>();
                        ctx.put(RpcConstant.KEY_INVOKE_INFO,invokeInfo);
                        for (IRequestInterceptor interceptor : requestInterceptors) {
                            if(interceptor != null && interceptor.intercept(request, ctx, _handler)){
                                // The pending key is dropped so later identical calls are sent
                                // again instead of waiting on a reply this call will never get.
                                if (cache != null) {
                                    synchronized (pendingKeys) {
                                        pendingKeys.remove(reply.rpcKey);
                                    }
                                }
                                return null;
                            }
                        }
                    }
                }

                boolean enableRetry = !method.isAnnotationPresent(NoRetry.class);
                sendRequest(request, reply, enableRetry);
                return null;
            } catch (Throwable e) {
                _handler.caught(null, e);
                return null;
            }
        } else {
            throw new IllegalArgumentException("RequestHandler should be the last parameter at: " + method.getName());
        }
    }

    /**
     * Runs on an LWP reset and forgets every in-flight cacheable call, so the next identical call
     * is sent anew.
     */
    @Override
    public void onReset() {
        synchronized(pendingKeys) {
            pendingKeys.clear();
        }
    }

    public void setHeaders(String key, List<String> value) {
        this.headers.put(key, value);
    }

    /**
     * The path is PATH_START, then Adaptor plus PATH_SEP when an app name is set, then the service
     * domain, PATH_SEP and the method name. The domain comes from ServiceKeyUtil on the
     * interface's simple name unless an alias is set, and a method's Alias annotation replaces its
     * name; the local appName shadows the field, which only decides the prefix.
     */
    protected String url(Method method){
        String appName = ServiceKeyUtil.getServiceDomainFromClass(method.getDeclaringClass().getSimpleName());
        StringBuilder builder = new StringBuilder(ServiceKeyUtil.PATH_START);
        if (this.appName != null) {
            builder.append(adaptorName).append(ServiceKeyUtil.PATH_SEP);
        }
        if (alias != null){
            appName = alias;
        }
        String domain = method.getName();
        Alias alias = method.getAnnotation(Alias.class);
        if(alias != null) {
            domain = alias.value();
        }
        builder.append(appName).append(ServiceKeyUtil.PATH_SEP).append(domain);
        return builder.toString();
    }

    /**
     * Encodes every argument except the last, the callback, with the Cast named by the builder's
     * first dt header, or "p" when none is set. For (id, name, handler) the payload holds {id,
     * name}; a call whose only argument is the callback gets no payload.
     */
    protected Request.Builder writePack(Request.Builder builder, Object[] args) throws Exception {
        if (args != null && args.length > 1) {
            List<String> headers = builder.headers("dt");
            String dt = headers != null && !headers.isEmpty() ? headers.get(0) : "p";
            Object[] vals = new Object[args.length - 1];

            for(int i = 0; i < vals.length; ++i) {
                vals[i] = args[i];
            }

            Cast cast = CastFactory.getCast(dt);
            builder = builder.payload(cast.cast(vals, false));
        }

        return builder;
    }

    /** the type argument of the method's callback parameter (X of RequestHandler<X>); null when raw */
    static java.lang.reflect.Type declaredResultType(Method method) {
        java.lang.reflect.Type[] types = method.getGenericParameterTypes();
        if (types.length > 0 && types[types.length - 1] instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) types[types.length - 1]).getActualTypeArguments();
            // A type variable cannot be resolved here, so it also yields null:
            // RequestHandler<User> gives User, RequestHandler<T> gives null.
            if (args.length == 1 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                return args[0];
            }
        }
        return null;
    }

    /**
     * Reply for one sent request; it may serve several handlers when AntRpcCache calls were merged
     * onto it.
     */
    public class ResponseReply implements Reply<Response> {

        private List<IResponseInterceptor> interceptors;
        private RpcInvokeInfo invokeInfo;
        /** the result type the service method declares for its callback; used for a raw callback */
        private java.lang.reflect.Type declaredType;
        private RpcKey rpcKey;
        /**
         * The first handler is the caller's; addHandler appends more under the pendingKeys lock
         * while the request is in flight.
         */
        private final List<RequestHandler<Object>> handlers = new ArrayList<RequestHandler<Object>>();

        public ResponseReply(RequestHandler<Object> handler) {
            interceptors = new ArrayList<>();
            handlers.add(handler);
            IGatewayProcessor gatewayProcessor = PluginManager.getService(IGatewayProcessor.class);
            if (gatewayProcessor != null) {
                List<IResponseInterceptor> responseInterceptors = gatewayProcessor.responseInterceptors();
                if (responseInterceptors != null && responseInterceptors.size() > 0) {
                    interceptors.addAll(responseInterceptors);
                }
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private void handleResponse(Response resp, List<RequestHandler<Object>>  handlers){
            try {
                Constants.Status status = resp.status();
                byte[] data = resp.payload();
                Cast cast = CastFactory.getCast(resp.header("dt"));
                // The copy is taken under the same lock addHandler runs under, giving a stable
                // list to iterate. A final status removes the key so later identical calls start a
                // new request; PARTIAL keeps it, so they keep joining this stream.
                synchronized(pendingKeys) {
                    if(Constants.Status.PARTIAL != status) {
                        pendingKeys.remove(rpcKey);
                    }
                    handlers = new ArrayList<RequestHandler<Object>>(handlers);
                }
                if (Constants.Status.OK == status || Constants.Status.PARTIAL == status) {
                    for (RequestHandler handler : handlers) {
                        Object obj = null;
                        // Handlers typed Void, or a response without payload, get onSuccess(null)
                        // without decoding, even for a PARTIAL status.
                        if (handler.getType() != Void.class && data != null) {
                            try {
                                java.lang.reflect.Type type = handler.getType();
                                // A handler whose type is Object or null, such as a raw callback,
                                // is decoded into the method's declared type, e.g. User for a
                                // RequestHandler<User> parameter; a decode failure leaves null.
                                if ((type == null || type == Object.class) && declaredType != null) {
                                    type = declaredType;
                                }
                                obj = cast.cast(data, type);
                            } catch (Throwable e) {
                                obj = null;
                                e.printStackTrace();
                            }
                            // PARTIAL results reach only stream handlers, through
                            // onPartialSuccess; other handlers are not told about them.
                            if(Constants.Status.PARTIAL == status) {
                                if (handler instanceof BaseStreamRequestHandler) {
                                    ((BaseStreamRequestHandler) handler).onPartialSuccess(obj);
                                }
                            } else {
                                handler.onSuccess(obj);
                            }
                        } else {
                            handler.onSuccess(obj);
                        }
                    }
                } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                    for (RequestHandler handler : handlers) {
                        // If the error body does not decode, the exception reaches the outer catch
                        // and each handler gets caught(null, e).
                        handler.caught(cast.cast(data, ResultError.class), null);
                    }
                } else if(Constants.Status.BAD_REQUEST == status) {
                    ResultError resultError = null;
                    try {
                        resultError = cast.cast(data, ResultError.class);
                    } catch (Throwable e) {
                        resultError = null;
                    }
                    if(resultError == null) {
                        resultError = new ResultError(status.code + "", data != null ? new String(data, "utf-8") : "");
                    }
                    for (RequestHandler handler : handlers) {
                        handler.caught(resultError, null);
                    }
                }else {
                    // Other statuses are reported without decoding the body: a status with code
                    // 503 and body busy gives ResultError("503", "busy"), and no body gives an
                    // empty message.
                    for (RequestHandler handler : handlers) {
                        handler.caught(new ResultError(status.code + "", data != null ? new String(data, "utf-8") : ""), null);
                    }
                }
            }catch (Exception e){
                // Exceptions outside the per-handler decode, including one thrown by a callback,
                // go to every handler in the copy as caught(null, e), including handlers already
                // given a success.
                for (RequestHandler handler : handlers) {
                    handler.caught(null, e);
                }
            }
        }

        public void addHandler(RequestHandler<Object> handler) {
            this.handlers.add(handler);
        }

        public void setRpcKey(RpcKey key){
            this.rpcKey = key;
        }

        @Override
        public void on(Response resp) {
            Map<String, Object> ctx = new HashMap<>();
            if (invokeInfo != null) {
                ctx.put(RpcConstant.KEY_INVOKE_INFO, invokeInfo);
            }
            for (IResponseInterceptor interceptor : interceptors) {
                if (interceptor != null && interceptor.intercept(resp, ctx, handlers)) {
                    return;
                }
            }
            handleResponse(resp, handlers);
        }

    }

    public static class RpcKey{

        private String methodName;
        private Object[] args;
        private ResponseReply reply;

        public RpcKey(String methodName,Object[] args){
            this.methodName = methodName;
            this.args = args;
        }

        @Override
        public boolean equals(Object o) {
            // Keys match when names are equal and either both argument arrays are null or they
            // have equal length and equal elements before the last: ("get", [1, h1]) equals
            // ("get", [1, h2]) but not ("get", [2, h1]).
            RpcKey key = (RpcKey) o;
            if(methodName.equals(key.methodName)){
                if (args != null && key.args != null && args.length == key.args.length) {
                    for(int i = 0; i < args.length-1; i++){
                        if(args[i] != null ? !args[i].equals(key.args[i]) : key.args[i] != null){
                            return false;
                        }
                    }
                } else if (key.args != null || args != null) {
                    return false;
                }
                return true;
            }else{
                return false;
            }
        }

        public ResponseReply getReply() {
            return reply;
        }

        @Override
        public int hashCode() {
            // Hashes what equals compares: the method name and every argument but the last.
            int h = methodName == null ? 0 : methodName.hashCode();
            if (args != null) {
                for (int i = 0; i < args.length - 1; i++) {
                    h = 31 * h + (args[i] == null ? 0 : args[i].hashCode());
                }
            }
            return h;
        }

        public void setReply(ResponseReply reply) {
            this.reply = reply;
        }
    }


}
