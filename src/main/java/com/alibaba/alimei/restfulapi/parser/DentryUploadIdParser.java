/*
 * Parses a dentry attachment upload id response by reusing TextHttpResponseParser's JSON handling
 * unchanged. The override only delegates.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.DentryAttachmentUploadIdResult;
import com.google.gson.JsonElement;

public class DentryUploadIdParser extends TextHttpResponseParser<DentryAttachmentUploadIdResult> {


    @Override
    protected DentryAttachmentUploadIdResult onHandleResponseData(JsonElement jsonElement) {
        return super.onHandleResponseData(jsonElement);
    }

}
