/*
 * Defines callback methods for picture size checks, dentry lists and completed database saves.
 * Each method only hands its arguments to ipc$dispatch when AndroidInstantRuntime.support accepts
 * its key, and does nothing more. Because nothing follows the dispatch, these methods have no
 * other effect unless a subclass overrides them.
 */
package com.alibaba.dingtalk.cspace.proxy;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class CSpaceListener {
    private static transient IpChange $ipChange;

    public void checkPictureSizeLimit(Boolean isAllow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63277")) {
            ipChange.ipc$dispatch("63277", new Object[]{this, isAllow});
        }
    }

    public void getDentryList(List<DentryModel> dentries, boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63281")) {
            ipChange.ipc$dispatch("63281", new Object[]{this, dentries, Boolean.valueOf(flag)});
        }
    }

    public void saveDentry2DBComplete(List<DentryModel> dentries) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63286")) {
            ipChange.ipc$dispatch("63286", new Object[]{this, dentries});
        }
    }
}
