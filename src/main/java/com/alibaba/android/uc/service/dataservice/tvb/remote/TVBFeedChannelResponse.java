/*
 * Response of the channel-items call: a code, a message, a signature and two string payloads, each
 * set by decode from the id in its @FieldId.
 */
package com.alibaba.android.uc.service.dataservice.tvb.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.AppName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@AppName("DD")
public final class TVBFeedChannelResponse implements Marshal {
    private static transient IpChange $ipChange;

    @Override
    public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95576")) {
            $ipChange.ipc$dispatch("95576", new Object[]{this, i, o});
            return;
        }
        // Id 2 fills data_str and id 5 fills data, so the two payloads never overwrite each other.
        // Unknown ids are skipped, and a value of the wrong type fails its cast.
        switch (i) {
            case 1:
                this.code = (Integer) o;
                break;
            case 2:
                this.data_str = (String) o;
                break;
            case 3:
                this.sign = (String) o;
                break;
            case 4:
                this.message = (String) o;
                break;
            case 5:
                this.data = (String) o;
                break;
        }
    }

    //错误码
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String data_str;

    //签名
    @FieldId(3)
    public String sign;

    //返回结果的说明
    @FieldId(4)
    public String message;

    @FieldId(5)
    public String data;
}
