package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Wi-Fi settings an access point is bound with: the network name, its key and how it is secured.
 */
public final class ApConfig implements IdlModel {
    @FieldId(1)
    public String ssid;
    @FieldId(2)
    public String psk;
    @FieldId(3)
    public String encryption;
    @FieldId(4)
    public Boolean hidden;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.ssid = (String) value;
                return;
            case 2:
                this.psk = (String) value;
                return;
            case 3:
                this.encryption = (String) value;
                return;
            case 4:
                this.hidden = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
