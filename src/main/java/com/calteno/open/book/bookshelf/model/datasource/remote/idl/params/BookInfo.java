/*
 * Holds one book reference, a single item id string as field 1, used as the element type of
 * UserInfoBookAddReqParams.bookInfos. decode fills it field by field: field 1 is cast to String
 * and any other field number is ignored.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BookInfo implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String itemId;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // When the runtime hook supports this method id, the call is forwarded with its arguments
        // and the field is not assigned here.
        if (AndroidInstantRuntime.support(ipChange, "13424")) {
            ipChange.ipc$dispatch("13424", new Object[]{this, fieldNumber, value});
        } else if (fieldNumber == 1) {
            this.itemId = (String) value;
        }
    }

}
