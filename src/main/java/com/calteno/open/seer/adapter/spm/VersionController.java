/*
 * Holds one SeerPageInfo for a JS page to fetch by container ID, and drops it 100 ms after the
 * latest save. saveAndAutoRelease stores the info and posts clearPageInfo on a main-looper
 * Handler, first cancelling any clear still pending. checkoutJsPageInfo returns the held info only
 * while it is set and its page definition's container ID matches. The single instance is created
 * when the class loads and is reached through getInstance.
 */
package com.calteno.open.seer.adapter.spm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;

/**
 * 暂存页面信息，供JS页面按容器ID取用，短时间后自动释放
 */
public class VersionController {

    private static transient IpChange $ipChange;

    private static VersionController instance = new VersionController();

    /**
     * Bound to the main looper, so the delayed clear runs on the main thread whichever thread made
     * the save.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null before the first save and again after each clear fires.
     */
    private SeerPageInfo pageInfo;

    private VersionController() {

    }

    private synchronized void clearPageInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17252")) {
            ipChange.ipc$dispatch("17252", new Object[]{this});
            return;
        }
        pageInfo = null;
    }

    private void setPageInfo(SeerPageInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17298")) {
            ipChange.ipc$dispatch("17298", new Object[]{this, info});
            return;
        }
        this.pageInfo = info;
    }

    public static VersionController getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "17184") ? (VersionController) ipChange.ipc$dispatch("17184", new Object[0]) : instance;
    }

    /**
     * Reads without removing, so repeated calls before the clear fires return the same object.
     * TextUtils.equals counts two nulls as equal, so a null containerId matches a stored
     * definition whose container ID is null.
     */
    public synchronized SeerPageInfo checkoutJsPageInfo(String containerId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17156")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("17156", new Object[]{this, containerId});
        } else if (pageInfo != null && TextUtils.equals(pageInfo.getPageDefinition().getContainerId(), containerId)) {
            return pageInfo;
        } else {
            return null;
        }
    }

    public void saveAndAutoRelease(SeerPageInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17284")) {
            ipChange.ipc$dispatch("17284", new Object[]{this, info});
            return;
        }
        // Passing null removes every runnable and message on this private handler, and only this
        // class posts to it.
        handler.removeCallbacksAndMessages(null);
        setPageInfo(info);
        // Any earlier pending clear is cancelled above. A save at 0 ms and another at 60 ms are
        // both dropped at 160 ms.
        handler.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "17097")) {
                    ipChange.ipc$dispatch("17097", new Object[]{this});
                    return;
                }
                VersionController.this.clearPageInfo();
            }
        }, 100);
    }
}
