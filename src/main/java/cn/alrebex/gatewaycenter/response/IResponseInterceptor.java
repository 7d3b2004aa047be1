/*
 * A response-side interceptor that gets the response adapter, a variables map and the callback,
 * and returns a boolean.
 */
package cn.alrebex.gatewaycenter.response;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;

import java.util.Map;

public interface IResponseInterceptor {

    boolean intercept(IResponseAdapter responseAdapter, Map<String, ?> variates, ICallbackAdapter callback);

}
