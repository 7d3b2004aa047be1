/*
 * Lets plugin gateway interceptors take over LWP requests and responses before normal sending or
 * dispatch. Both entry points first read the enable_flutter switch from the baxia_config_v2
 * dictionary, which defaults to on outside release mode. They then ask the IGatewayProcessor
 * service for its interceptors and stop at the first that returns true. Each interceptor gets a
 * params map holding the call's RpcInvokeInfo under origin_request_invoke_info. It also gets the
 * String-typed handlers wrapped in RequestHandlerAdapter, so they fit the Object-typed interface
 * the interceptors take.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.Doraemon;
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
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class LwpGateway {

    /**
     * Returns true when an interceptor claims the request, and the caller must then not send it;
     * returns false when disabled, when there are no interceptors, or when none claims it.
     * invokeInfo.callback is read once an interceptor is reached, so invokeInfo must be non-null
     * by then.
     */
    public static boolean interceptRequest(RpcInvokeInfo invokeInfo, Request request) throws JSONException {
        boolean enable = AguaEntry.getInstance().getDictValue("baxia_config_v2", "enable_flutter", Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
        if (enable) {
            List<IRequestInterceptor> interceptors = PluginManager.getService(IGatewayProcessor.class).requestInterceptors();
            if (!CollectionUtil.isEmpty(interceptors)) {
                Map<String, Object> params = new HashMap<>();
                params.put("origin_request_invoke_info", invokeInfo);
                for (IRequestInterceptor interceptor : interceptors) {
                    // A fresh adapter is made for each interceptor, all wrapping the same handler.
                    if (interceptor.intercept(request, params, new RequestHandlerAdapter(invokeInfo.callback))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * Returns true when an interceptor claims the response, and the caller then skips its own
     * dispatch. A null or empty handler list still reaches the interceptors, as an empty list.
     */
    public static boolean interceptResponse(RpcInvokeInfo invokeInfo, Response response, List<RequestHandler<String>> multiRequestHandlers) {
        boolean enable = AguaEntry.getInstance().getDictValue("baxia_config_v2", "enable_flutter", Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
        if(enable){
            Map<String, Object> params = new HashMap<>();
            params.put("origin_request_invoke_info", invokeInfo);
            List<IResponseInterceptor> interceptors = PluginManager.getService(IGatewayProcessor.class).responseInterceptors();
            if (!CollectionUtil.isEmpty(interceptors)) {
                // Every handler is wrapped once into one list shared by all interceptors;
                // CopyOnWriteArrayList lets that list change while it is being iterated without a
                // ConcurrentModificationException.
                CopyOnWriteArrayList<RequestHandler<Object>> requestHandlers = new CopyOnWriteArrayList<>();
                if (!CollectionUtil.isEmpty(multiRequestHandlers)) {
                    for (RequestHandler<String> requestHandler : multiRequestHandlers) {
                        requestHandlers.add(new RequestHandlerAdapter(requestHandler));
                    }
                }
                for (IResponseInterceptor interceptor : interceptors) {
                    // Null entries in the interceptor list are skipped.
                    if (interceptor != null) {
                        if (interceptor.intercept(response, params, requestHandlers)) {
                            return true;
                        }
                    }
                }
            }
        }


        return false;
    }


    /**
     * Presents a String-typed handler as an Object-typed one by forwarding each overridden method
     * to the delegate; only onSuccess and put add behaviour of their own.
     */
    public static class RequestHandlerAdapter extends BaseRequestHandler<Object> {

        private RequestHandler<String> delegate;


        public RequestHandlerAdapter(RequestHandler<String> requestHandler) {
            delegate = requestHandler;
        }


        @Override
        public void addAfterFiler(RequestFilter filter) {
            delegate.addAfterFiler(filter);
        }

        @Override
        public void addBeforeFiler(RequestFilter filter) {
            delegate.addBeforeFiler(filter);
        }

        @Override
        public void caught(ResultError error, Throwable throwable) {
            delegate.caught(error, throwable);
        }

        @Override
        public Object get(String s) {
            return delegate.get(s);
        }

        @Override
        public Request.Builder getRequestBuilder() {
            return delegate.getRequestBuilder();
        }

        @Override
        public RequestFilterChain getRequestFilterChain() {
            return delegate.getRequestFilterChain();
        }

        @Override
        public Type getType() {
            return delegate.getType();
        }

        @Override
        public void onSuccess(Object o) {
            // Any Throwable, whether from the String cast or thrown by the delegate's onSuccess,
            // is reported to the delegate through caught with a ResultError coded as BAD_REQUEST
            // and the exception.
            try {
                delegate.onSuccess((String) o);
            } catch (Throwable e) {
                caught(new ResultError(String.valueOf(Constants.Status.BAD_REQUEST.code), "the response can not be cast to String!!!"), e);
            }
        }

        @Override
        public void put(String s, Object o) {
            // Values go into the delegate's store when it is a BaseRequestHandler, otherwise into
            // this adapter's own store.
            if (delegate instanceof BaseRequestHandler) {
                ((BaseRequestHandler<String>) delegate).put(s, o);
            } else {
                super.put(s, o);
            }
        }

        @Override
        public void setRequestBuilder(Request.Builder requestBuilder) {
            delegate.setRequestBuilder(requestBuilder);
        }
    }
}
