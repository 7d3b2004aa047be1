/*
 * Request body for both article like calls, with three fields tagged with wire ids 1 to 3; decode
 * assigns each incoming value to the field whose id matches.
 */
package com.alibaba.android.uc.service.dataservice.like.remote.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class FeedArticleXRequest implements Marshal {
    @FieldId(1)
    public String articleId;
    @FieldId(2)
    public List<String> services;
    @FieldId(3)
    public Map<String, String> paramMap;

    @Override
    public void decode(int index, Object object) {
        // Ids other than 1, 2 or 3 are ignored, and a value that is not a String, List or Map
        // fails its cast with ClassCastException.
        switch (index) {
            case 1:
                articleId = (String) object;
                break;
            case 2:
                services = (List<String>) object;
                break;
            case 3:
                paramMap = (Map<String, String>) object;
                break;
        }
    }
}
