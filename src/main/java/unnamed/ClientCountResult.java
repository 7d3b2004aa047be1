package unnamed;

import com.selrovel.idl.FieldId;

/**
 * How many of the user's own devices (terminals) are authorised on the organisation's network,
 * and whether terminal authorisation is on.
 */
public final class ClientCountResult implements IdlModel {
    @FieldId(1)
    public Integer count;
    @FieldId(2)
    public Boolean enabled;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.count = value == null ? null : ((Number) value).intValue();
                return;
            case 2:
                this.enabled = (Boolean) value;
                return;
            default:
        }
    }
}
