/*
 * Maps a response to PreviewDocUrlResult through TextHttpResponseParser. The override defers to
 * the base hook, which returns null, so Gson maps data by default.
 */
package com.alibaba.alimei.restfulapi.parser.preview;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.PreviewDocUrlResult;
import com.google.gson.JsonElement;

public class PreviewUrlParser extends TextHttpResponseParser<PreviewDocUrlResult> {

    @Override
    protected PreviewDocUrlResult onHandleResponseData(JsonElement data) {
        return super.onHandleResponseData(data);
    }
}
