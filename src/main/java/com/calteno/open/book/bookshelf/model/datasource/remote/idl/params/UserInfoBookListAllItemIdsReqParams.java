/*
 * Request body for listing all item ids. Its only field is a string-to-string parameter map with
 * id 1, which decode assigns through an unchecked cast; any other field number is ignored.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoBookListAllItemIdsReqParams implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Map<String, String> paramMap;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13540")) {
            ipChange.ipc$dispatch("13540", new Object[]{this, fieldNumber, value});
        } else if (fieldNumber == 1) {
            this.paramMap = (Map) value;
        }
    }

}
