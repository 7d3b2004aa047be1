/*
 * Maps the data element straight to RevokeResult with the shared Gson instance, with no
 * post-processing step, unlike the revoke query parsers.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.RevokeResult;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.JsonElement;

/**
 * 
 *  撤回邮件接口的响应解析器
 *
 */
public class RevokeMailParser extends TextHttpResponseParser <RevokeResult> {

    public static final RevokeMailParser parser = new RevokeMailParser();
    
    @Override
    protected RevokeResult onHandleResponseData(JsonElement data) {
        
        // A JSON null element makes Gson return null, which is passed on unchanged.
        RevokeResult retVec = GsonTools.getGsonInstance().fromJson(data, RevokeResult.class);
        return retVec;
    }


}
