/*
 * Request naming the corp, the network's ssid, the device and the user. decode sets each field
 * from the tag equal to its FieldId, 1 to 4, and drops any other tag.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Tells the server that a member joined the organisation network with one tap.
 */
public final class OneKeyConnectRequest implements IdlModel {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String ssid;
    @FieldId(3)
    public String deviceId;
    @FieldId(4)
    public Long userId;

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
                this.deviceId = (String) value;
                return;
            case 4:
                // The value must arrive as a Long, because a boxed number of another type makes
                // this cast throw ClassCastException.
                this.userId = (Long) value;
                return;
            default:
                return;
        }
    }
}
