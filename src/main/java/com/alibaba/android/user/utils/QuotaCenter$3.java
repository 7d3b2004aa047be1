/*
 * Runnable that, when run, passes its entries list and lastTime to merge on the quota data source
 * taken from UserDataSourceFactory. If AndroidInstantRuntime supports id 79397, the call goes to
 * ipc$dispatch instead.
 */
package com.alibaba.android.user.utils;

import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class QuotaCenter$3 implements Runnable {
    private static transient IpChange $ipChange;
    List entries;
    long lastTime;

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79397")) {
            ipChange.ipc$dispatch("79397", new Object[]{this});
        } else {
            UserDataSourceFactory.getInstance().getQuotaDataSource().merge(entries, lastTime);
        }
    }
}
