/*
 * Holds a single media id string. decode stores it when the number is 1 and ignores every other
 * number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CustomIconModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String customIconMediaId;

    @Override
    public void decode(int index, Object value) {
        IpChange change = CustomIconModel.$ipChange;
        // If support reports true, the hook handles the call and the field is not touched.
        if (AndroidInstantRuntime.support(change, "3389")) {
            change.ipc$dispatch("3389", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                // A non-String value throws ClassCastException, and null sets the field to null.
                customIconMediaId = (String) value;
                break;
            default:
                break;
        }
    }
}
