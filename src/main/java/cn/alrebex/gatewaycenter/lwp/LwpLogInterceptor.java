/*
 * Logs LWP traffic in both directions while RpcLog's LWP switch is on, and never blocks the chain,
 * since both intercept methods return false. On the request side it takes the call arguments from
 * the invoke info in options, or rebuilds them from the payload, and passes them to RpcLog. On the
 * response side it parses the body once per handler and saves each result. Non-release builds also
 * assemble a readable summary string.
 */
package cn.alrebex.gatewaycenter.lwp;

import android.text.TextUtils;

import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LwpLogInterceptor implements IRequestInterceptor, IResponseInterceptor {

    /**
     * Returns the first handler whose request builder has a non-empty URL, skipping null handlers
     * and null builders; returns null for a null list or when none match.
     */
    private RequestContext findValidContext(List<RequestHandler<Object>> list) {
        if (list == null) return null;
        for (RequestHandler<Object> requestRequestHandler : list) {
            if (null == requestRequestHandler || null == requestRequestHandler.getRequestBuilder()) continue;
            if (!TextUtils.isEmpty(requestRequestHandler.getRequestBuilder().url())) {
                //只返回第一个有url的context
                return requestRequestHandler;
            }
        }
        return null;
    }

    @Override
    public boolean intercept(Request request, Map<String, ?> options, RequestHandler<Object> handler) {
        if (!RpcLog.isLwpLogOpen()) return false;

        // Anything under this key that is not an RpcInvokeInfo is treated as absent.
        Object logDataObj = options.get("origin_request_invoke_info");
        RpcInvokeInfo invokeInfo = null;
        if (logDataObj instanceof RpcInvokeInfo) {
            invokeInfo = (RpcInvokeInfo) logDataObj;
        }

        // Missing args are rebuilt as two slots: slot 0 holds the decoded payload and slot 1 the
        // handler. The params log below drops the last element, so it shows only the payload.
        if (invokeInfo == null || invokeInfo.args == null) {
            if (invokeInfo == null) {
                invokeInfo = new RpcInvokeInfo();
            }
            invokeInfo.args = new Object[2];
            List<String> dts = request.getHeaders("dt");
            // The dt header selects the decoder; without it the default "p" is used.
            String dt = "p";
            if (dts != null && !dts.isEmpty()) {
                dt = dts.get(0);
            }
            try {
                Cast cast = CastFactory.getCast(dt);
                invokeInfo.args[0] = cast.cast(request.payload(), handler.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            invokeInfo.args[1] = handler;
        }

        // 非正式版本才组装日志内容
        if (!Foundation.isRelease()) {
            StringBuilder sb = new StringBuilder();
            sb.append("【url】:").append(request.url());

            sb.append("【headers】:").append(GsonUtil.toJson(request.getHeaders()));

            if (invokeInfo.args != null && invokeInfo.args.length > 0) {
                // subList drops the last argument, which in the rebuilt case is the handler.
                sb.append("【params】:").append(GsonUtil.toJson(Arrays.asList(invokeInfo.args).subList(0, invokeInfo.args.length - 1)));
            }
        }

        RpcLog.saveLwpRequest(request, invokeInfo);
        return false;
    }

    @Override
    public boolean intercept(Response response, Map<String, ?> options, List<RequestHandler<Object>> handlers) {
        // Partial stream frames are skipped, so only the final response is logged.
        if (response.status() == Constants.Status.PARTIAL) return false;
        if (!RpcLog.isLwpLogOpen()) return false;

        Object bodyEntity = null;
        for (RequestHandler<Object> handler : handlers) {
            // Parsed separately for each handler because each supplies its own type; bodyEntity
            // ends up holding the last handler's result, which the summary uses.
            bodyEntity = LwpResponseParser.parseResponseBody(response, handler.getType());
            RpcLog.saveLwpResp(handler, response, bodyEntity);
        }

        // 非正式版本才组装日志内容
        if (!Foundation.isRelease()) {
            StringBuilder sb = new StringBuilder();

            // The response itself has no URL, so it is taken from the first handler whose builder
            // has one.
            RequestContext context = findValidContext(handlers);
            if (context != null) {
                sb.append("【url】:").append(context.getRequestBuilder().url());
            }

            sb.append("【headers】:").append(GsonUtil.toJson(response.getHeaders()));
            sb.append("【body】:").append(GsonUtil.toJson(bodyEntity));
        }

        return false;
    }
}
