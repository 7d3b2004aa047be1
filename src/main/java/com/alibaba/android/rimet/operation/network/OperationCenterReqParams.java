/*
 * Carries the three string fields of an operation-center config request. decode fills them one at
 * a time from a field tag and its value.
 */
package com.alibaba.android.rimet.operation.network;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OperationCenterReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String currentScene;
    @FieldId(3)
    public String resourceId;
    @FieldId(2)
    public String type;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange2 = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange2, "45065")) {
            // Tags follow the @FieldId numbers rather than declaration order: 1 is the scene, 2
            // the type and 3 the resource id. Other tags are ignored, and a value that is not a
            // String throws ClassCastException.
            switch (i) {
                case 1:
                    this.currentScene = (String) obj;
                    return;
                case 2:
                    this.type = (String) obj;
                    return;
                case 3:
                    this.resourceId = (String) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange2.ipc$dispatch("45065", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
