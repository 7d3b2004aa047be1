/*
 * Empty serializable type: it has no instance fields, only the static $ipChange hook and a fixed
 * serialVersionUID.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class ConversationUserProfileObject implements Serializable {

    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = -2692094448200617460L;
}
