/*
 * Groups several settings collections with an email access type, filling them field by field
 * through decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AgentSettingsModelList implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 服务模型列表
     */
    @FieldId(value = 1)
    public List<AgentSettingsModel> models;
    @FieldId(value = 2)
    public EmailAccessTypeEnum type;

    /**
     * Id 1 stores the models list with an unchecked cast, and id 2 stores the access type. Any
     * other id is ignored, and a field that is never sent stays null.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26199")) {
            switch (i) {
                case 1:
                    this.models = (List) obj;
                    return;
                case 2:
                    this.type = (EmailAccessTypeEnum) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26199", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
