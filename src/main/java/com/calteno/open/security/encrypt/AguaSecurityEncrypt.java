/*
 * Looks the key up in AguaEntry's "security_kv" dictionary, defaulting to an empty string, and
 * AES-ECB decrypts the stored value with Const.getDFP. Any exception propagates to
 * SecurityKV.getInfo, which reports it.
 */
package com.calteno.open.security.encrypt;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.encryption.AESCrypt;
import com.calteno.open.security.Const;

public class AguaSecurityEncrypt implements ISecurityEncrypt {
    private static transient IpChange $ipChange;

    @Override
    public String getKey(String key) throws Exception {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"933")) {
            return (String)ipChange.ipc$dispatch("933", new Object[]{this,key});
        }
        return AESCrypt.decryptECB(AguaEntry.getInstance().getDictValue("security_kv", key, ""), Const.getDFP());
    }
}
