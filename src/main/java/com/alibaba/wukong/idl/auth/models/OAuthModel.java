/*
 * Carries the OAuthModel that refreshToken delivers: the access and refresh tokens, two Long
 * values and three more strings. decode sets each one from the @FieldId number it arrives under.
 */
package com.alibaba.wukong.idl.auth.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * OAuth 模型
 *
 */
public final class OAuthModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String accessToken;

    @FieldId(2)
    public String refreshToken;

    @FieldId(3)
    public Long expertIn;

    @FieldId(4)
    public String cmd;

    @FieldId(5)
    public Long openId;

    @FieldId(6)
    public String tempToken;

    @FieldId(7)
    public String message;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object param) {
        // When the runtime supports a replacement for decode, the arguments, including this, go to
        // $ipChange and no field is set here.
        if (AndroidInstantRuntime.support($ipChange, "17628")) {
            $ipChange.ipc$dispatch("17628", new Object[]{this, fieldId, param});
            return;
        }
        // Each case number must equal the @FieldId on the field it sets. Ids outside 1 to 7 are
        // dropped, and a param of the wrong type throws ClassCastException; ids 3 and 5 need a
        // Long.
        switch (fieldId) {
            case 1:
                accessToken = (String) param;
                break;
            case 2:
                refreshToken = (String) param;
                break;
            case 3:
                expertIn = (Long) param;
                break;
            case 4:
                cmd = (String) param;
                break;
            case 5:
                openId = (Long) param;
                break;
            case 6:
                tempToken = (String) param;
                break;
            case 7:
                message = (String) param;
                break;
        }
    }

}
