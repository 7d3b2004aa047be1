/*
 * Request body for deleting the dentries in a list of ids within one space, with a physical flag;
 * decode sets each field by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceDeleteDentryParam implements Marshal {

    @FieldId(1)
    public Long spaceId;

    @FieldId(2)
    public List<String> ids;

    @FieldId(3)
    public Boolean physical;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.spaceId = (Long) object;
            break;
        case 2:
            // Unchecked cast, so element types are not verified here.
            this.ids = (List<String>)object;
            break;
        case 3:
            this.physical = (Boolean) object;
            break;
        }
    }
}
