/*
 * Holds a type, a title and a nested MiniQueryMiniAppAuthItemModel, each set by decode from its
 * FieldId number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniQueryMiniAppAuthModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String type;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public MiniQueryMiniAppAuthItemModel item_status;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58261")){
            $ipChange.ipc$dispatch("58261",new Object[]{this, i, o});
            return;
        }
        // Case 3 stores the nested item exactly as given, so its own decode must already have
        // filled it. Other numbers are ignored.
        switch (i) {
            case 1:
                type = (String) o;
                break;
            case 2:
                title = (String) o;
                break;
            case 3:
                item_status = (MiniQueryMiniAppAuthItemModel) o;
                break;
        }

    }
}
