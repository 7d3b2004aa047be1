/*
 * Subclass of LiveIntroductionBottomSheetDialog whose only change is answering false to
 * isBackgroundTransparent(), unless the $ipChange hook handles that call.
 */
package com.alibaba.android.uc.business.liveroom.view;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LiveRoomNoticeBottomSheetDialog extends LiveIntroductionBottomSheetDialog {
    private static transient IpChange $ipChange;

    @Override
    public boolean isBackgroundTransparent() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "89261")) {
            return (Boolean)change.ipc$dispatch("89261", new Object[]{this});
        } else {
            return false;
        }
    }
}
