/*
 * Declares an empty, serializable abstract base type that holds only the patch hook field.
 */
package com.alibaba.android.user.contact.organization.base;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public abstract class ISelectCallback implements Serializable {
    public static transient volatile IpChange $ipChange;
}
