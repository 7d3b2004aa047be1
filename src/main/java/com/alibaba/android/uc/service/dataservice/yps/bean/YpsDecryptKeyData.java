package com.alibaba.android.uc.service.dataservice.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class YpsDecryptKeyData {

    private static transient IpChange $ipChange;

    /**
     * Same text as the decryptedKey field name.
     */
    public static final String DECRYPTED_KEY = "decryptedKey";

    /**
     * Defaults to 1 so an unset response is a failure; only 0 succeeds.
     */
    public int status = 1;
    public String message;
    public String decryptedKey;

    public boolean isSuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95754")) {
            return (Boolean) change.ipc$dispatch("95754", new Object[]{this});
        }
        return status == 0;
    }
}
