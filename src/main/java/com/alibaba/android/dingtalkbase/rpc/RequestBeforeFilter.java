/*
 * Supplies one shared RequestFilter that adds the header dt with value p to each request it
 * filters. RequestCallback registers it as a before-filter in its constructor.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;

public class RequestBeforeFilter implements RequestFilter {
    private static transient IpChange $ipChange;

    private static RequestBeforeFilter instance;

    private RequestBeforeFilter() {
    }

    public static RequestBeforeFilter getBeforeFilter() {
        if (AndroidInstantRuntime.support($ipChange,"43488")) {
            return (RequestBeforeFilter) $ipChange.ipc$dispatch("43488",new Object[0]);
        }
        // Created on the first call. Later calls return the same object, so all callbacks share
        // one filter.
        if (instance == null) {
            instance = new RequestBeforeFilter();
        }
        return instance;
    }

    @Override
    public void filter(RequestContext requestContext) {
        if (AndroidInstantRuntime.support($ipChange,"43481")) {
            $ipChange.ipc$dispatch("43481",new Object[]{this,requestContext});
            return;
        }
        requestContext.getRequestBuilder().header("dt", "p");
    }
}
