/*
 * Request body for updating a book's read time: a single item id string as field 1 and a string
 * parameter map as field 2. decode casts and assigns the matching field and ignores any other
 * field number.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoBookUpdateReadTimeReqParams implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String itemId;

    @FieldId(2)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13812")) {
            // Forwarded calls return immediately, leaving itemId and paramMap unchanged.
            ipChange.ipc$dispatch("13812", new Object[]{this, fieldNumber, value});
            return;
        }
        if (fieldNumber != 1) {
            if (fieldNumber == 2) {
                this.paramMap = (Map) value;
            }
        } else {
            this.itemId = (String) value;
        }
    }

}
