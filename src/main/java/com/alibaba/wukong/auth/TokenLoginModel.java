/*
 * Request model whose four string fields are numbered by FieldId. decode fills a field when it
 * receives the matching number.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Login request with a secret token issued to the app.
 */
public class TokenLoginModel implements Marshal {

    @FieldId(1)
    public String domain;

    @FieldId(2)
    public String appKey;

    @FieldId(3)
    public String secretToken;

    @FieldId(4)
    public String deviceId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Each case matches a FieldId number. Unknown tags are ignored, and a value that is not a
        // String throws ClassCastException at the cast.
        switch (tag) {
            case 1:
                this.domain = (String) value;
                break;
            case 2:
                this.appKey = (String) value;
                break;
            case 3:
                this.secretToken = (String) value;
                break;
            case 4:
                this.deviceId = (String) value;
                break;
            default:
                break;
        }
    }
}
