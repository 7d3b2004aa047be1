/*
 * Holds an Integer type, a button icon string and a list of send texts, which decode sets from
 * field ids 1 to 3. QuickLikeObject.fromIdl reads these three fields to build its own object,
 * which stores type as a primitive int.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class QuickLikeModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String btnIcon;

    @FieldId(3)
    public List<String> sendTexts;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78438")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78438", args);
            return;
        }
        // Ids other than 1 to 3 leave the object as it was.
        switch (fieldId) {
            case 1:
                this.type = (Integer)value;
                break;
            case 2:
                this.btnIcon = (String)value;
                break;
            case 3:
                this.sendTexts = (List<String>)value;
                break;
        }
    }
}
