/*
 * Builds the array form of a Configure for native code: it copies logLevel and converts each
 * non-null DBConfigure through FtsDBConfigure.fromDBConfigure.
 */
package com.alibaba.android.searchengine.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FtsConfigure {
    private static transient IpChange $ipChange;
    public FtsDBConfigure[] dbConfs;
    public int logLevel;

    public static FtsConfigure fromConfigure(Configure configure) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5265")) {
            return (FtsConfigure) ipChange.ipc$dispatch("5265", new Object[]{configure});
        } else if (configure == null) {
            return null;
        } else {
            FtsConfigure conf = new FtsConfigure();
            conf.logLevel = configure.logLevel;
            if (configure.dbConfs != null) {
                // The array is sized to the full list, but index advances only for non-null
                // entries, so each null element leaves a null slot at the end. For example, [a,
                // null, b] becomes [A, B, null]. A null dbConfs list leaves dbConfs null.
                conf.dbConfs = new FtsDBConfigure[configure.dbConfs.size()];
                int index = 0;
                for (DBConfigure dbConf : configure.dbConfs) {
                    if (dbConf != null) {
                        conf.dbConfs[index] = FtsDBConfigure.fromDBConfigure(dbConf);
                        index++;
                    }
                }
            }
            return conf;
        }
    }
}
