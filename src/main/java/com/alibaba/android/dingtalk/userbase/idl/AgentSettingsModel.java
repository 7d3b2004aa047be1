/*
 * Wraps a list of endpoint settings decoded from a tagged message, where field id 1 carries the
 * list.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AgentSettingsModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 服务模型列表
     */
    @FieldId(value = 1)
    public List<AgentSettingModel> settings;

    /**
     * Only id 1 is stored, and other ids are dropped. The list is cast unchecked, so its element
     * types are not verified here.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26187")) {
            if (i == 1) {
                this.settings = (List) obj;
            }
        } else {
            ipChange.ipc$dispatch("26187", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
