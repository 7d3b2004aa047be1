/*
 * Describes one entry with an Integer type and four strings: name, desc, jumpUrl and iconMediaId.
 * decode assigns the field whose @FieldId equals the index. The dispatcher check at its top can
 * replace the whole switch.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceEntryModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public String  name;
    @FieldId(3)
    public String  desc;
    @FieldId(4)
    public String  jumpUrl;
    @FieldId(5)
    public String  iconMediaId;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65258")) {
            $ipChange.ipc$dispatch("65258", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Only type expects an Integer; the four others take Strings, and an index outside 1 to 5
        // changes nothing.
        switch (index) {
            case 1:
                type = (Integer) object;
                break;
            case 2:
                name = (String) object;
                break;
            case 3:
                desc = (String) object;
                break;
            case 4:
                jumpUrl = (String) object;
                break;
            case 5:
                iconMediaId = (String) object;
                break;
        }
    }
}
