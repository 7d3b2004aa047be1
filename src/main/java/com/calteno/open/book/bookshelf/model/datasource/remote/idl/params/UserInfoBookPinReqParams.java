/*
 * Request body for pinning books: item ids (field 1), the isPinned flag (field 2) and a string
 * parameter map (field 3). decode assigns by field id, unboxing the flag and casting the list and
 * map unchecked. Unknown numbers are ignored.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class UserInfoBookPinReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(2)
    public boolean isPinned;

    @FieldId(1)
    public List<String> itemIds;

    @FieldId(3)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13760")) {
            ipChange.ipc$dispatch("13760", new Object[]{this, fieldNumber, value});
            return;
        }
        if (fieldNumber != 1) {
            if (fieldNumber != 2) {
                if (fieldNumber == 3) {
                    this.paramMap = (Map) value;
                }
            } else {
                // Field 2 must arrive as a Boolean. A null value throws NullPointerException here,
                // and any other type throws ClassCastException.
                this.isPinned = ((Boolean) value).booleanValue();
            }
        } else {
            this.itemIds = (List) value;
        }
    }
}
