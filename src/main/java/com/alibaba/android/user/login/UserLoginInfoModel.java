/*
 * Serializable plain holder of a user's login display data and numeric uid.
 */
package com.alibaba.android.user.login;

import java.io.Serializable;

public class UserLoginInfoModel implements Serializable {
    public String name;
    public String mobile;
    public String stateCode;
    public String avatarMediaId;
    public long uid;
}
