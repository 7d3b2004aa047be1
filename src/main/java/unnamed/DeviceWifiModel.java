package unnamed;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

/**
 * A Wi-Fi network of an organisation a device may join: its name, key and the organisation.
 */
public final class DeviceWifiModel implements IdlModel, Serializable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String ssid;
    @FieldId(3)
    public String password;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.ssid = (String) value;
                return;
            case 3:
                this.password = (String) value;
                return;
            default:
        }
    }
}
