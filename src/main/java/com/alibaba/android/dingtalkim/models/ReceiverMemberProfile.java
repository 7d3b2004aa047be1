/*
 * Holds one receiver's user profile, a read status code, and extra text.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

public class ReceiverMemberProfile {
    public static final int StatusUnRead = 0;

    public UserProfileObject userProfile;
    public int status;
    public String extInfo;
}
