/*
 * Pulls the rets member out of the data object, maps it to MailAddrInfoResult and runs that
 * object's own parse step before returning it.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.JsonElement;

/**
 * parse the email addr prompt result
 *
 */
public class MailInfoParser extends TextHttpResponseParser<MailAddrInfoResult> {

    public static final MailInfoParser parser = new MailInfoParser();

    @Override
    protected MailAddrInfoResult onHandleResponseData(JsonElement data) {
        // The data must be a JSON object, otherwise getAsJsonObject throws; a missing rets gives
        // null.
        JsonElement rets = data.getAsJsonObject().get("rets");
        MailAddrInfoResult result = GsonTools.getGsonInstance().fromJson(rets, MailAddrInfoResult.class);
        if (result != null) {
            // The parse step runs only when Gson produced an object, so a null result is returned
            // unchanged.
            result.parse();
        }
        return result;

    }


}
