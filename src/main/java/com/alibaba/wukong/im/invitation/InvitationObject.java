/*
 * Serializable value holder carrying a taoPassword string and a cid string; it has no methods.
 */
package com.alibaba.wukong.im.invitation;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class InvitationObject implements Serializable {
    public transient static volatile IpChange $ipChange;

    public String taoPassword;
    public String cid;
}
