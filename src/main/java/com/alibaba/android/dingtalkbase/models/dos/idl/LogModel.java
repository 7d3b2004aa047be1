/*
 * Holds one log record filled field by field by decode: a code, user id, app and app version, OS
 * and OS version, device maker and model, a level and a message. Positions 1 to 10 map one to one
 * onto the FieldId values. LogObject.toIDLModel also builds instances from its plain counterpart,
 * and it always sets every field, including the two boxed numbers.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LogModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * The code and level fields are boxed Integers, so they stay null until set, unlike the int
     * fields on LogObject.
     */
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String uid;
    @FieldId(3)
    public String app;
    @FieldId(4)
    public String appVer;
    @FieldId(5)
    public String os;
    @FieldId(6)
    public String osVer;
    @FieldId(7)
    public String manufacturer;
    @FieldId(8)
    public String model;
    @FieldId(9)
    public Integer level;
    @FieldId(10)
    public String message;

    /**
     * Each case casts value to its field's type, so a mismatched value throws ClassCastException.
     * A null value clears the field, since casting null succeeds. Positions outside 1 to 10 match
     * no case and change nothing. For example, decode(9, 2) sets level to 2 and leaves the other
     * nine fields as they were.
     */
    @Override
    public void decode(int pos, Object value) {
        final IpChange ipChange = $ipChange;
        // When support accepts the handler for this key, the switch below is bypassed entirely.
        if (AndroidInstantRuntime.support(ipChange, "37620")) {
            ipChange.ipc$dispatch("37620", new Object[]{this, Integer.valueOf(pos), value});
            return;
        }
        switch (pos) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.uid = (String) value;
                break;
            case 3:
                this.app = (String) value;
                break;
            case 4:
                this.appVer = (String) value;
                break;
            case 5:
                this.os = (String) value;
                break;
            case 6:
                this.osVer = (String) value;
                break;
            case 7:
                this.manufacturer = (String) value;
                break;
            case 8:
                this.model = (String) value;
                break;
            case 9:
                this.level = (Integer) value;
                break;
            case 10:
                this.message = (String) value;
                break;
        }
    }
}
