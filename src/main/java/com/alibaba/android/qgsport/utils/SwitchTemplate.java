/*
 * Base handler for a switch toggle. run stores the SwitchView, reads its current checked state
 * through isChecked, and calls onOpen when the switch is unchecked or onClose when it is checked,
 * leaving the real work to subclasses. The dialog and toast hooks do nothing in this class unless
 * the IpChange dispatch takes them, so subclasses must override them to show anything.
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.widgtet.SwitchView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class SwitchTemplate {
    private static transient IpChange $ipChange;
    /**
     * 是否加载中
     */
    private boolean isLoading;
    /**
     * swich 开关
     */
    private SwitchView mSwitchView;


    /**
     * 检查卡开关状态
     */
    protected boolean isChecked() {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this key, the result comes from the
        // IpChange dispatch and the body below is skipped. The other methods here that check a key
        // follow the same pattern.
        if (AndroidInstantRuntime.support(ipChange, "37319")) {
            return ((Boolean) ipChange.ipc$dispatch("37319", new Object[]{this})).booleanValue();
        } else if (this.mSwitchView != null) {
            return this.mSwitchView.isChecked();
        } else {
            return false;
        }
    }

    public void run(SwitchView switchView) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37327")) {
            // A null view is ignored entirely, so neither callback fires and any previously stored
            // view stays in place.
            if (switchView != null) {
                this.mSwitchView = switchView;
                // The handler acts on the state before the user's change: a checked switch leads
                // to onClose, an unchecked one to onOpen.
                if (isChecked()) {
                    onClose();
                } else {
                    onOpen();
                }
            }
        } else {
            ipChange.ipc$dispatch("37327", new Object[]{this, switchView});
        }
    }

    protected void showTipsDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37340")) {
            ipChange.ipc$dispatch("37340", new Object[]{this});
        }
    }

    protected void showPermissionDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37336")) {
            ipChange.ipc$dispatch("37336", new Object[]{this});
        }
    }

    protected void showToast(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37355")) {
            ipChange.ipc$dispatch("37355", new Object[]{this, message});
        }
    }

    protected abstract boolean loadReqest(SettingBean settingBean);

    protected abstract void onClose();

    protected abstract void onOpen();
}
