/*
 * Wraps a list of MiniTemplatSubExampleSubModel key/value entries, set by decode for field number
 * 1.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class MiniTemplatSubExampleModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<MiniTemplatSubExampleSubModel> message_list;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58270")){
            $ipChange.ipc$dispatch("58270",new Object[]{this, i, o});
            return;
        }
        // The list cast is unchecked, so a wrong element type fails only when an element is later
        // read as MiniTemplatSubExampleSubModel.
        switch (i) {
            case 1:
                message_list = (List<MiniTemplatSubExampleSubModel>) o;
                break;
        }
    }
}
