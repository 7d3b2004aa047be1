/*
 * A title and description pair; AuthPopupContentModel holds a list of these as auth_hints. decode
 * sets title for id 1 and description for id 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthHintModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String title;
    @FieldId(2)
    public String description;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57912")) {
            ipChange.ipc$dispatch("57912", new Object[]{this, i, o});
            return;
        }
        // Other ids are ignored. A value that is not a String throws ClassCastException, and a
        // null value clears the matching field.
        switch (i){
            case 1:
                this.title = (String) o;
                break;
            case 2:
                this.description = (String) o;
                break;
        }
    }
}
