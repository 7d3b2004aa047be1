/*
 * Request body for adding books: a list of BookInfo entries as field 1 and a string-to-string map
 * of extra parameters as field 2. decode assigns whichever field number arrives, using unchecked
 * casts to List and Map, and ignores any other number.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class UserInfoBookAddReqParams implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<BookInfo> bookInfos;

    @FieldId(2)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // The hook path returns early, so none of the assignments below run when it handles the
        // call.
        if (AndroidInstantRuntime.support(ipChange, "13460")) {
            ipChange.ipc$dispatch("13460", new Object[]{this, fieldNumber, value});
            return;
        }
        if (fieldNumber != 1) {
            if (fieldNumber == 2) {
                this.paramMap = (Map) value;
            }
        } else {
            this.bookInfos = (List) value;
        }
    }

}
