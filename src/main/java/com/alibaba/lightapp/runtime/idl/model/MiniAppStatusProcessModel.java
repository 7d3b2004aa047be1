/*
 * Describes a process step with a title, Integer code, Integer show_method, message and page URL,
 * each set by decode from its FieldId number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class MiniAppStatusProcessModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String title;

    @FieldId(2)
    public Integer code;

    @FieldId(3)
    public Integer show_method;

    @FieldId(4)
    public String message;

    @FieldId(5)
    public String page_url;

    /**
     * Cases 2 and 3 need Integer values and the rest need strings. A mismatched type throws
     * ClassCastException, and a number outside 1 to 5 is ignored.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58234")){
            $ipChange.ipc$dispatch("58234",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: title = (String) o; break;
            case 2: code = (Integer) o; break;
            case 3: show_method = (Integer) o; break;
            case 4: message = (String) o; break;
            case 5: page_url = (String) o; break;
            default: break;
        }
    }
}
