/*
 * Maps the data element to a single RevokeMailQueryResult and, when one was produced, runs its
 * parse step before returning it; the batch parser applies the same step to each list item.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.JsonElement;

/**
 * 
 *  撤回邮件查询接口的响应解析器
 *
 */
public class RevokeMailQueryParser extends TextHttpResponseParser <RevokeMailQueryResult> {

    public static final RevokeMailQueryParser parser = new RevokeMailQueryParser();
    
    @Override
    protected RevokeMailQueryResult onHandleResponseData( JsonElement data ) {
        
        RevokeMailQueryResult retVec = GsonTools.getGsonInstance().fromJson(data, RevokeMailQueryResult.class);
        // Gson returns null for a JSON null element, so parse is only called on a real object.
        if (retVec != null) {
            retVec.parse();
        }
        return retVec;
    }


}
