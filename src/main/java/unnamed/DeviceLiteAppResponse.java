package unnamed;

import com.selrovel.idl.FieldId;

/**
 * The server's answer to a device's bind status query: status 1 means the device is handled by a
 * light app, whose page is at url; any other status means binding goes on in the app.
 */
public final class DeviceLiteAppResponse implements IdlModel {
    @FieldId(1)
    public int status;
    @FieldId(2)
    public String url;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.status = value == null ? 0 : ((Number) value).intValue();
                return;
            case 2:
                this.url = (String) value;
                return;
            default:
        }
    }
}
