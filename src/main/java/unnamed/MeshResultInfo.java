package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Pushed result of wireless networking for an organisation: the code, its text and the devices that joined.
 */
public final class MeshResultInfo implements IdlModel {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public String message;
    @FieldId(4)
    public List<Long> deviceIds;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.code = (Integer) value;
                return;
            case 3:
                this.message = (String) value;
                return;
            case 4:
                this.deviceIds = (List) value;
                return;
            default:
                return;
        }
    }
}
