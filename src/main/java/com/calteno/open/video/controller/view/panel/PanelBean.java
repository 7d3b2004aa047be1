/*
 * Holds the text for one panel row, which PanelAdapter shows as the row label through getItem. The
 * field is protected so subclasses can set it directly. Both accessors first offer the call to
 * $ipChange.
 */
package com.calteno.open.video.controller.view.panel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PanelBean {

    private transient static IpChange $ipChange;

    protected String mItem;


    public String getItem() {
        if (AndroidInstantRuntime.support($ipChange, "41999")) {
            return (String) $ipChange.ipc$dispatch("41999", new Object[]{this});
        }
        return this.mItem;
    }


    public void setItem(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42008")) {
            $ipChange.ipc$dispatch("42008", new Object[]{this, str});
            return;
        }
        this.mItem = str;
    }
}
