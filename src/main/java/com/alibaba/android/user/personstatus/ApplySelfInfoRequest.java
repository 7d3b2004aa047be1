/*
 * Holds the six string fields of a self-information application and fills them one at a time from
 * decoded values, matching each value to its field by the numeric id in @FieldId.
 */
package com.alibaba.android.user.personstatus;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ApplySelfInfoRequest implements Marshal {
    /**
     * Static and shared by every instance; when AndroidInstantRuntime.support accepts it for a
     * method's id, the method hands its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String mobile;
    @FieldId(2)
    public String sms_code;
    @FieldId(3)
    public String email;
    @FieldId(4)
    public String os;
    @FieldId(5)
    public String device_type;
    @FieldId(6)
    public String app_version;

    @Override
    public void decode(int index, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72446")) {
            change.ipc$dispatch("72446", new Object[]{this, index, object});
            return;
        }
        // Case numbers mirror the @FieldId values, so an index outside 1 to 6 leaves the object
        // unchanged, and a non-String value fails the cast with ClassCastException.
        switch (index) {
            case 1: {
                this.mobile = (String)object;
                break;
            }
            case 2: {
                this.sms_code = (String)object;
                break;
            }
            case 3: {
                this.email = (String)object;
                break;
            }
            case 4: {
                this.os = (String)object;
                break;
            }
            case 5: {
                this.device_type = (String)object;
                break;
            }
            case 6: {
                this.app_version = (String)object;
            }
        }
    }
}
