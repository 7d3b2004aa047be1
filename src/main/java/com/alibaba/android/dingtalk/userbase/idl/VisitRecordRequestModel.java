/*
 * Carries three string ids and a target name, each stored by decode under field numbers 1 to 4;
 * any other number is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class VisitRecordRequestModel implements Marshal {

    @FieldId(1) public String corpId;

    @FieldId(2) public String ownerStaffId;

    @FieldId(3) public String targetStaffId;

    @FieldId(4) public String targetName;

    /**
     * Every case casts to String, so a numeric id sent for corpId or for either staff id throws
     * ClassCastException.
     */
    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                corpId = (String)value;
                break;
            case 2:
                ownerStaffId = (String)value;
                break;
            case 3:
                targetStaffId = (String)value;
                break;
            case 4:
                targetName = (String)value;
                break;
        }
    }
}
