/*
 * Reads the resultVec array from the data object as a list of RevokeMailQueryResult and calls
 * parse on each non-null entry, so every returned item is post-processed in the same way as the
 * single-query parser.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  批量的解析 撤回邮件查询接口
 *
 */
public class RevokeAllMailStatusParser extends TextHttpResponseParser <List<RevokeMailQueryResult>> {

    public static final RevokeAllMailStatusParser parser = new RevokeAllMailStatusParser();
    
    @Override
    protected List<RevokeMailQueryResult> onHandleResponseData( JsonElement data ) {
        
        JsonElement resultVec = data.getAsJsonObject().get("resultVec");
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // RevokeMailQueryResult objects rather than generic maps.
        Type type = new TypeToken<ArrayList<RevokeMailQueryResult>>() {}.getType();
        List<RevokeMailQueryResult> result = GsonTools.getGsonInstance().fromJson(resultVec, type);
        // Null or empty lists skip the loop and are returned as they are.
        if (result != null && !result.isEmpty()) {
            for (RevokeMailQueryResult mailQueryResult : result) {
                // JSON null entries stay in the list as null and are not parsed.
                if (mailQueryResult != null) {
                    mailQueryResult.parse();
                }
            }
        }
        // The result is null when resultVec is missing.
        return result;
    }


}
