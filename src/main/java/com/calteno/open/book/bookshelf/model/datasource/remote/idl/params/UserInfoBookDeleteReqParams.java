/*
 * Request body for deleting books: plain string book ids as field 1 and a string-to-string map of
 * extra parameters as field 2. decode assigns the matching field through unchecked casts and
 * silently drops unknown field numbers.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class UserInfoBookDeleteReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<String> bookIds;

    @FieldId(2)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        // If the hook handles the call, the early return leaves both fields as they were.
        if (AndroidInstantRuntime.support(ipChange, "13516")) {
            ipChange.ipc$dispatch("13516", new Object[]{this, fieldNumber, value});
            return;
        }
        if (fieldNumber != 1) {
            if (fieldNumber == 2) {
                this.paramMap = (Map) value;
            }
        } else {
            this.bookIds = (List) value;
        }
    }
}
