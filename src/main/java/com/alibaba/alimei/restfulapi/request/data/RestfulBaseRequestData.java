package com.alibaba.alimei.restfulapi.request.data;

import com.alibaba.alimei.restfulapi.support.GsonTools;

/**
 * Body of a request to the mail service, sent as the JSON "data" parameter.
 */
public class RestfulBaseRequestData {

    public String toJson() {
        return GsonTools.getGsonInstance().toJson(this);
    }

    /**
     * True when there is nothing to send.
     */
    public boolean isEmptyRequestData() {
        return false;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
