/*
 * Wraps a message, an Integer code and a MiniTemplateQueryDataModel. From this object the data
 * nests as data, then templates, then each template's message_example, then message_list, and
 * finally key/value entries. decode sets only the three top-level fields.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateQueryModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String msg;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public MiniTemplateQueryDataModel data;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58350")){
            $ipChange.ipc$dispatch("58350",new Object[]{this, i, o});
            return;
        }
        // Case 3 stores the data object as given, without copying or validating it. A non-Integer
        // code throws ClassCastException, and numbers other than 1 to 3 are ignored.
        switch (i) {
            case 1:
                msg = (String) o;
                break;
            case 2:
                code = (Integer) o;
                break;
            case 3:
                data = (MiniTemplateQueryDataModel) o;
                break;
        }
    }
}
