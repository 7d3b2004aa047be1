/*
 * Holds the five fields of a bind-permission request and fills them one at a time from decoded
 * values. Each value arrives with a sequence number that matches its field's FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request asking to bind a device: which device, for which org, with what code.
 */
public final class BindPermissionRequest implements Marshal {
    @FieldId(1)
    public String deviceId;

    @FieldId(2)
    public String deviceType;

    @FieldId(3)
    public Long orgId;

    @FieldId(4)
    public String code;

    @FieldId(5)
    public String extension;

    @Override
    public void decode(int seq, Object val) {
        // An unknown field number falls to the default and is ignored. A value of the wrong type
        // throws ClassCastException at its cast.
        switch (seq) {
            case 1:
                this.deviceId = (String) val;
                break;
            case 2:
                this.deviceType = (String) val;
                break;
            case 3:
                this.orgId = (Long) val;
                break;
            case 4:
                this.code = (String) val;
                break;
            case 5:
                this.extension = (String) val;
                break;
            default:
                break;
        }
    }
}
