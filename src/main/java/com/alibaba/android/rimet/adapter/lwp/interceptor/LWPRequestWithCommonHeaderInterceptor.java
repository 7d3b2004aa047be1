/*
 * Adds an umid-token header to outgoing gateway requests when the
 * lwp_request_add_common_header/enable_add_umid_token switch is on. The request URL must also be
 * absent from the same namespace's umid_token_request_black_list array. Any exception from the
 * config lookups or the token fetch is caught and traced, so the request goes on without the
 * header. intercept returns false in every case.
 */
package com.alibaba.android.rimet.adapter.lwp.interceptor;

import android.text.TextUtils;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.SecurityUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LWPRequestWithCommonHeaderInterceptor implements ICallInterceptor {
    private static transient IpChange $ipChange;

    public static final String NAMESPACE_QUEST_ADD_COMMON_HEADER = "lwp_request_add_common_header";

    public static final String KEY_ADD_UMID_TOKEN = "enable_add_umid_token";

    public static final String KEY_BLACK_LIST = "umid_token_request_black_list";

    public static boolean isInBlackList(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"39826")) {
            return (Boolean) ipChange.ipc$dispatch("39826", new Object[]{url});
        }
        // The whole namespace is fetched as a JSONObject on each call; a null result makes the
        // next line throw, which intercept's catch absorbs.
        JSONObject jsonObject = AguaEntry.getInstance().getValue(NAMESPACE_QUEST_ADD_COMMON_HEADER, JSONObject.class);
        JSONArray jsonArray = jsonObject.optJSONArray(KEY_BLACK_LIST);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (TextUtils.equals(jsonArray.optString(i), url)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean intercept(IRequestAdapter iRequestAdapter, Map<String, ?> map, ICallbackAdapter iCallbackAdapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"39795")) {
            return (Boolean) ipChange.ipc$dispatch("39795", new Object[]{this, iRequestAdapter, map, iCallbackAdapter});
        }
        try {
            boolean enableAddUmidToken = AguaEntry.getInstance().getDictValue(NAMESPACE_QUEST_ADD_COMMON_HEADER, KEY_ADD_UMID_TOKEN, Boolean.FALSE);
            // The switch is checked first, so the blacklist is only read when the header is
            // enabled.
            if (enableAddUmidToken && !isInBlackList(iRequestAdapter.url())) {
                String token = SecurityUtil.getUmidSecurityToken(Foundation.getApplication());
                // A null or empty token adds nothing, rather than sending an empty header.
                if (!TextUtils.isEmpty(token)) {
                    iRequestAdapter.addHeader("umid-token", token);
                }
            }
        } catch (Throwable throwable) {
            TraceUtilsV2.traceInfo("LWPHeaderInterceptor", TOCTrackerMsgBean.builder().setMsg("LWPHeaderInterceptor getUmidToken err:" + throwable.getMessage()).build());
        }
        return false;
    }
}
