/*
 * Pairs a group ID and an item ID with the mItem string inherited from PanelBean, all fixed at
 * construction since this class has no setters. Its getters go through the $ipChange hook when it
 * accepts the call.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.controller.view.panel.PanelBean;

public class VideoCollection extends PanelBean {

    private static transient /* synthetic */ IpChange $ipChange;
    private String groupID;
    private String itemID;

    /**
     * Assigns without checks, so null IDs are kept and later returned as null.
     */
    public VideoCollection(String groupID2, String itemID2, String mItem2) {
        this.groupID = groupID2;
        this.itemID = itemID2;
        this.mItem = mItem2;
    }

    public String getGroupID() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19567")) {
            return (String) ipChange.ipc$dispatch("19567", new Object[]{this});
        }
        return this.groupID;
    }

    public String getItemID() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19568")) {
            return (String) ipChange.ipc$dispatch("19568", new Object[]{this});
        }
        return this.itemID;
    }
}
