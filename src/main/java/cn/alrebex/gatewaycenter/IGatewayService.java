/*
 * Contract that GatewayCenter implements: add a factory that supplies interceptor instances, or
 * register interceptor classes that are instantiated by reflection on each chain build.
 */
package cn.alrebex.gatewaycenter;

import cn.alrebex.gatewaycenter.fatory.IInjectFactory;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;

public interface IGatewayService {
    void injectFactory(IInjectFactory injectFactory);
    void registerRequestInterceptor(Class<? extends ICallInterceptor> requestInterceptor);
    void registerResponseInterceptor(Class<? extends IResponseInterceptor> responseInterceptor);
}
