/*
 * Supplies a fixed public key string to the web container through getPublicRsa, and the same
 * string through the static getPublicSignKey for callers that have no instance. Neither method
 * reads configuration or state; both return a literal.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppRsaProvider implements H5PublicRsaProvider {
    private static transient IpChange $ipChange;

    public static String getPublicSignKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40831")) {
            return (String) change.ipc$dispatch("40831", new Object[0]);
        }
        // This literal must stay identical to the one in getPublicRsa; changing only one makes the
        // two accessors return different keys.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1orw/STz061PDcvr9wsUO8ii/TJNAGp5H4sj9B84oRn2uQoFg99e4EEDb268xmgvFsJpggygD/CiNIFOzm6qbjwL/cNdCWzc6Cw5+oAoy17n1Cld/xOIegOFZdpLHoEFCYP57MX7TrSp1Kcv2eiSDnpGfSPzM47HAapynDNIl8loyS2p8fNOLr/LZ+yOf+SrpYKQqJc2NShbevFo+pKh2SxBYBn5fBV+Ntg97gQFeAxY5Xkq0ywKW7VicAjPt9wUvzyyi/D3i2sIjllOygqBPJzRJSu3Ci9/GdLVqts7P9JZ91bLqBjLhWlfJ36xNWXNY8XnEo669WMiaFetcdTaqQIDAQAB";
    }

    @Override
    public String getPublicRsa() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40819")) {
            return (String) change.ipc$dispatch("40819", new Object[]{this});
        }
        // The same string is returned on every call, since the provider holds no state of its own.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1orw/STz061PDcvr9wsUO8ii/TJNAGp5H4sj9B84oRn2uQoFg99e4EEDb268xmgvFsJpggygD/CiNIFOzm6qbjwL/cNdCWzc6Cw5+oAoy17n1Cld/xOIegOFZdpLHoEFCYP57MX7TrSp1Kcv2eiSDnpGfSPzM47HAapynDNIl8loyS2p8fNOLr/LZ+yOf+SrpYKQqJc2NShbevFo+pKh2SxBYBn5fBV+Ntg97gQFeAxY5Xkq0ywKW7VicAjPt9wUvzyyi/D3i2sIjllOygqBPJzRJSu3Ci9/GdLVqts7P9JZ91bLqBjLhWlfJ36xNWXNY8XnEo669WMiaFetcdTaqQIDAQAB";
    }
}
