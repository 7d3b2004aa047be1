/*
 * Source of ready-made interceptor instances; GateWayFactory calls these on every chain build and
 * skips a null list or a null entry.
 */
package cn.alrebex.gatewaycenter.fatory;

import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;

import java.util.List;

public interface IInjectFactory {
    /**
     * 创建用于请求的拦截器
     *
     * @return 拦截器
     */
    List<ICallInterceptor> createRequestInterceptors();

    /**
     * 创建用于请求返回的拦截器
     *
     * @return 拦截器
     */
    List<IResponseInterceptor> createResponseInterceptors();
}
