/*
 * Search result model that carries only the given keyword and sets its model type to recall search
 * tip.
 */
package com.alibaba.android.search.model.idl;

import com.alibaba.android.search.model.BaseModel;

public class RecallSearchTipModel extends BaseModel {

    public RecallSearchTipModel(String keyword) {
        mKeyword = keyword;
        setModelType(ModelType.RecallSearchTip);
    }
}
