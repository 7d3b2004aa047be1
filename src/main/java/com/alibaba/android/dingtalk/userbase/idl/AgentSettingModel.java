/*
 * Holds one service endpoint setting filled from a tagged message: decode receives each field's id
 * and value and stores the value in the public field whose FieldId matches. When the runtime
 * supports the hook key, the call goes to ipc$dispatch instead and no field is set.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AgentSettingModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Host
     */
    @FieldId(value = 2)
    public String host;
    /**
     * 服务类型
     */
    @FieldId(value = 1)
    public AgentSettingTypeEnum type;
    @FieldId(value = 3)
    public Integer port;
    @FieldId(value = 4)
    public Boolean ssl;

    /**
     * Ids 1 to 4 map to type, host, port and ssl, which differs from declaration order because
     * host is declared first. Unknown ids are ignored, a wrongly typed value throws
     * ClassCastException, and fields never received stay null.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26170")) {
            switch (i) {
                case 1:
                    this.type = (AgentSettingTypeEnum) obj;
                    return;
                case 2:
                    this.host = (String) obj;
                    return;
                case 3:
                    this.port = (Integer) obj;
                    return;
                case 4:
                    this.ssl = (Boolean) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26170", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
