/*
 * Describes one subscription template: id, name, receive text, an Integer keep flag and a nested
 * example message. decode fills these fields by FieldId number. isKeep turns the raw keep value
 * into a boolean, so callers can test it without handling null themselves.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplatSubModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String template_id;
    @FieldId(2)
    public String template_name;
    @FieldId(3)
    public String receive;
    @FieldId(4)
    public Integer keep;
    @FieldId(5)
    public MiniTemplatSubExampleModel message_example;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58292")){
            $ipChange.ipc$dispatch("58292",new Object[]{this, i, o});
            return;
        }
        // Case 5 is last, so the missing break has no effect. Numbers above 5 are ignored.
        switch (i) {
            case 1:
                template_id = (String) o;
                break;
            case 2:
                template_name = (String) o;
                break;
            case 3:
                receive = (String) o;
                break;
            case 4:
                keep = (Integer) o;
                break;
            case 5:
                message_example = (MiniTemplatSubExampleModel) o;
        }
    }

    /**
     * Returns true only when keep is non-null and equal to 1. The null check comes first, because
     * unboxing a null keep would throw NullPointerException. For example, keep = 1 gives true,
     * while keep = 0, keep = 2 or null gives false.
     */
    public boolean isKeep() {
        if(AndroidInstantRuntime.support($ipChange,"58297")){
            return (Boolean) $ipChange.ipc$dispatch("58297",new Object[]{this});
        }
        return this.keep != null && this.keep == 1;
    }
}
