/*
 * Data item filled field by field through the Marshal decode callback. Each decoded value arrives
 * with its @FieldId number and is cast into type, title or the nested status item. TYPE_USER and
 * TYPE_MESSAGE name the two type values.
 */
package com.alibaba.lightapp.runtime.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class MiniAppAuthItem implements Marshal {
    private static transient IpChange $ipChange;
    public static final Integer TYPE_USER = 1;
    public static final Integer TYPE_MESSAGE = 2;

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public MiniAppAuthStatusItem item_status;

    @Override
    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "60729")) {
            $ipChange.ipc$dispatch("60729", new Object[]{this, Integer.valueOf(fieldId), o});
            return;
        }

        // Ids other than 1, 2 and 3 are ignored; a value of the wrong class for its id throws
        // ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                type = (Integer)o;
                break;
            case 2:
                title = (String)o;
                break;
            case 3:
                item_status = (MiniAppAuthStatusItem)o;
                break;
        }
    }
}
