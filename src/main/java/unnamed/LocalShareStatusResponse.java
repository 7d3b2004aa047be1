package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The server's diagnosis of a projection's status report: a code (0 fine; 11, 12 another Wi-Fi,
 * 21, 22 a wrong cast code, 31 an isolated Wi-Fi), the cast code the server knows for the
 * projector and the Wi-Fi it is on.
 */
public final class LocalShareStatusResponse implements Marshal {
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String castCode;

    @FieldId(3)
    public String wifiName;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.castCode = (String) value;
                break;
            case 3:
                this.wifiName = (String) value;
                break;
            default:
                break;
        }
    }
}
