package unnamed;

import com.selrovel.idl.FieldId;

/**
 * What a device shows once networking finished: the result code and its text.
 */
public final class MeshResultDisplay implements IdlModel {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String message;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.code = (Integer) value;
                return;
            case 2:
                this.message = (String) value;
                return;
            default:
                return;
        }
    }
}
