package unnamed;

import com.selrovel.idl.FieldId;

/**
 * The MAC address a device found for the phone on the local network.
 */
public final class MacResult implements IdlModel {
    @FieldId(1)
    public String mac;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.mac = (String) value;
                return;
            default:
                return;
        }
    }
}
