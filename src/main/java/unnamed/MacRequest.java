package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Asks a device on the local network for the MAC address of the phone at this IP and SSID.
 */
public class MacRequest implements IdlModel {
    @FieldId(1)
    public String ip;
    @FieldId(2)
    public String ssid;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.ip = (String) value;
                return;
            case 2:
                this.ssid = (String) value;
                return;
            default:
                return;
        }
    }
}
