/*
 * Base for channel list GET requests built from FeedsParams, which it keeps in mParameters while
 * only their extra goes to the base.
 */
package com.calteno.open.feeds.model.api.network.request;

import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.framework.FeedsHttpRequest;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public abstract class AbsChannelListRequest extends FeedsHttpRequest {

    protected FeedsParams mParameters;

    public AbsChannelListRequest(FeedsParams parameter,
                                 ResponseListener callback) {
        super(callback, parameter);
        mParameters = parameter;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public boolean innerEquals(Object otherModelRequest) {
        // Any two requests of this type match whatever their params; any other type never does.
        if (!(otherModelRequest instanceof AbsChannelListRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isRequestValid() {
        // Always valid: there is no check on params, which may be null.
        return true;
    }
}
