/*
 * Builds the interceptor chains handed to the client gateway library, adapting this module's
 * ICallInterceptor and IResponseInterceptor to that library's interceptor types. Interceptors come
 * from two sources. One is classes registered in static sets, instantiated afresh through
 * ReflectFactory on every build. The other is instances supplied by inject factories, the first of
 * which is CommonGlobalFactory. Each build returns a new list in that order and appends a logging
 * interceptor outside release mode; a Throwable anywhere is reported to GatewayMonitor, and the
 * list built so far is returned.
 */
package cn.alrebex.gatewaycenter.fatory;

import android.text.TextUtils;

import cn.alrebex.gatewaycenter.iterceptor.LimitFrequencyRequestInterceptor;
import cn.alrebex.gatewaycenter.lwp.LWPRequestAdapter;
import cn.alrebex.gatewaycenter.lwp.LwpCallbackAdapter;
import cn.alrebex.gatewaycenter.lwp.LwpLogInterceptor;
import cn.alrebex.gatewaycenter.lwp.LwpMultiCallbackAdapter;
import cn.alrebex.gatewaycenter.lwp.LwpRequestContextAdapter;
import cn.alrebex.gatewaycenter.lwp.LwpResponseAdapter;
import cn.alrebex.gatewaycenter.monitor.GatewayError;
import cn.alrebex.gatewaycenter.monitor.GatewayMonitor;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.service.Services;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

public class GateWayFactory {
    public static GateWayFactory instance() {
        return GateWayFactoryHolder.instance;
    }

    /**
     * Only appended to; CopyOnWriteArrayList lets a build iterate while another thread adds a
     * factory.
     */
    private List<IInjectFactory> injectFactories = new CopyOnWriteArrayList<IInjectFactory>();
    /**
     * Static, so registrations are shared by every caller; the set drops a class registered twice
     * and keeps first-registration order, which is the order instances are created in.
     */
    private static Set<Class<? extends ICallInterceptor>> requestInterceptorClasses
            = new CopyOnWriteArraySet<Class<? extends ICallInterceptor>>();
    private static Set<Class<? extends IResponseInterceptor>> responseInterceptorClasses
            = new CopyOnWriteArraySet<Class<? extends IResponseInterceptor>>();

    /**
     * Runs once through the holder and seeds the shared factory with the frequency-limit
     * interceptor, so that interceptor comes first among injected request interceptors.
     */
    private GateWayFactory() {
        this.injectFactories.add(CommonGlobalFactory.instance());
        addCommonInterceptor(LimitFrequencyRequestInterceptor.instance());
    }

    /**
     * Goes into CommonGlobalFactory, which ignores an instance that was already added.
     */
    public void addCommonInterceptor(ICallInterceptor callInterceptor) {
        CommonGlobalFactory.instance().addRequestInterceptors(callInterceptor);
    }

    /**
     * Null is ignored, but the same factory added twice is stored twice, so its interceptors then
     * appear twice in each build.
     */
    public void addInjectFactory(IInjectFactory injectFactory) {
        if (injectFactory == null) {
            return;
        }
        this.injectFactories.add(injectFactory);
    }

    /**
     * 生成客户端请求拦截器
     */
    public List<IRequestInterceptor> lwpRequestInterceptors() {
        // Builds a new list on each call, in this order: registered classes, then each inject
        // factory's interceptors in factory order, then the log interceptor.
        List<IRequestInterceptor> requestInterceptors = new ArrayList<IRequestInterceptor>();

        try {
            for (Class<? extends ICallInterceptor> callInterceptorClass : requestInterceptorClasses) {
                if (callInterceptorClass == null) {
                    continue;
                }
                // ReflectFactory returns null when construction fails, so a bad class is skipped
                // and the build continues.
                ICallInterceptor callInterceptor =
                        (ICallInterceptor) ReflectFactory.create(callInterceptorClass);
                if (callInterceptor != null) {
                    requestInterceptors.add(toLwpRequestInterceptor(callInterceptor));
                }
            }

            /**
             * 增加通过注入实现的请求拦截器
             */
            if (!CollectionUtil.isEmpty(injectFactories)) {
                for (IInjectFactory injectFactory : injectFactories) {
                    if (injectFactory == null) {
                        continue;
                    }
                    // Unlike the response build, only factories in this list are consulted here;
                    // no Services lookup is made.
                    List<ICallInterceptor> callInterceptors = injectFactory.createRequestInterceptors();
                    if (callInterceptors != null) {
                        for (ICallInterceptor callInterceptor : callInterceptors) {
                            if (callInterceptor == null) {
                                continue;
                            }
                            requestInterceptors.add(toLwpRequestInterceptor(callInterceptor));
                        }
                    }
                }
            }
            /**
             * 测试环境下增加日志输出拦截器
             */
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                requestInterceptors.add(new LwpLogInterceptor());
            }
        } catch (Throwable e) {
            // After a failure the caller gets the interceptors added before it, not an exception.
            GatewayMonitor.commit(new GatewayError(e, "requestinterceptor"), "requestinterceptor");
        }

        return requestInterceptors;
    }

    /**
     * 生成网关响应拦截器
     */
    public List<com.selrovel.idl.client.interceptor.IResponseInterceptor> lwpResponseInterceptors() {
        List<com.selrovel.idl.client.interceptor.IResponseInterceptor> responseInterceptors =
                new ArrayList<com.selrovel.idl.client.interceptor.IResponseInterceptor>();
        try {
            for (Class<? extends IResponseInterceptor> responseInterceptorClass : responseInterceptorClasses) {
                if (responseInterceptorClass == null) {
                    continue;
                }
                IResponseInterceptor responseInterceptor =
                        (IResponseInterceptor) ReflectFactory.create(responseInterceptorClass);
                if (responseInterceptor != null) {
                    responseInterceptors.add(toLwpResponseInterceptor(responseInterceptor));
                }
            }

            /**
             * 增加通过注入实现的响应拦截器
             */
            IInjectFactory serviceFactory = Services.get(IInjectFactory.class);
            // The factory found through Services is added to a copy of the list, after the
            // explicit factories and only if it is not already among them. The stored list stays
            // unchanged, and that factory is not consulted twice.
            List<IInjectFactory> factories = new ArrayList<IInjectFactory>(injectFactories);
            if (serviceFactory != null && !factories.contains(serviceFactory)) {
                factories.add(serviceFactory);
            }
            for (IInjectFactory injectFactory : factories) {
                if (injectFactory == null) {
                    continue;
                }
                List<IResponseInterceptor> callInterceptors = injectFactory.createResponseInterceptors();
                if (callInterceptors != null) {
                    for (IResponseInterceptor responseInterceptor : callInterceptors) {
                        if (responseInterceptor == null) {
                            continue;
                        }
                        responseInterceptors.add(toLwpResponseInterceptor(responseInterceptor));
                    }
                }
            }

            /**
             * 测试环境下增加日志输出拦截器
             */
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                responseInterceptors.add(new LwpLogInterceptor());
            }
        } catch (Throwable e) {
            GatewayMonitor.commit(new GatewayError(e, "responseinterceptor"), "responseinterceptor");
        }
        return responseInterceptors;
    }

    /**
     * Null is ignored, and a class already registered is kept once; it takes effect on the next
     * build, since instances are created only then.
     */
    public void registerRequestInterceptor(Class<? extends ICallInterceptor> interceptorClass) {
        if (interceptorClass == null) {
            return;
        }
        requestInterceptorClasses.add(interceptorClass);
    }

    public void registerResponseInterceptor(Class<? extends IResponseInterceptor> interceptorClass) {
        if (interceptorClass == null) {
            return;
        }
        responseInterceptorClasses.add(interceptorClass);
    }

    /**
     * 适配请求拦截器
     *
     * @param requestInterceptor
     */
    private IRequestInterceptor toLwpRequestInterceptor(final ICallInterceptor requestInterceptor) {
        // Each call wraps the library request and handler in fresh adapters before delegating, and
        // returns the interceptor's boolean unchanged.
        return new IRequestInterceptor() {
            @Override
            public boolean intercept(Request request, Map<String, ?> paras,
                                     RequestHandler<Object> requestHandler) throws JSONException {

                if (requestInterceptor == null) {
                    return false;
                }
                return requestInterceptor.intercept(new LWPRequestAdapter(request), paras,
                        new LwpCallbackAdapter(requestHandler));
            }
        };
    }

    /***
     * 适配响应拦截器
     * @param responseInterceptor
     */
    private com.selrovel.idl.client.interceptor.IResponseInterceptor toLwpResponseInterceptor(final IResponseInterceptor responseInterceptor) {
        return new com.selrovel.idl.client.interceptor.IResponseInterceptor() {

            @Override
            public boolean intercept(Response response, Map<String, ?> paras, List<RequestHandler<Object>> requestHandlers) {
                if (responseInterceptor == null) {
                    return false;
                }

                try {
                    // Copies into a new list, so the handler lookup and the multi-callback adapter
                    // work on their own list rather than the caller's; a null or empty input
                    // becomes an empty list.
                    final List<RequestHandler<Object>> handlers;
                    if (!CollectionUtil.isEmpty(requestHandlers)) {
                        handlers = new CopyOnWriteArrayList<RequestHandler<Object>>(requestHandlers);
                    } else {
                        handlers = new CopyOnWriteArrayList<RequestHandler<Object>>();
                    }

                    // The first handler with a URL supplies the request context and the result
                    // type. If none is found, the context receives null and the type stays null.
                    RequestHandler<Object> requestHandler = findValidHandler(handlers);
                    LwpRequestContextAdapter requestContext =
                            new LwpRequestContextAdapter(requestHandler);

                    Type type = null;
                    if (requestHandler != null) {
                        type = requestHandler.getType();
                    }
                    /**
                     * 注意这里使用的多回调适配器
                     */
                    return responseInterceptor.intercept(new LwpResponseAdapter(response, requestContext, type),
                            paras,
                            new LwpMultiCallbackAdapter(handlers));
                } catch (Throwable e) {
                    // Any failure, in the adapters or in the interceptor, is reported and treated
                    // as not intercepted by returning false.
                    GatewayMonitor.commit(new GatewayError(e, "adapterLwpResponse"),"adapterLwpResponse");
                }
                return false;
            }
        };
    }

    /***
     * 查找第一个带有有效请求url的RequestHandler
     * @param requestHandlers
     */
    private RequestHandler<Object> findValidHandler(List<RequestHandler<Object>> requestHandlers) {
        // Skips null handlers, handlers without a builder and handlers with an empty URL; for
        // example, [null, handler without builder, handler with URL] returns the third.
        if (CollectionUtil.isEmpty(requestHandlers)) {
            return null;
        }
        for (RequestHandler<Object> requestHandler : requestHandlers) {
            if (requestHandler == null ||
                    requestHandler.getRequestBuilder() == null ||
                    TextUtils.isEmpty(requestHandler.getRequestBuilder().url())) {
                continue;
            }
            return requestHandler;
        }
        return null;
    }


    private static final class GateWayFactoryHolder {
        static final GateWayFactory instance = new GateWayFactory();
    }

}
