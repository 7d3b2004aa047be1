/*
 * Builds the request URL for a channel's articles on top of AbsChannelArticleRequest. The URL is a
 * base endpoint chosen by build environment and channel type, then a channel path, then a query
 * string that FeedsNetHelper produces from the request parameters. Both methods first hand the
 * call to the $ipChange dispatcher when AndroidInstantRuntime reports support for that method's
 * key.
 */
package com.alibaba.android.uc.business.feeds.model.network.request;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.FeedsNetHelper;
import com.calteno.open.feeds.model.api.network.request.AbsChannelArticleRequest;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public class STChannelArticleRequest extends AbsChannelArticleRequest {

    /** ipChange */
    private static transient /* synthetic */ IpChange $ipChange;

    public STChannelArticleRequest(ChannelArticleRequestParam requestParams, ResponseListener listener) {
        super(requestParams, listener);
    }

    /**
     * The video channel type, where mParameters.recoChannel equals STFeedsChannelType.VIDEO.type,
     * gets a video host, switched to a test host when either dev flag is set. Every other channel
     * gets the general API host. There pre-publish is checked before daily, so a build reporting
     * both flags gets the staging host.
     */
    private String getBaseUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86753")) {
            return (String) ipChange.ipc$dispatch("86753", new Object[]{this});
        } else if (STFeedsChannelType.VIDEO.type == mParameters.recoChannel) {
            return (STEnvironment.isDevDaily() || STEnvironment.isDevPrePub())
                ? "http://video-api-test.feeds.example/api/v1/"
                : "https://video-api.feeds.example/api/v1/";
        } else {
            return STEnvironment.isDevPrePub() ? "http://iflow-api-staging.feeds.example:8080/iflow/api/v1/"
                : (STEnvironment.isDevDaily() ? "http://203.0.113.10:8080/iflow/api/v1/" :
                       "https://iflow-api.feeds.example/iflow/api/v1/");
        }
    }

    @Override
    public String getRequestUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86754")) {
            return (String) ipChange.ipc$dispatch("86754", new Object[]{this});
        }
        // Every base ends in a slash, so no separator is added. For example, channel id 100 yields
        // base + "channel/100?" followed by the buildUrl(false, mParameters) query.
        StringBuilder url = new StringBuilder(getBaseUrl());
        url.append("channel/");
        url.append(mParameters.getChannelId());
        url.append("?");
        url.append(FeedsNetHelper.buildUrl(false, mParameters));
        return url.toString();
    }
}
