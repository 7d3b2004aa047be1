/*
 * Base for feed HTTP requests: both constructors hand the listener to AbsFeedsRequest, and the
 * one-argument form passes no parameters.
 */
package com.calteno.open.feeds.model.api.network.framework;

import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public abstract class FeedsHttpRequest extends AbsFeedsRequest {
    protected FeedsHttpRequest(ResponseListener handler) {
        this(handler, null);
    }

    protected FeedsHttpRequest(ResponseListener handler, FeedsParams params) {
        // Null params yields null extras; otherwise only the extra field is forwarded.
        super(handler, params == null ? null : params.extra);
    }
}
