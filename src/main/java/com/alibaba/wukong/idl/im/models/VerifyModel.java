/*
 * Holds a string code and an integer origin. decode fills them one field per call, matching the id
 * argument to each field's @FieldId number. Ids other than 1 and 2 leave the object unchanged.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class VerifyModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String code;

    @FieldId(2)
    public Integer origin;

    public VerifyModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // When support returns true, no field is set here; the call goes whole to
        // $ipChange.ipc$dispatch with this, the id and the value.
        if (!AndroidInstantRuntime.support($ipChange, "8395")) {
            switch (i) {
                case 1:
                    this.code = (String) fieldValue;
                    break;
                case 2:
                    this.origin = (Integer) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("8395", new Object[]{this, i, fieldValue});
        }
    }
}
