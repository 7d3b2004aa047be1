/*
 * A request-side interceptor: it receives the request adapter, a variables map and a callback,
 * returns a boolean, and may throw JSONException.
 */
package cn.alrebex.gatewaycenter.request;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;

import java.util.Map;

import org.json.JSONException;

public interface ICallInterceptor {

    boolean intercept(IRequestAdapter adapter, Map<String, ?> variates, ICallbackAdapter callback) throws JSONException;

}
