/*
 * Holds thirteen values of Long, String, Integer and Boolean type, filled in by decode one field
 * per call using the id from each @FieldId annotation. Fields are declared in a different order
 * from their ids, so the switch in decode, not the declaration order, fixes which id fills which
 * field. Fields stay null until their id is decoded, so boxed values such as isActive need a null
 * check before unboxing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserIdentityModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(12)
    public Boolean isActive;
    @FieldId(8)
    public Boolean isDataComplete;
    @FieldId(6)
    public String displayName;
    @FieldId(9)
    public String dingTalkId;
    @FieldId(10)
    public String email;
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String staffId;
    @FieldId(7)
    public Integer source;
    @FieldId(11)
    public Integer numberType;
    @FieldId(3)
    public Long oid;
    @FieldId(13)
    public Boolean needFilterMobile;
    @FieldId(5)
    public String mediaId;
    @FieldId(4)
    public String mobile;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29321")) {
            $ipChange.ipc$dispatch("29321", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Each case casts to the declared boxed type and returns. For example, decode(3, 42L) sets
        // oid to 42, while decode(3, 42) with an Integer throws ClassCastException.
        switch (i) {
            case 1:
                this.uid = (Long) obj;
                return;
            case 2:
                this.staffId = (String) obj;
                return;
            case 3:
                this.oid = (Long) obj;
                return;
            case 4:
                this.mobile = (String) obj;
                return;
            case 5:
                this.mediaId = (String) obj;
                return;
            case 6:
                this.displayName = (String) obj;
                return;
            case 7:
                this.source = (Integer) obj;
                return;
            case 8:
                this.isDataComplete = (Boolean) obj;
                return;
            case 9:
                this.dingTalkId = (String) obj;
                return;
            case 10:
                this.email = (String) obj;
                return;
            case 11:
                this.numberType = (Integer) obj;
                return;
            case 12:
                this.isActive = (Boolean) obj;
                return;
            case 13:
                this.needFilterMobile = (Boolean) obj;
                return;
            // Ids above 13 or below 1 are ignored.
            default:
                return;
        }
    }
}
