package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The answer of a shared-folder call that carries no data: success, or an error code and reason.
 */
public final class ApiResponse implements Marshal {
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public String reason;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: this.success = (Boolean) value; break;
            case 2: this.code = (Integer) value; break;
            case 3: this.reason = (String) value; break;
        }
    }
}
