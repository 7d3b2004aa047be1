/*
 * Serializable record of public fields with no logic; fields start as null or zero until set.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

public class ChangeQRCodeContent implements Serializable {

    public String keyId;
    public String signValue;
    public int type;
    public String eventId;
    public long generateTime;

}
