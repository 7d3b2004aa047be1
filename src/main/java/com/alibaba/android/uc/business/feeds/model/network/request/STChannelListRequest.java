/*
 * Builds the URL for fetching the channel list on top of AbsChannelListRequest. The URL is an
 * environment-chosen base endpoint, the fixed path "channels", then a query string built by
 * FeedsNetHelper from the stored parameters. Both methods defer to the $ipChange dispatcher first
 * when the runtime reports support for their key.
 */
package com.alibaba.android.uc.business.feeds.model.network.request;

import com.alibaba.android.uc.base.STEnvironment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.FeedsNetHelper;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.request.AbsChannelListRequest;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public class STChannelListRequest extends AbsChannelListRequest {

    /** ipChange */
    private static transient /* synthetic */ IpChange $ipChange;

    public STChannelListRequest(FeedsParams parameters, ResponseListener responseListeners) {
        super(parameters, responseListeners);
    }

    /**
     * No channel type is consulted here. Pre-publish builds get the staging host, otherwise daily
     * builds get the fixed test address, and all others get the production host, so pre-publish
     * wins if both flags are set.
     */
    private String getBaseUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86759")) {
            return (String) ipChange.ipc$dispatch("86759", new Object[]{this});
        } else {
            return STEnvironment.isDevPrePub() ? "http://iflow-api-staging.feeds.example:8080/iflow/api/v1/"
                : (STEnvironment.isDevDaily() ? "http://203.0.113.10:8080/iflow/api/v1/" :
                       "https://iflow-api.feeds.example/iflow/api/v1/");
        }
    }

    @Override
    public String getRequestUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86760")) {
            return (String) ipChange.ipc$dispatch("86760", new Object[]{this});
        }
        // The base ends in a slash, so the result is base + "channels?" + the buildUrl(false,
        // mParameters) query.
        StringBuilder url = new StringBuilder(getBaseUrl());
        url.append("channels");
        url.append("?");
        url.append(FeedsNetHelper.buildUrl(false, mParameters));
        return url.toString();
    }
}
