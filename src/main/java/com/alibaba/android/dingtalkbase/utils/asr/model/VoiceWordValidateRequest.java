/*
 * Request carrying one word for validation, under field id 1; decode fills it.
 */
package com.alibaba.android.dingtalkbase.utils.asr.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class VoiceWordValidateRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String word;

    @Override
    public void decode(int idx, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61500")) {
            change.ipc$dispatch("61500", new Object[]{this, idx, value});
            return;
        }
        // Only id 1 is handled; every other id leaves word unchanged.
        switch (idx) {

            case 1:
                this.word = (String) value;
                break;
        }
    }
}
