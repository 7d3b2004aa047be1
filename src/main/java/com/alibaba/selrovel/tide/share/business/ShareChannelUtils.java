/*
 * Reports whether a share channel named by the string is shown; without a patch, it returns true
 * for any input, including null.
 */
package com.alibaba.selrovel.tide.share.business;

import com.android.alibaba.ip.runtime.IpChange;

public class ShareChannelUtils {
    public static transient volatile IpChange $ipChange;

    public static boolean getShow(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("getShow.(Ljava/lang/String;)Z", new Object[]{str})).booleanValue();
        }
        return true;
    }
}
