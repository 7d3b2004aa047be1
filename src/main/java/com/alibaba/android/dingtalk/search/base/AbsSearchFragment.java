/*
 * Provides a fragment base for search screens that stores two choose controls, the second set
 * through setGroupChooseControl, and offers three hooks for data refresh, filter and keyword
 * updates that do nothing by default. Every public method first asks the static $ipChange whether
 * it takes over that method's key; if so, the call goes there with this and its arguments packed
 * in an Object array, and the local body is skipped. Subclasses read the two protected fields and
 * override the hooks.
 */
package com.alibaba.android.dingtalk.search.base;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AbsSearchFragment extends DingtalkBaseFragment {
    /**
     * Static, so one handler is shared by every instance; while it declines a key, each method
     * runs its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    protected IChooseControl mChooseControl;
    protected IChooseControl mGroupChooseControl;

    public void setChooseControl(IChooseControl iChooseControl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "108")) {
            ipChange.ipc$dispatch("108", new Object[]{this, iChooseControl});
            return;
        }
        // Stored without a null check, so passing null clears the control that subclasses read.
        this.mChooseControl = iChooseControl;
    }

    public void setGroupChooseControl(IChooseControl iChooseControl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "267")) {
            ipChange.ipc$dispatch("267", new Object[]{this, iChooseControl});
            return;
        }
        this.mGroupChooseControl = iChooseControl;
    }

    /**
     * Has no local body beyond the forwarding check, so nothing refreshes unless a subclass
     * overrides it; the same holds for setFilterObject and setSearchKeyword below.
     */
    public void notifyDataSetChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97")) {
            ipChange.ipc$dispatch("97", new Object[]{this});
        }
    }

    public void setFilterObject(FilterObject filterObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "221")) {
            ipChange.ipc$dispatch("221", new Object[]{this, filterObject});
        }
    }

    public void setSearchKeyword(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "314")) {
            ipChange.ipc$dispatch("314", new Object[]{this, str});
        }
    }
}
