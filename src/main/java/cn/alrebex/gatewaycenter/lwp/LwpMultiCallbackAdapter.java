/*
 * Handlers are called in list order, and a null or empty list makes every callback a no-op.
 */
package cn.alrebex.gatewaycenter.lwp;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;

import com.selrovel.idl.client.BaseStreamRequestHandler;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.ResultError;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

/**
 * 将回调分发给lwp原生的所有handler
 */
public class LwpMultiCallbackAdapter implements ICallbackAdapter {
    /**
     * The list is stored as given and iterated on each callback, so later changes to it change who
     * is notified.
     */
    private List<RequestHandler<Object>> handlers;

    public LwpMultiCallbackAdapter(List<RequestHandler<Object>> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void onError(String code, String msg, Throwable e) {
        if (CollectionUtil.isEmpty(handlers)) return;

        for (RequestHandler<Object> h : handlers) {
            // Each handler gets its own ResultError instance built from the same code and message.
            h.caught(new ResultError(code,msg), e);
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (CollectionUtil.isEmpty(handlers)) return;

        for (RequestHandler<Object> h : handlers) {
            h.onSuccess(result);
        }
    }

    @Override
    public void onStreamSuccess(Object result) {
        if (CollectionUtil.isEmpty(handlers)) return;

        for (RequestHandler<Object> h : handlers) {
            // Stream-capable handlers receive partial results; any other handler sees every stream
            // chunk as a separate onSuccess.
            if (h instanceof BaseStreamRequestHandler) {
                ((BaseStreamRequestHandler<Object>) h).onPartialSuccess(result);
            } else {
                h.onSuccess(result);
            }
        }
    }
}
