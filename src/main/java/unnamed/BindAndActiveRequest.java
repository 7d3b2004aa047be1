/*
 * Carries what the server needs to bind a device to an organisation and activate it: ids, type,
 * name, activation code, a code and extension text; decode fills the field matching the tag.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request binding a device and activating it in one step.
 */
public final class BindAndActiveRequest implements Marshal {
    @FieldId(1)
    public String deviceId;

    @FieldId(2)
    public String deviceType;

    @FieldId(3)
    public String deviceName;

    /**
     * Boxed, so it may stay null.
     */
    @FieldId(4)
    public Long orgId;

    @FieldId(5)
    public String activeCode;

    @FieldId(6)
    public String code;

    @FieldId(7)
    public String extension;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.deviceId = (String) val;
                break;
            case 2:
                this.deviceType = (String) val;
                break;
            case 3:
                this.deviceName = (String) val;
                break;
            case 4:
                // Only a Long or null fits here; an Integer from the wire would throw
                // ClassCastException.
                this.orgId = (Long) val;
                break;
            case 5:
                this.activeCode = (String) val;
                break;
            case 6:
                this.code = (String) val;
                break;
            case 7:
                this.extension = (String) val;
                break;
            // Other tags are ignored.
            default:
                break;
        }
    }
}
