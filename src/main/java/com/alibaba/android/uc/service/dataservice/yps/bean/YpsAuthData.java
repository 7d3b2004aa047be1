/*
 * Holds an authorization result made of a status code, a message and a list of authorized items,
 * where only status 0 counts as success.
 */
package com.alibaba.android.uc.service.dataservice.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class YpsAuthData {

    private static transient IpChange $ipChange;

    /**
     * Defaults to 1, so an instance whose status is never set reports failure from isSuccess.
     */
    public int status = 1;
    public String message;
    public List<YpsAuthItem> authItems;


    public boolean isSuccess(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95751")) {
            return (Boolean) change.ipc$dispatch("95751", new Object[]{this});
        }
        return status == 0;
    }
}
