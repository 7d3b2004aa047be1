/*
 * Reply type for the YPS auth calls, holding a code, the returned data as a string and a sign,
 * filled field by field through decode.
 */
package com.alibaba.android.livestream.urlauth.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class YPSAuthResponse implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String code;
    /**
     * 返回数据
     */
    @FieldId(2)
    public String data_str;
    @FieldId(3)
    public String sign;

    /**
     * Maps field ids 1, 2 and 3 onto code, data_str and sign; any other id leaves the object
     * unchanged.
     */
    @Override
    public void decode(int idx, Object value) {
        IpChange ipChange = $ipChange;
        // When the instant runtime supports this hook, the dispatch replaces the whole switch, so
        // no field is set here.
        if (AndroidInstantRuntime.support(ipChange, "49253")) {
            ipChange.ipc$dispatch("49253", new Object[]{this, Integer.valueOf(idx), value});
        } else {
            switch (idx) {
                case 1:
                    this.code = (String) value;
                    break;
                case 2:
                    this.data_str = (String) value;
                    break;
                case 3:
                    this.sign = (String) value;
                    break;
            }
        }
    }
}
