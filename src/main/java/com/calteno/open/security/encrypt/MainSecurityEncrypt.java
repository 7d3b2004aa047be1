/*
 * Reads the key's value from the security SDK's static data store. It gets the
 * SecurityGuardManager for the application, then that manager's static data store component, and
 * returns getExtraData(key).
 */
package com.calteno.open.security.encrypt;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.calteno.open.foundation.Foundation;

public class MainSecurityEncrypt implements ISecurityEncrypt {
    private static transient IpChange $ipChange;

    @Override
    public String getKey(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"1059")) {
            return (String)ipChange.ipc$dispatch("1059", new Object[]{this,key});
        }
        SecurityGuardManager securityGuardManager = null;
        try {
            securityGuardManager = SecurityGuardManager.getInstance(Foundation.getApplication());
        } catch(Exception e) {
            // Exceptions from getInstance and getStaticDataStoreComp are rethrown unchanged, so
            // SecurityKV.getInfo sees and reports them.
            throw e;
        }
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComponent = null;
            try {
                staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
            } catch(Exception e) {
                throw e;
            }
            if(staticDataStoreComponent == null)
            {
                // A missing component is an error, while a missing manager yields an empty string;
                // both lead getInfo to move on to the next encryptor.
                throw new IllegalStateException("getStaticDataStoreComp is null");
            } else {
                return staticDataStoreComponent.getExtraData(key);
            }

        } else {
            return "";
        }
    }


}
