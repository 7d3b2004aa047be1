/*
 * Response model for the operation-center config call. Its five string fields are filled one at a
 * time by decode from a field tag and its value.
 */
package com.alibaba.android.rimet.operation.network;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OperationCenterResponse implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String data;
    @FieldId(5)
    public String data_str;
    @FieldId(2)
    public String message;
    @FieldId(4)
    public String sign;
    @FieldId(3)
    public String status;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange2 = $ipChange;
        // When the runtime reports support for this method, the tag and value go to ipc$dispatch
        // and no field is set here.
        if (!AndroidInstantRuntime.support(ipChange2, "45082")) {
            // Tags map by @FieldId: 1 data, 2 message, 3 status, 4 sign and 5 data_str. Any other
            // tag returns without effect, so extra tags do not fail decoding.
            switch (i) {
                case 1:
                    this.data = (String) obj;
                    return;
                case 2:
                    this.message = (String) obj;
                    return;
                case 3:
                    this.status = (String) obj;
                    return;
                case 4:
                    this.sign = (String) obj;
                    return;
                case 5:
                    this.data_str = (String) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange2.ipc$dispatch("45082", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
