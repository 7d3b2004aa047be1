/*
 * Request for refreshToken: four values set by decode from their @FieldId numbers, with equals
 * comparing only the three strings.
 */
package com.alibaba.wukong.idl.auth.models;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * refreshToken 获取accessToken model
 *
 */
public final class RefreshTokenModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String refreshToken;


    @FieldId(2)
    public String appKey;


    @FieldId(3)
    public String deviceId;

    /**
     * Boxed, so it stays null when field 4 never arrives.
     */
    @FieldId(4)
    public Boolean tempTokenSupport;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object param) {
        // If a replacement is supported, $ipChange takes the call and this body is skipped.
        if (AndroidInstantRuntime.support($ipChange, "17700")) {
            $ipChange.ipc$dispatch("17700", new Object[]{this, fieldId, param});
            return;
        }
        switch (fieldId) {
            case 1:
                refreshToken = (String) param;
                break;
            case 2:
                appKey = (String) param;
                break;
            case 3:
                deviceId = (String) param;
                break;
            case 4:
                tempTokenSupport = (Boolean) param;
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Same redirect as in decode; its Boolean result is returned as the equality answer.
        if (AndroidInstantRuntime.support(RefreshTokenModel.$ipChange, "17769")) {
            return (Boolean) RefreshTokenModel.$ipChange.ipc$dispatch("17769", new Object[]{this, o});
        }
        if (o == null || !(o instanceof RefreshTokenModel)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // TextUtils.equals treats two nulls as equal, so requests missing the same fields match.
        // tempTokenSupport is not compared, so two requests that differ only in it are equal.
        RefreshTokenModel tmp = (RefreshTokenModel)o;
        return  TextUtils.equals(refreshToken, tmp.refreshToken) &&
                    TextUtils.equals(appKey, tmp.appKey) &&
                    TextUtils.equals(deviceId, tmp.deviceId);
    }

}
