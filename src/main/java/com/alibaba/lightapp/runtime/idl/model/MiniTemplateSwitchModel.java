/*
 * Switch request that bundles an appkey, a mainswitch string and one MiniTemplateReceiveModel,
 * which `decode` sets from field numbers 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;
    @FieldId(2)
    public String mainswitch;
    /**
     * This holds a single receive model rather than a list, so each `decode` call for field 3
     * replaces it whole.
     */
    @FieldId(3)
    public MiniTemplateReceiveModel template;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58466")) {
            change.ipc$dispatch("58466", new Object[]{this, i, o});
            return;
        }
        // Each level tests one number: 1 falls through to appkey below, 2 sets mainswitch and 3
        // sets template. Higher or negative numbers return with no change.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.template = (MiniTemplateReceiveModel) o;
                    return;
                }
                return;
            }
            this.mainswitch = (String) o;
            return;
        }
        this.appkey = (String) o;
    }
}
