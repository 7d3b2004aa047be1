/*
 * Holds a template id and an Integer select flag. decode fills them by FieldId number, and
 * setSelect writes the flag from a boolean.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String template_id;
    @FieldId(2)
    public Integer select;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58307")){
            $ipChange.ipc$dispatch("58307",new Object[]{this, i, o});
            return;
        }
        switch (i) {
            case 1:
                template_id = (String) o;
                break;
            case 2:
                select = (Integer) o;
                break;
        }
    }

    /**
     * Stores 1 for true and 0 for false. For example, setSelect(false) leaves select at 0 rather
     * than null. Any value that decode stored earlier is overwritten.
     */
    public void setSelect(boolean select) {
        if(AndroidInstantRuntime.support($ipChange,"58315")){
            $ipChange.ipc$dispatch("58315",new Object[]{this, select});
            return;
        }
        this.select = select ? 1 : 0;
    }
}
