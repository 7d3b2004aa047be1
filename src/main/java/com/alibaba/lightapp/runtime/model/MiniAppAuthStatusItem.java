/*
 * Nested status item decoded through Marshal: field id 1 fills receive and id 2 fills name.
 */
package com.alibaba.lightapp.runtime.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class MiniAppAuthStatusItem implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String receive;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldId, Object o) {
        // When $ipChange supports this id, decoding is delegated and the fields below are left
        // untouched.
        if (AndroidInstantRuntime.support($ipChange, "60738")) {
            $ipChange.ipc$dispatch("60738", new Object[]{this, Integer.valueOf(fieldId), o});
            return;
        }

        // Other ids are skipped, and a non-String value throws ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                receive = (String)o;
                break;
            case 2:
                name = (String)o;
                break;
        }
    }
}
