/*
 * IDL model of a device's internet settings: nine string fields, each tagged with a FieldId. The
 * decoder calls decode once per received field, and the index picks the field with the same
 * FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * How a device connects to the internet: the protocol (dhcp, static or pppoe) and its settings.
 */
public final class InternetConfig implements IdlModel {
    @FieldId(1)
    public String proto;
    @FieldId(2)
    public String ssid;
    @FieldId(3)
    public String psk;
    @FieldId(4)
    public String ip;
    @FieldId(5)
    public String mask;
    @FieldId(6)
    public String gateway;
    @FieldId(7)
    public String dns;
    @FieldId(8)
    public String account;
    @FieldId(9)
    public String password;

    @Override
    public void decode(int index, Object value) {
        // Unknown indexes are ignored. A value that is not a String throws ClassCastException; a
        // null value clears the field.
        switch (index) {
            case 1:
                this.proto = (String) value;
                return;
            case 2:
                this.ssid = (String) value;
                return;
            case 3:
                this.psk = (String) value;
                return;
            case 4:
                this.ip = (String) value;
                return;
            case 5:
                this.mask = (String) value;
                return;
            case 6:
                this.gateway = (String) value;
                return;
            case 7:
                this.dns = (String) value;
                return;
            case 8:
                this.account = (String) value;
                return;
            case 9:
                this.password = (String) value;
                return;
            default:
                return;
        }
    }
}
