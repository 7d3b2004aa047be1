/*
 * Holds two ordered lists of filters that RpcCall runs before and after payload encoding, each
 * filter receiving the handler as its request context.
 */
package com.selrovel.idl.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestFilterChain {

    /**
     * Copy-on-write lists let filterBefore and filterAfter iterate without locking while filters
     * are being added; filters run in the order they were added.
     */
    private List<RequestFilter> beforeFilters = new CopyOnWriteArrayList<RequestFilter>();
    private List<RequestFilter> afterFilters = new CopyOnWriteArrayList<RequestFilter>();

    public synchronized void addAfter(RequestFilter filter) {
        afterFilters.add(filter);
    }

    public synchronized void addBefore(RequestFilter filter) {
        beforeFilters.add(filter);
    }

    public void filterAfter(RequestContext ctx) {
        for(RequestFilter filter : afterFilters) {
            filter.filter(ctx);
        }
    }

    public void filterBefore(RequestContext ctx) {
        for(RequestFilter filter : beforeFilters) {
            filter.filter(ctx);
        }
    }
}
