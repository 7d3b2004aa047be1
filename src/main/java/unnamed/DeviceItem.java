package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one smart device bound to an org, as listed by DeviceIService.listDevices.
 */
public final class DeviceItem implements Marshal {
    @FieldId(1)
    public Long deviceUid;

    @FieldId(2)
    public String deviceId;

    @FieldId(3)
    public Integer deviceType;

    @FieldId(4)
    public String nick;

    @FieldId(5)
    public Long orgId;

    @FieldId(6)
    public Integer status;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.deviceUid = (Long) val;
                break;
            case 2:
                this.deviceId = (String) val;
                break;
            case 3:
                this.deviceType = (Integer) val;
                break;
            case 4:
                this.nick = (String) val;
                break;
            case 5:
                this.orgId = (Long) val;
                break;
            case 6:
                this.status = (Integer) val;
                break;
            default:
                break;
        }
    }
}
