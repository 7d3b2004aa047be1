/*
 * Login request fields tagged 1 to 8 for the IDL marshaller; decode fills one field from its tag
 * and value.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Login request of an app account: organisation, domain and open id with its secret, the app key and secret, and the device.
 */
public class AuthLoginModel implements Marshal {

    @FieldId(1)
    public String org;

    @FieldId(2)
    public String domain;

    @FieldId(3)
    public Long openId;

    @FieldId(4)
    public String openSecret;

    @FieldId(5)
    public String appKey;

    @FieldId(6)
    public String appSecret;

    @FieldId(7)
    public String deviceId;

    /**
     * Boolean of tag 8; it stays null when decode never receives that tag.
     */
    @FieldId(8)
    public Boolean ga;

    /**
     * Each case number matches the field's FieldId; unknown tags fall to default and are ignored,
     * and a value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.org = (String) value;
                break;
            case 2:
                this.domain = (String) value;
                break;
            case 3:
                this.openId = (Long) value;
                break;
            case 4:
                this.openSecret = (String) value;
                break;
            case 5:
                this.appKey = (String) value;
                break;
            case 6:
                this.appSecret = (String) value;
                break;
            case 7:
                this.deviceId = (String) value;
                break;
            case 8:
                this.ga = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
