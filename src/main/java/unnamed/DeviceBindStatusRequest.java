package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request asking whether a found device (by serial number, service id and type code) is already bound.
 */
public class DeviceBindStatusRequest implements Marshal {

    @FieldId(1)
    public String deviceSn;

    @FieldId(2)
    public Integer servId;

    @FieldId(3)
    public Integer deviceTypeCode;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.deviceSn = (String) val;
                break;
            case 2:
                this.servId = (Integer) val;
                break;
            case 3:
                this.deviceTypeCode = (Integer) val;
                break;
            default:
                break;
        }
    }
}
