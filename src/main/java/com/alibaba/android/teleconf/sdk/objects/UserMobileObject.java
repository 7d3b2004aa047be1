/*
 * Holds a conference member's uid with a mobile number and its country code; the copy constructor
 * copies all three fields, and a null source leaves uid 0 and both strings null.
 */
package com.alibaba.android.teleconf.sdk.objects;

import java.io.Serializable;

/**
 * 电话会议成员手机号信息
 */
public class UserMobileObject implements Serializable {
    public long uid = 0;
    /**
     * 手机用户的国际区号
     */
    public String stateCode = null;
    /**
     * 手机用户的手机号码
     */
    public String mobile = null;

    public UserMobileObject() {
    }

    public UserMobileObject(UserMobileObject userMobileObject) {
        if (userMobileObject != null) {
            this.uid = userMobileObject.uid;
            this.stateCode = userMobileObject.stateCode;
            this.mobile = userMobileObject.mobile;
        }
    }
}
