/*
 * Holds five Integer status values and one setting URL string, each assigned by decode when its
 * field id from 1 to 6 arrives. Fields stay null until their id is decoded, so a reader must
 * handle null for any field that is absent from the input.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class IntelligentConfigModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer globalStatus;

    @FieldId(2)
    public Integer birthdayStatus;

    @FieldId(3)
    public Integer anniversaryStatus;

    @FieldId(4)
    public Integer sportStatus;

    @FieldId(5)
    public Integer welcomeStatus;

    @FieldId(6)
    public String intelligentSettingUrl;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        // If the instant runtime supports this method's key, the arguments go to ipc$dispatch and
        // nothing is assigned here.
        if (AndroidInstantRuntime.support(change, "78414")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78414", args);
            return;
        }
        // Ids outside 1 to 6 fall through the switch without effect.
        switch (fieldId) {
            case 1:
                this.globalStatus = (Integer) value;
                break;
            case 2:
                this.birthdayStatus = (Integer) value;
                break;
            case 3:
                this.anniversaryStatus = (Integer) value;
                break;
            case 4:
                this.sportStatus = (Integer) value;
                break;
            case 5:
                this.welcomeStatus = (Integer) value;
                break;
            case 6:
                this.intelligentSettingUrl = (String) value;
                break;
        }
    }
}
