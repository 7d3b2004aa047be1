/*
 * Turns calls on a dynamic proxy interface into asynchronous RPC requests. invoke takes the
 * trailing RequestHandler argument and builds a Request whose path comes from url and whose
 * payload comes from writePack. It then derives RequestParams from method annotations and request
 * headers and hands everything to RPCService.request. Replies reach a ResponseReply, which offers
 * the outcome to its response interceptors first and, if none claims it, decodes the payload for
 * each handler or reports the error to it. RpcKey identifies a call by its name and by every
 * argument except the trailing handler. invoke's own body returns null on every path, so results
 * reach callers only through handlers.
 */
package com.selrovel.idl.client;

import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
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
import java.util.Set;

public class RPCCallAdapter implements InvocationHandler
{
	/**
	 * When AndroidInstantRuntime.support accepts a method's key for this object, each guarded
	 * method forwards its receiver and arguments here and returns that result instead of running
	 * its own body.
	 */
	private static transient /* synthetic */ IpChange $ipChange;
    private static String logTag = "RPCCallAdapter";
    private static String adaptorSegment = "Adaptor";
    /**
     * A non-null appName adds the Adaptor segment to every path built by url, a non-null alias
     * replaces the class-derived service name, and a non-empty bizName is attached as a request
     * attribute.
     */
    private String appName = null;
    private String bizName = null;
    private String alias = null;
    private RPCService service = null;

	public RPCCallAdapter(String appName, String alias, String bizName, RPCService service) {
		super();
		this.appName = appName;
		this.bizName = bizName;
		this.alias = alias;
		this.service = service;
	}
    
    /**
     * The snapshot built here goes to request interceptors under "origin_request_invoke_info" and
     * is stored on the ResponseReply so response interceptors get the same key.
     */
    private RpcInvokeInfo buildInvokeInfo(Method method, Object[] args){
    	if (AndroidInstantRuntime.support($ipChange, "2153")) {
            return (RpcInvokeInfo) $ipChange.ipc$dispatch("2153",
                    new Object[]{this, method, args});
        }
        RpcInvokeInfo rpcInvokeInfo = new RpcInvokeInfo();
        rpcInvokeInfo.method = method;
        rpcInvokeInfo.args = args;
        rpcInvokeInfo.appName = appName;
        rpcInvokeInfo.alias = alias;
        rpcInvokeInfo.bizName = bizName;
        return rpcInvokeInfo;
    }
    
    private void sendRequest(String url, byte[] payload, RequestParams params, ResponseReply callback)
    {
        if (AndroidInstantRuntime.support($ipChange, "2251")) {
            $ipChange.ipc$dispatch("2251", new Object[]{this, url, payload, params, callback});
            return;
        }
        // The outcome of the request arrives only through callback's onSuccess or onFailure.
        service.request(url, payload, params, callback);
    }
    
    /**
     * Only the first value of each header is kept, so a multi-valued header loses its other
     * values. Entries with an empty value list are skipped, and each value list must be non-null.
     * params.headers is created lazily and stays as it was when nothing is copied.
     */
    private void copyHeaders(RequestParams params, Map<String, List<String>> headers)
    {
    	if (AndroidInstantRuntime.support($ipChange, "2534")) {
            $ipChange.ipc$dispatch("2534", new Object[]{this, params, headers});
            return;
        }
        if (headers != null && !headers.isEmpty())
        {
            for (Map.Entry<String, List<String>> entry : headers.entrySet())
            {
                // don't set MID in the headers
                if ("mid".equals(entry.getKey())) {
                    continue;
                }
                List<String> values = entry.getValue();
                if (!values.isEmpty())
                {
                    if (params.headers == null)
                    {
                        params.headers = new HashMap<String, String>();
                    }
                    params.headers.put(entry.getKey(), values.get(0));
                }
            }
        }
    }

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if(AndroidInstantRuntime.support($ipChange, "2361")){
			  return $ipChange.ipc$dispatch("2361", new Object[] {this, proxy, method, args});
		}
		Class<?>[] paramTypes = method.getParameterTypes();
        // The proxied method must declare a RequestHandler-compatible type as its last parameter;
        // the argument in that slot becomes the callback for every outcome.
        if (paramTypes.length == 0 || !RequestHandler.class.isAssignableFrom(paramTypes[paramTypes.length - 1])) {
            throw new IllegalArgumentException("RequestHandler should be the last parameter at: " + method.getName());
        }
        RequestHandler<Object> callback = (RequestHandler<Object>) args[paramTypes.length-1];
        try {
            Request.Builder requestBuilder = Request.request(this.url(method));
            // The mid value is suffixed with " 0", so a mid of 42 is sent as the header value "42
            // 0".
            final Object mid = callback.get("mid");
            if (mid != null) {
            	requestBuilder.header("mid", mid + " 0");
            }
            if (callback instanceof BaseStreamRequestHandler) {
                requestBuilder.header("stream", "new");
            }
            // 添加bizName到请求属性
            if(!TextUtils.isEmpty(bizName)){
                requestBuilder.attr(Attributes.REQUEST_BIZ_NAME, bizName);
            }
            // The builder is stored on the callback before filterBefore so filters can read or
            // replace it. writePack then reads the builder back from the callback, and filterAfter
            // runs once the payload is set.
            callback.setRequestBuilder(requestBuilder);
            // request filter
            callback.getRequestFilterChain().filterBefore(callback);

            callback.setRequestBuilder(this.writePack(callback.getRequestBuilder(), args));

            callback.getRequestFilterChain().filterAfter(callback);

            // build request
            final Request request = callback.getRequestBuilder().build();
            // Only the first value of each header survives copyHeaders, so a list with more than
            // one entry is logged as an error.
            Map<String, List<String>> headers = request.getHeaders();
			if (headers != null) {
				Set<Map.Entry<String, List<String>>> entrySet = headers
						.entrySet();
				for (Map.Entry<String, List<String>> entry : entrySet) {
					if (entry.getValue() != null && entry.getValue().size() > 1) {
						Log.e(
								logTag,
								"header is list:" + request.url());
					}
				}
			}

			// 检查是否有cache注解
            method.getAnnotation(AntRpcCache.class);
            RpcInvokeInfo rpcInvokeInfo = this.buildInvokeInfo(method, args);
            // 处理重试,超时,认证等设置
            RequestParams params = callback.getRequestParams();
            // Retry, timeout, auth and serialization defaults apply only when the handler supplied
            // no RequestParams; handler-supplied params are used as given.
            final boolean needSetDefaultParams = params == null;
            if (params == null) {
            	params = new RequestParams();
            }
            if(needSetDefaultParams){
            	// 是否重试
            	params.enableRetry = !method.isAnnotationPresent(NoRetry.class);
            	// 超时时间
            	if(request.getTimeout() > 0){
            		// A timeout of zero or less leaves timeoutMs at the RequestParams default.
            		params.timeoutMs = request.getTimeout();
            	}
            	// 是否免认证
            	params.noAuth = method.isAnnotationPresent(NoAuth.class);
            	// 请求序列化方式
            	final List<String> dataTypeHeaders = request.getHeaders("dt");
            	if(dataTypeHeaders != null && dataTypeHeaders.size() > 0){
            		// A "dt" header of "p" selects dataType 0 and any other value selects 1;
            		// onSuccess later decodes with "j" for 1 and with "p" otherwise.
            		if("p".equals(dataTypeHeaders.get(0)))
            			params.dataType = 0;
            		else
            			params.dataType = 1;
            	}
            }
            // Headers are copied whether or not the params came from the handler.
            this.copyHeaders(params, request.getHeaders());
            // build suc callback
            ResponseReply responseReply = new ResponseReply(request,params, callback);
            responseReply.invokeInfo = rpcInvokeInfo;
            
            //获取plugin中需要注册的interceptor
            IGatewayProcessor gatewayProcessor = PluginManager.getService(IGatewayProcessor.class);
            if(gatewayProcessor != null){
                List<IRequestInterceptor> requestInterceptors = gatewayProcessor.requestInterceptors();
                if(requestInterceptors != null && requestInterceptors.size() > 0){
                    Map<String,Object> extendInfoMap = new HashMap<String, Object>();
                    extendInfoMap.put("origin_request_invoke_info", rpcInvokeInfo);
                    for(IRequestInterceptor interceptor : requestInterceptors){
                        // The first interceptor that returns true takes over the request: nothing
                        // is sent and this call ends here.
                        if(interceptor != null && interceptor.intercept(request, extendInfoMap, callback)){
                            return null;
                        }
                    }
                }
            }
            // send request
            this.sendRequest(request.url(),request.payload(), params, responseReply);
        } catch (Throwable tr) {
        	// Any failure while building or sending is reported to the callback with a null
        	// ResultError instead of being thrown to the proxy caller.
        	callback.caught(null, tr);
        }
		return null;
	}
    
    /*
     * url
     *
     */
    protected String url(final Method method) 
    {
    	if (AndroidInstantRuntime.support($ipChange, "2541")) {
            return (String) $ipChange.ipc$dispatch("2541",
                    new Object[]{this, method});
        }
        
    	// The path is PATH_START, then "Adaptor" plus PATH_SEP when appName is non-null, then the
    	// service name plus PATH_SEP, then the method name. For example, alias "user" and method
    	// getInfo without @Alias give PATH_START + "Adaptor" + PATH_SEP + "user" + PATH_SEP +
    	// "getInfo" when appName is set.
    	final Class<?> clazz = method.getDeclaringClass();
    	final String DefaultServiceName = ServiceKeyUtil.getServiceDomainFromClass(clazz.getSimpleName());

        final StringBuilder pathBuilder = new StringBuilder(ServiceKeyUtil.PATH_START);
        // 添加adaptor标识
        if(appName != null){
        	pathBuilder.append(adaptorSegment).append(ServiceKeyUtil.PATH_SEP);
        }
        // This reads the alias field; the local alias declared below shadows it only from that
        // point on.
        final String serviceName = alias != null ? alias : DefaultServiceName;
        pathBuilder.append(serviceName).append(ServiceKeyUtil.PATH_SEP);
        String name = method.getName();
        Alias alias = method.getAnnotation(Alias.class);
        if (alias != null)
        {
            name = alias.value();
        }
        return pathBuilder.append(name).toString();
    }
    
    /*
     * Object Package
     *
     */
    protected Request.Builder writePack(final Request.Builder builder, final Object[] args) throws Exception
    {
    	if (AndroidInstantRuntime.support($ipChange, "2551")) {
            return (Request.Builder) $ipChange.ipc$dispatch("2551",
                    new Object[]{this, builder, args});
        }
    	// A payload is written only when there is at least one argument besides the trailing
    	// handler. For args {a, b, handler}, realArgs is {a, b}, encoded with the cast named by
    	// the first "dt" header, or "p" when there is none.
    	Request.Builder result = builder;
    	if (args != null && args.length > 1) {
			final List<String> typeHeaders = builder.headers("dt");
			String dataType = null;
			if (typeHeaders != null && !typeHeaders.isEmpty()) {
				dataType = typeHeaders.get(0);
			}
			dataType = (dataType == null) ? "p"
					: dataType;
			Object[] realArgs = new Object[args.length - 1];
			for (int i = 0; i < realArgs.length; i++) {
				realArgs[i] = args[i];
			}
			final Cast cast = CastFactory.getCast(dataType);
			result = builder.payload(cast.cast(realArgs, false));
		}
		return result;
    }
	/*
     * ResponseReply
     *
     */
    public static class ResponseReply implements RequestListener<byte[]>
    {
    	/**
    	 * One reply can fan out to several handlers: the constructor registers the first one and
    	 * addHandler appends more. All of them get the same decoded result or error.
    	 */
    	private static transient /* synthetic */ IpChange $ipChange;
        private final List<RequestHandler<Object>> handlers = new ArrayList<RequestHandler<Object>>();
        private Request request;
        private RequestParams params;
        private RpcInvokeInfo invokeInfo;
        /**
         * The interceptors are consulted in list order before any handler; null entries are
         * skipped.
         */
        private List<IResponseInterceptor> interceptors = new ArrayList<IResponseInterceptor>();
        private RpcKey rpcKey;
        
		public ResponseReply(final Request request,
                             final RequestParams params,
                             final RequestHandler<Object> handler)
        {
            super();
            this.request = request;
            this.params = params;
            this.handlers.add(handler);
        }
		public void addHandler(final RequestHandler<Object> handler)
        {
            if (AndroidInstantRuntime.support($ipChange, "2665")) {
                $ipChange.ipc$dispatch("2665", new Object[]{this, handler});
                return;
            }
			this.handlers.add(handler);
        }
		
		/*
         * onError
         *
         */
        @Override
        public void onFailure(final ResultError error)
        {
            if (AndroidInstantRuntime.support($ipChange, "2674")) {
                $ipChange.ipc$dispatch("2674", new Object[]{this, error});
                return;
            }
        	Map<String, Object> extendInfoMap = new HashMap<String, Object>();
            
            if(invokeInfo != null){
                extendInfoMap.put("origin_request_invoke_info", invokeInfo);
            }

            //根据返回结果判读是否要进行拦截
            int statusCode = Constants.Status.BAD_REQUEST.code;
            // A non-numeric error code falls back to the BAD_REQUEST status code, which is what
            // interceptors then see.
            try {
                statusCode = Integer.parseInt(error.code);
            } catch (Exception e){
                //reset statusCode
                statusCode =  Constants.Status.BAD_REQUEST.code;
            }
            boolean isIntercepted = false;
            
            //遍历interceptor链,尝试拦截
            for(IResponseInterceptor interceptor : interceptors){
                if(interceptor != null){
                    // Each interceptor gets a freshly built response carrying only the status, so
                    // one interceptor's changes do not reach the next.
                    Response defaultResponse = Response.response(request,Constants.Status.valueOf(statusCode)).build();
                    isIntercepted = interceptor.intercept(defaultResponse, extendInfoMap, handlers);
                    if(isIntercepted){
                        break;
                    }
                }
            }

            // Handlers are notified only when no interceptor claimed the failure; each receives
            // the original error plus a Throwable built from its reason.
            if(!isIntercepted) {
                Throwable t = new Throwable("request error," + error.reason);
                for (final RequestHandler<Object> callback : this.handlers) {
                    callback.caught(error, t);
                }
            }
        }

        public void setRpcKey(RpcKey rpcKey) {
            if (AndroidInstantRuntime.support($ipChange, "2961")) {
                $ipChange.ipc$dispatch("2961", new Object[]{this, rpcKey});
                return;
            }
            this.rpcKey = rpcKey;
        }

        /*
         * onSuccess
         *
         */
        @Override
        public void onSuccess(final Map<String, String> headers, final byte[] data)
        {
            if (AndroidInstantRuntime.support($ipChange, "2690")) {
                $ipChange.ipc$dispatch("2690", new Object[]{this, headers, data});
                return;
            }
            Map<String, Object> extendInfoMap = new HashMap<String, Object>();
            
            if(invokeInfo != null){
                extendInfoMap.put("origin_request_invoke_info", invokeInfo);
            }

            boolean isIntercepted = false;
            //遍历interceptor链,尝试拦截
            for(IResponseInterceptor interceptor : interceptors){
                if(interceptor != null){
                    // The OK response with the raw payload is rebuilt for each interceptor, and
                    // the first one returning true suppresses all handler callbacks.
                    Response response = Response.response(request,Constants.Status.OK).build();
                    response.payload(data);
                    isIntercepted = interceptor.intercept(response, extendInfoMap, this.handlers);
                    if(isIntercepted){
                        break;
                    }
                }
            }
            if(!isIntercepted) {
                for (final RequestHandler<Object> callback : this.handlers) {
                    try {
                        // A Void result type or a null payload yields onSuccess(null) without
                        // decoding.
                        if (callback.getType() == Void.class || data == null) {
                            callback.onSuccess(null);
                            continue;
                        }
                        // The decoder follows the dataType chosen in invoke: 1 means "j", anything
                        // else means "p".
                        final Cast cast =
                                CastFactory.getCast(this.params.dataType == 1 ? "j" : "p");
                        try
                        {
                            final Object ret = cast.cast(data, callback.getType());
                            callback.onSuccess(ret);
                        }
                        catch (final Throwable e)
                        {
                            e.printStackTrace();
                            // A decoding failure is reported with an empty ResultError, and the
                            // loop goes on to the remaining handlers.
                            callback.caught(new ResultError(), e);
                        }
                    } catch (Throwable error) {
                        // This outer catch covers failures in getType or getCast, so one handler's
                        // failure does not stop delivery to the others.
                        callback.caught(new ResultError(), error);
                    }
                }
            }
        }
    }
    
	/**
	 * Two keys match when they share a name and all arguments except the last (the handler) are
	 * equal; hashCode skips the same last slot, so equal keys hash alike.
	 */
	public static class RpcKey {
		private static transient /* synthetic */ IpChange $ipChange;

		private String name;

		private Object[] args;
		private ResponseReply reply;

		public RpcKey(String name, Object[] args) {
			super();
			this.name = name;
			this.args = args;
		}

		@Override
		public boolean equals(Object o) {

			if (AndroidInstantRuntime.support($ipChange,"2565")) {
				return (Boolean) $ipChange.ipc$dispatch("2565",
						new Object[] { this, o });
			}
			// Arguments are compared slot by slot with equals, and a null slot matches only a null
			// slot.
			RpcKey key = (RpcKey) o;
			if (!this.name.equals(key.name)) {
				return false;
			}

			if (this.args != null && key.args != null
					&& this.args.length == key.args.length) {
				// 最后一个参数是RequestHandler, 不参与比较
				for (int i = 0; i < this.args.length - 1; i++) {
					if (this.args[i] != null) {
						if (this.args[i].equals(key.args[i])){
						
						}else{
						return false;
						}
						
					} else {
						if (key.args[i] != null) {
							return false;
						}
					}
				}
			} else {
				// When the arrays differ in length, or only one is null, the keys differ; two null
				// arrays match.
				if (!(key.args == null && this.args == null)) {
					return false;
				}
			}
			return true;
		}

		public ResponseReply getReply() {
			if (AndroidInstantRuntime.support($ipChange,"2572")) {
				return (ResponseReply) $ipChange.ipc$dispatch("2572",
						new Object[] { this });
			}
			return reply;
		}

		@Override
		public int hashCode() {
			if (AndroidInstantRuntime.support($ipChange,"2576")) {
				return (Integer) $ipChange.ipc$dispatch("2576",
						new Object[] { this });
			}
			// An example: with name "n" and args {x, handler}, h is 31 * "n".hashCode() +
			// x.hashCode(), and the handler never contributes.
			int h = name == null ? 0 : name.hashCode();
			if (args != null) {
				for (int i = 0; i < args.length - 1; i++) {
					h = 31 * h + (args[i] == null ? 0 : args[i].hashCode());
				}
			}
			return h;

		}

		public void setReply(ResponseReply reply) {
			if (AndroidInstantRuntime.support($ipChange,"2596")) {
				$ipChange.ipc$dispatch("2596", new Object[] { this, reply });
				return;
			}
			this.reply = reply;
		}

	}
}
