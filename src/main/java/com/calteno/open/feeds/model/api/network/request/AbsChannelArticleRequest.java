/*
 * Base for channel article GET requests built from a ChannelArticleRequestParam, which it keeps in
 * mParameters and also in the inherited mData so base-class code sees the same object.
 */
package com.calteno.open.feeds.model.api.network.request;

import com.calteno.open.feeds.model.api.network.framework.FeedsHttpRequest;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

public abstract class AbsChannelArticleRequest extends FeedsHttpRequest {


    protected ChannelArticleRequestParam mParameters;

    public AbsChannelArticleRequest(ChannelArticleRequestParam parameter,
                                    ResponseListener callback) {
        super(callback, parameter);
        mParameters = parameter;
        mData = mParameters;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public boolean innerEquals(Object otherModelRequest) {
        if (!(otherModelRequest instanceof AbsChannelArticleRequest)) {
            return false;
        }
        AbsChannelArticleRequest other = (AbsChannelArticleRequest) otherModelRequest;
        // Another request matches only if it is also of this type and its params have the same
        // method and channel id by ==; both mParameters must be non-null here.
        return mParameters.method == other.mParameters.method && mParameters.getChannelId() == other.mParameters.getChannelId();
    }

    @Override
    public boolean isRequestValid() {
        // Every request of this type counts as valid; no parameter check is done.
        return true;
    }
}
