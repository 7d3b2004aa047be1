/*
 * Adds security headers to outgoing gateway requests. intercept checks the enable switch, security
 * initialization, an available context and the URI allow-list in that order, and stops at the
 * first failure. It then asks the security component for signing factors and copies them,
 * URL-encoded, into x5- headers. It also attaches filtered cookies from BxCookies and tags the
 * request with a refer id taken from this interceptor's hash code. The two headers it reads,
 * client-use_wua and cl-bx-retry-refer, are the ones BaxiaResponseInterceptor.retry writes when it
 * resends a blocked call.
 */
package cn.alrebex.trafficsecurity.baxia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;
import cn.alrebex.trafficsecurity.Constant;
import cn.alrebex.trafficsecurity.NetWorkTrafficGuard;
import cn.alrebex.trafficsecurity.env.Env;
import cn.alrebex.trafficsecurity.monitor.TrafficMonitor;

import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.wireless.security.open.SecException;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaxiaRequestInterceptor implements ICallInterceptor {
    @Override
    public boolean intercept(IRequestAdapter rq, Map<String, ?> extra, ICallbackAdapter cb) {
        try {
            // 开关
            if (!NetWorkTrafficGuard.instance().getConfig().isEnable()) {
                return false;
            }

            // 检查initing
            if (!NetWorkTrafficGuard.instance().hasInitSecurity()) {
                TrafficMonitor.commit(BaxiaSDKErrorBean.initError("the security has not init",
                                "baxia_sdk_request_error"),
                        "baxia_sdk_request_error");
                return false;
            }

            Context context = Env.instance().getContext();
            if (context == null) return false;

            // lwp uri 白名单匹配
            String method = rq.url();
            if (!NetWorkTrafficGuard.instance().getConfig().matchUri(method)) return false;

            HashMap<String, Object> params = new HashMap<>();
            params.put("data", "bx-hasaki");
            params.put("env", Env.instance().netEvn());
            params.put("appkey", UserTrackTools.getAppkey(context));
            params.put("api", rq.url());
            // useWua is true only when the header is exactly "1", which
            // BaxiaResponseInterceptor.retry sets after a WUA sub-action.
            params.put("useWua", TextUtils.equals(rq.header("client-use_wua"), "1"));
            HashMap<String, String> bxExtra = NetWorkTrafficGuard.instance().getIUnifiedSecurityComponent().getSecurityFactors(params);

            // 添加 x5- 请求头
            rq.addHeader("x5-miniwua", encodeParam(bxExtra, "x-mini-wua"));
            rq.addHeader("x5-umid-token", encodeParam(bxExtra, "x-umt"));
            rq.addHeader("x5-sign", encodeParam(bxExtra, "x-sign"));
            rq.addHeader("x5-sgext", encodeParam(bxExtra, "x-sgext"));
            rq.addHeader("x5-wua", encodeParam(bxExtra, "wua"));
            rq.addHeader("x5-bx-resend", encodeParam(bxExtra, "x-bx-resend"));
            rq.addHeader("x5-bx-version", NetWorkTrafficGuard.instance().getBxVersion());
            final String x5Cookies = BxCookies.getX5Cookies(NetWorkTrafficGuard.instance().getConfig(), Constant.getUrlByDevEnv());
            // getX5Cookies returns null when no cookie exists or reading fails, and the header is
            // then left out.
            if (!TextUtils.isEmpty(x5Cookies)) rq.addHeader("x5-cookies", x5Cookies);

            // The previous value must be read before setHeader overwrites it. A non-empty value
            // means the request was resent carrying an earlier refer id, and it drives the retry
            // trace below.
            String lastReferId = rq.header("cl-bx-retry-refer");
            rq.setHeader("cl-bx-retry-refer", String.valueOf(this.hashCode()));

            logRequest(rq, bxExtra, lastReferId);

            if (!TextUtils.isEmpty(lastReferId)) {
                TrafficMonitor.trace("retry_request", "url:" + rq.url(), "lastRequestId:" + lastReferId, "headers:" + GsonUtil.toJson(rq.headers()));
            }
        } catch (Throwable t) {
            String trace = "";
            BaxiaSDKErrorBean errorBean = new BaxiaSDKErrorBean(t)
                    .setTag("baxia_sdk_request_error");
            // Only SecException carries an error code, which is recorded as secErrorCode; other
            // failures report just their class name and text.
            if (t instanceof SecException) {
                trace = "securityError:Code:" + ((SecException) t).getErrorCode() + "\n";
                errorBean.secErrorCode = String.valueOf(((SecException) t).getErrorCode());
            }
            TrafficMonitor.commit(errorBean, errorBean.tag);
            if (Env.instance().isLogEnable()) {
                t.printStackTrace();
                trace += t;
            }
        }

        return false;
    }

    private void logRequest(IRequestAdapter rq, HashMap<String, String> bxExtra, String lastReferId) {
        if (Env.instance().isLogEnable()) {
            Log.e("bx_request", "=============================霸下拦截请求=============================");
            Log.e("bx_request", "url:" + rq.url());
            Log.e("bx_request", "security Out:" + GsonUtil.toJson(bxExtra));
            Log.e("bx_request", "request Header:" + GsonUtil.toJson(rq.headers()));
            Log.e("bx_request", "上一次请求的referId:" + lastReferId);
            Log.e("bx_request", "本次请求的referId:" + this.hashCode());
        }
    }

    private String encodeParam(HashMap<String, String> params, String key) throws UnsupportedEncodingException {
        // Missing and empty values both give an empty string. Any other value is URL-encoded as
        // UTF-8; for example "a b&c" becomes "a+b%26c".
        if (TextUtils.isEmpty(params.get(key))) {
            return "";
        }

        return URLEncoder.encode(params.get(key), "UTF-8");
    }
}
