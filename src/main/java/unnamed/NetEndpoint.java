/*
 * Holds one endpoint of an isolation check as three strings that the IDL layer fills through
 * decode, matching each field's FieldId to the seq it passes.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * One end of a network isolation check: IP address, SSID and BSSID.
 */
public class NetEndpoint implements Marshal {

    @FieldId(1)
    public String address;

    @FieldId(2)
    public String ssid;

    @FieldId(3)
    public String bssid;

    @Override
    public void decode(int seq, Object val) {
        // A seq outside 1 to 3 is ignored, so unknown fields leave the endpoint unchanged.
        switch (seq) {
            case 1:
                this.address = (String) val;
                break;
            case 2:
                this.ssid = (String) val;
                break;
            case 3:
                this.bssid = (String) val;
                break;
            default:
                break;
        }
    }
}
