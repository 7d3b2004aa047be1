package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Network settings of an organisation: its Wi-Fi name, the access point type and whether members connect automatically.
 */
public final class OrgNetSettings implements IdlModel {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String ssid;
    @FieldId(3)
    public Integer apType;
    @FieldId(4)
    public Boolean autoConnect;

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
                this.apType = (Integer) value;
                return;
            case 4:
                this.autoConnect = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
