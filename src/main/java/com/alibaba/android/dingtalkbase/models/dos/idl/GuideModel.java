/*
 * Carries a guide message, a URL and two nullable Boolean flags, which decode fills at positions 1
 * to 4 to match their FieldId values. GuideObject.fromIDLModel reads the result into a form with
 * primitive flags.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GuideModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String msg;
    @FieldId(2)
    public String url;
    @FieldId(3)
    public Boolean showXpn;
    @FieldId(4)
    public Boolean showGuide;

    /**
     * Unknown positions leave the object unchanged. The two Boolean flags stay null unless
     * positions 3 and 4 are decoded, so readers must not unbox them directly.
     */
    @Override
    public void decode(int pos, Object value) {
        final IpChange ipChange = $ipChange;
        // If support accepts the handler for this key, ipc$dispatch receives this object, the
        // boxed position and the value, and no field is set here.
        if (AndroidInstantRuntime.support(ipChange, "37571")) {
            ipChange.ipc$dispatch("37571", new Object[]{this, Integer.valueOf(pos), value});
            return;
        }
        if (pos == 1) {
            this.msg = (String) value;
        } else if (pos == 2) {
            this.url = (String) value;
        } else if (pos == 3) {
            this.showXpn = (Boolean) value;
        } else if (pos == 4) {
            this.showGuide = (Boolean) value;
        }
    }
}
