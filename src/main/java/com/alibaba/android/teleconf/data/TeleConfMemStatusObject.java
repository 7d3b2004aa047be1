/*
 * Serializable holder for one conference member's status: their profile, two integer status codes
 * and whether they are muted.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class TeleConfMemStatusObject implements Serializable {
    public static transient volatile IpChange $ipChange;

    public UserProfileObject mUser;

    public int mUserStatus;
    public int mUserExpStatus;
    public boolean mBeMuted;
}
