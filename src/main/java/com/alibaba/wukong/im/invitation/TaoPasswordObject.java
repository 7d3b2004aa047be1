/*
 * Serializable value holder carrying an isExpired flag and a url string; it has no methods.
 */
package com.alibaba.wukong.im.invitation;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class TaoPasswordObject implements Serializable {
    public transient static volatile IpChange $ipChange;

    public boolean isExpired;
    public String url;
}
