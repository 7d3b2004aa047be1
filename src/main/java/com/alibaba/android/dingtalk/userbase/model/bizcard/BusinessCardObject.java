/*
 * Serializable pair of a user id and a source string; toIdl copies both fields one to one into a
 * new BusinessCardModel.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import java.io.Serializable;

import unnamed.BusinessCardModel;

public class BusinessCardObject implements Serializable {
    private static final long serialVersionUID = 3749178566418258787L;
    public static final String SOURCE_INDUSTRY_GROUP = "IndustryGroup";
    public long userId;
    public String source;

    public static BusinessCardModel toIdl(BusinessCardObject obj) {
        BusinessCardModel model;
        // A null object maps to a null model rather than an empty one, so callers must handle a
        // null return.
        if (obj == null) {
            model = null;
        } else {
            model = new BusinessCardModel();
            model.userId = obj.userId;
            model.source = obj.source;
        }
        return model;
    }
}
