/*
 * Supplies the key text used to decrypt stored ciphers: getDFP Base64-decodes PA and PB on each
 * call and joins the two results, PA first, using the platform default charset.
 */
package com.calteno.open.security;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.Base64Util;

public class Const {
    private static transient IpChange $ipChange;

    public static String PA = "cm10czIwMjI=";
    public static String PB = "MDcxOHN0bXI=";

    public static String getDFP() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"61")) {
            return (String)ipChange.ipc$dispatch("61", new Object[0]);
        }
        return new String(Base64Util.base64Decode(PA))+ new String(Base64Util.base64Decode(PB));
    }
}
