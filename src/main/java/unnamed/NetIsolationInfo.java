package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL report of a network isolation check between the phone (src) and a room device (dst); apartResult 1 means the phone could not reach the device.
 */
public class NetIsolationInfo implements Marshal {

    @FieldId(1)
    public Boolean enabled;

    @FieldId(2)
    public Integer sourceType;

    @FieldId(3)
    public Integer targetType;

    @FieldId(4)
    public Integer apartResult;

    @FieldId(5)
    public NetEndpoint srcInfo;

    @FieldId(6)
    public NetEndpoint dstInfo;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.enabled = (Boolean) val;
                break;
            case 2:
                this.sourceType = (Integer) val;
                break;
            case 3:
                this.targetType = (Integer) val;
                break;
            case 4:
                this.apartResult = (Integer) val;
                break;
            case 5:
                this.srcInfo = (NetEndpoint) val;
                break;
            case 6:
                this.dstInfo = (NetEndpoint) val;
                break;
            default:
                break;
        }
    }
}
