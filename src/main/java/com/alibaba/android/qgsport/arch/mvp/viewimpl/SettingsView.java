/*
 * View contract for the settings screen: changeSettings takes a switch together with its template,
 * and refreshSwitchView sets a checked state alongside a setting bean.
 */
package com.alibaba.android.qgsport.arch.mvp.viewimpl;

import com.alibaba.android.qgsport.arch.mvp.BaseContract;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.utils.SwitchTemplate;
import com.alibaba.android.qgsport.widgtet.SwitchView;

public interface SettingsView extends BaseContract.ContractView {

    void changeSettings(SwitchView switchView, SwitchTemplate switchTemplate);

    void refreshSwitchView(boolean isChecked, SettingBean settingBean);

}
