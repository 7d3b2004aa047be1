/*
 * Marshal model of an organization that decode fills from field ids 1 to 3, casting each value to
 * the field's type. The switch has no default, so any other id leaves every field unchanged.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class BotOrgModel implements Marshal {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String orgName;
    @FieldId(3)
    public String logoMediaId;

    @Override
    public void decode(int fieldId, Object field) {
        switch (fieldId) {
            case 1:
                this.orgId = (Long)field;
                break;
            case 2:
                this.orgName = (String)field;
                break;
            case 3:
                this.logoMediaId = (String)field;
                break;
        }
    }
}
