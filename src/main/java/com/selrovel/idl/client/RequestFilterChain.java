package com.selrovel.idl.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Before-filters run before the payload is written, after-filters after.
 */
public class RequestFilterChain {

    private List<RequestFilter> beforeFilters = new ArrayList<RequestFilter>();
    private List<RequestFilter> afterFilters = new ArrayList<RequestFilter>();

    public synchronized void addAfter(RequestFilter filter) {
        afterFilters.add(filter);
    }

    public synchronized void addBefore(RequestFilter filter) {
        beforeFilters.add(filter);
    }

    /**
     * Runs in insertion order; a filter that throws stops the rest.
     */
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
