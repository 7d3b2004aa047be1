/*
 * Builds a CareOrderResult from the JSON element that the parent parser passes to its data hook,
 * using the shared GsonTools instance; one static instance is exposed for reuse.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.JsonElement;

/**
 * 
 *  关注邮件接口是响应解析器
 *
 */
public class CareOrderParser  extends TextHttpResponseParser <CareOrderResult> {

    public static final CareOrderParser parser = new CareOrderParser();
    
    @Override
    protected CareOrderResult onHandleResponseData(JsonElement data) {
        // A JSON null element makes Gson return null, so callers can receive null here.
        return GsonTools.getGsonInstance().fromJson(data, CareOrderResult.class);

    }


}
