/*
 * Maps the data element to MailReadListResult for sent-status tracking, using the parent's Gson
 * instance; missing data gives a null result.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.google.gson.JsonElement;

/**
 * 邮件发送状态跟踪
 *
 */
public class MailSentStatusResponseParser extends TextHttpResponseParser<MailReadListResult> {

    @Override
    protected MailReadListResult onHandleResponseData(JsonElement data) {

        MailReadListResult result = null;
        if (data != null) {
            // A JSON null element also yields null from Gson.
            result = gsonInstance().fromJson(data, MailReadListResult.class);
        }
        return result;
    }
}
