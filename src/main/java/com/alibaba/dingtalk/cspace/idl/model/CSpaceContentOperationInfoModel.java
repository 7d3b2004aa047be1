/*
 * Content operation info with a title, a description and a list of
 * CSpaceIndustryOperationRelationModel entries, filled through decode by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceContentOperationInfoModel implements Marshal {

    @FieldId(1)
    public List<CSpaceIndustryOperationRelationModel> industryOperationRelation;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String description;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            // Unchecked generic cast: list elements are not type-checked here, so a bad element
            // only surfaces later, when it is read.
            this.industryOperationRelation = (List<CSpaceIndustryOperationRelationModel>)object;
            break;
        case 2:
            this.title = (String) object;
            break;
        case 3:
            this.description = (String) object;
            break;
        }
    }
}
