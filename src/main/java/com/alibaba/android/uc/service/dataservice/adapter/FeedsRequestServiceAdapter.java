/*
 * Service-hub endpoint routed at /internal/feeds/request that turns map-based calls into feed
 * network requests. getChannelArticle and getTemplatePageArticle copy map entries into a
 * ChannelArticleRequestParam and send it through STFeedsLwpRequest. getTemplateFrame passes only
 * the article id to TemplateApi. Every request gets a listener from createListener, which reports
 * both success and error through the caller's ServiceCallback.onSuccess as a JSON string carrying
 * status and message.
 */
package com.alibaba.android.uc.service.dataservice.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.service.template.TemplateApi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Map;

import org.json.JSONObject;

@Route(group = "Feeds", path = "/internal/feeds/request")
public class FeedsRequestServiceAdapter implements IService {
    private static transient IpChange $ipChange;
    /**
     * These are the keys callers put in the parameter map. METHOD must map to a
     * NetConstDef.ChannelMethodType object rather than its name, because the value is cast, not
     * parsed.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String METHOD = "method";
    public static final String RECOID = "recoid";

    public static final String TAB_ID = "tab_id";
    public static final String PARAM_MAP = "param_map";

    @Override
    public void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "94547")) {
            $ipChange.ipc$dispatch("94547", new Object[]{this, context});
        } else {
            //do nothing
        }
    }

    @Method(name = "getChannelArticle")
    public void getChannelArticle(Map<String, ?> param, ServiceCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "94544")) {
            $ipChange.ipc$dispatch("94544", new Object[]{this, param, callback});
            return;
        }
        ChannelArticleRequestParam pb = new ChannelArticleRequestParam();
        pb.articleId = (String) ServiceAdapterHelper.getMapValue(param, ARTICLE_ID);
        // The explicit casts run outside getMapValue's catch, so a value of another type throws
        // ClassCastException here instead of becoming null.
        pb.method = (NetConstDef.ChannelMethodType) ServiceAdapterHelper.getMapValue(param, METHOD);
        pb.recoid = (String) ServiceAdapterHelper.getMapValue(param, RECOID);

        AbstractFeedsResponseAdapter listener = createListener(callback);
        STFeedsLwpRequest.requestChannelArticleLWP(pb, listener);
    }


    @Method(name = "getTemplateFrame")
    public void getTemplateFrame(Map<String, ?> map, ServiceCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "94545")) {
            $ipChange.ipc$dispatch("94545", new Object[]{this, map, callback});
            return;
        }
        String articleId = ServiceAdapterHelper.getMapValue(map, ARTICLE_ID);
        TemplateApi.getTemplateFrame(articleId, createListener(callback));
    }

    @Method(name = "getTemplatePageArticle")
    public void getTemplatePageArticle(Map<String, ?> param, ServiceCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "94546")) {
            $ipChange.ipc$dispatch("94546", new Object[]{this, param, callback});
            return;
        }
        ChannelArticleRequestParam pb = new ChannelArticleRequestParam();
        // No casts are written here; T is inferred from each field's type, so a mismatched value
        // still fails at the assignment.
        pb.articleId = ServiceAdapterHelper.getMapValue(param, ARTICLE_ID);
        pb.tabId = ServiceAdapterHelper.getMapValue(param, TAB_ID);
        // param.get is called directly instead of through getMapValue, so a null param throws
        // here. The raw Map cast also fails for any non-Map value, while a missing key leaves
        // paramMap null.
        pb.paramMap = (Map) param.get(PARAM_MAP);

        AbstractFeedsResponseAdapter listener = createListener(callback);
        STFeedsLwpRequest.getTemplatePageArticle(pb, listener);
    }

    @NonNull
    private static AbstractFeedsResponseAdapter createListener(ServiceCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "94543")) {
            return (AbstractFeedsResponseAdapter) $ipChange.ipc$dispatch("94543", new Object[]{callback});
        }
        return new AbstractFeedsResponseAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason reason) {
                if (AndroidInstantRuntime.support($ipChange, "94541")) {
                    $ipChange.ipc$dispatch("94541", new Object[]{this, reason});
                    return;
                }
                // An error carries no payload, so toStatusJson starts from a new object holding
                // only these two fields. For example, code "500" with message "timeout" gives a
                // string like {"status":"500","message":"timeout"}.
                callback.onSuccess(Response.newInstance(
                        ServiceAdapterHelper.toStatusJson(reason.getErrorCode(), reason.getMessage(), null)));
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "94542")) {
                    $ipChange.ipc$dispatch("94542", new Object[]{this, response});
                    return;
                }
                // status and message are written into the server's own result object, so they
                // replace any fields of the same name there, and message is always empty. A null
                // result falls back to a new object.
                callback.onSuccess(Response.newInstance(
                        ServiceAdapterHelper.toStatusJson(String.valueOf(getStatus()), "", response.getResult())));
            }
        };
    }
}
