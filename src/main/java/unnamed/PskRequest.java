package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Push asking the phone to pull (or drop) the Wi-Fi key of an organisation.
 */
public final class PskRequest implements IdlModel {
    @FieldId(1)
    public String corpId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            default:
                return;
        }
    }
}
