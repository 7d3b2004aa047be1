/*
 * Routes ICallbackAdapter results to a single RequestContext. This works only when that context is
 * also a RequestHandler; errors reach it as a ResultError built from the code and message.
 */
package cn.alrebex.gatewaycenter.lwp;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.ResultError;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LwpCallbackAdapter implements ICallbackAdapter {
    private RequestContext requestContext;

    public LwpCallbackAdapter(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void onError(String code, String msg, Throwable e) {
        // The instanceof test already excludes null; any other context type hits an assertion
        // failure instead of a callback.
        if (requestContext != null && requestContext instanceof RequestHandler) {
            ((RequestHandler<Object>) requestContext).caught(new ResultError(code,msg), e);
        } else {
            AssertUtil.fail("request handler not right type!");
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (requestContext != null && requestContext instanceof RequestHandler) {
            ((RequestHandler<Object>) requestContext).onSuccess(result);
        } else {
            AssertUtil.fail("request handler not right type!");
        }
    }

    /**
     * Stream results are dropped here; only onSuccess and onError reach the handler.
     */
    @Override
    public void onStreamSuccess(Object result) {

    }

}
