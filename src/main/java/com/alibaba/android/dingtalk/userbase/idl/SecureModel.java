/*
 * Holds nine string values, all set through decode, which maps ids 1 to 9 to the fields named in
 * each @FieldId annotation. Because every field is a String, every case casts to String, and a
 * non-String value throws ClassCastException before the field changes. Ids outside 1 to 9 leave
 * the object unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecureModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(7)
    public String araAppkey;
    @FieldId(9)
    public String araScene;
    @FieldId(1)
    public String araTimestamp;
    @FieldId(8)
    public String araToken;
    @FieldId(2)
    public String araWua;
    @FieldId(4)
    public String nocaptchaCsessionId;
    @FieldId(5)
    public String nocaptchaSig;
    @FieldId(6)
    public String nocaptchaStatus;
    @FieldId(3)
    public String nocaptchaToken;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        // If $ipChange supports this method, the arguments are handed to it with this instance
        // first, and the return stops the switch from also assigning.
        if (AndroidInstantRuntime.support($ipChange, "29114")) {
            $ipChange.ipc$dispatch("29114", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Field ids do not follow declaration order: id 1 writes araTimestamp even though it is
        // declared third. The switch must follow the ids, not the order of the fields.
        switch (i) {
            case 1:
                this.araTimestamp = (String) obj;
                return;
            case 2:
                this.araWua = (String) obj;
                return;
            case 3:
                this.nocaptchaToken = (String) obj;
                return;
            case 4:
                this.nocaptchaCsessionId = (String) obj;
                return;
            case 5:
                this.nocaptchaSig = (String) obj;
                return;
            case 6:
                this.nocaptchaStatus = (String) obj;
                return;
            case 7:
                this.araAppkey = (String) obj;
                return;
            case 8:
                this.araToken = (String) obj;
                return;
            case 9:
                this.araScene = (String) obj;
                return;
            default:
                return;
        }
    }
}
