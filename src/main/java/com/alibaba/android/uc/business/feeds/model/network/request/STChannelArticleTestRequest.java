/*
 * Wraps a caller-supplied URL as a FeedsHttpRequest. Each override first defers to the $ipChange
 * dispatcher when the runtime supports its key. Otherwise the stored URL is returned unchanged,
 * the method is GET, validity is true, and equality with another request of this class depends
 * only on the URL.
 */
package com.alibaba.android.uc.business.feeds.model.network.request;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.framework.FeedsHttpRequest;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

/**
 * @ClassName: STChannelArticleTestRequest
 */
public class STChannelArticleTestRequest extends FeedsHttpRequest {

    /** ipChange */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Set once in the constructor and may be null; innerEquals handles the null case.
     */
    private String requestUrl;

    public STChannelArticleTestRequest(String url, FeedsParams parameters, ResponseListener listener) {
        super(listener, parameters);
        this.requestUrl = url;
    }

    @Override
    public boolean isRequestValid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86758")) {
            return ((Boolean) ipChange.ipc$dispatch("86758", new Object[]{this})).booleanValue();
        }
        // No check is made on requestUrl or the parameters here, so even a null URL reports as
        // valid.
        return true;
    }

    @Override
    public String getRequestMethod() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86755")) {
            return (String) ipChange.ipc$dispatch("86755", new Object[]{this});
        }
        return "GET";
    }

    @Override
    public String getRequestUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86756")) {
            return (String) ipChange.ipc$dispatch("86756", new Object[]{this});
        }
        return requestUrl;
    }

    @Override
    protected boolean innerEquals(Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86757")) {
            return ((Boolean) ipChange.ipc$dispatch("86757", new Object[]{this, object})).booleanValue();
        }
        // A request of any other class, or null, is not equal, because instanceof is false for
        // null.
        if (!(object instanceof STChannelArticleTestRequest)) {
            return false;
        }

        STChannelArticleTestRequest request = (STChannelArticleTestRequest)object;
        // Compares against the other request's getRequestUrl(), which can itself be routed through
        // the dispatcher, rather than its field. Two null URLs count as equal.
        return requestUrl == null ? request.getRequestUrl() == null : requestUrl.equals(request.getRequestUrl());
    }
}
