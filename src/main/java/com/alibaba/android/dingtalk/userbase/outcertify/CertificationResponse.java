/*
 * Adds an image URL string and an int type to the CertifyResponse fields, stored and returned as
 * given with no checks. Each accessor first offers the call to the static $ipChange object,
 * passing a method descriptor and an argument array that starts with this, and uses the plain
 * field only when $ipChange is null.
 */
package com.alibaba.android.dingtalk.userbase.outcertify;

import com.android.alibaba.ip.runtime.IpChange;

public class CertificationResponse extends CertifyResponse {
    public static transient volatile IpChange $ipChange;
    private static final long serialVersionUID = -744620417324815629L;
    private String mImageUrl;
    private int mType;

    public CertificationResponse() {
    }

    public String getImageUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getImageUrl.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mImageUrl;
        }
    }

    public void setImageUrl(String imageUrl) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setImageUrl.(Ljava/lang/String;)V", new Object[]{this, imageUrl});
        } else {
            this.mImageUrl = imageUrl;
        }
    }

    public int getType() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            // The dispatched result is cast to Number and unboxed, so a null from the dispatcher
            // raises NullPointerException.
            return ((Number)$ipChange.ipc$dispatch("getType.()I", new Object[]{this})).intValue();
        } else {
            return this.mType;
        }
    }

    public void setType(int type) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setType.(I)V", new Object[]{this, type});
        } else {
            this.mType = type;
        }
    }
}
