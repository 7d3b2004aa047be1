package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Answer to ApDeviceIService.getKeyAndSsidsV2: the Wi-Fi key of an organisation and the network names it uses.
 */
public final class KeyAndSsidsResult implements IdlModel {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String psk;
    @FieldId(3)
    public List<String> ssids;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.psk = (String) value;
                return;
            case 3:
                this.ssids = (List) value;
                return;
            default:
                return;
        }
    }
}
