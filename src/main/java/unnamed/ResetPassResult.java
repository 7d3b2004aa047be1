package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Answer to ApDeviceIService.resetPass: whether the organisation Wi-Fi key was reset, and the new key.
 */
public final class ResetPassResult implements IdlModel {
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public String psk;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.success = (Boolean) value;
                return;
            case 2:
                this.psk = (String) value;
                return;
            default:
                return;
        }
    }
}
