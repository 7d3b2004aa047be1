/*
 * Request body for listing books: size (field 1), lastId (field 2) and a string parameter map
 * (field 3). The declaration order differs from the field ids, so decode follows the ids, not the
 * source order. It unboxes the numeric fields and ignores unknown numbers.
 */
package com.calteno.open.book.bookshelf.model.datasource.remote.idl.params;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoBookListReqParams implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(2)
    public long lastId;

    @FieldId(3)
    public Map<String, String> paramMap;

    @FieldId(1)
    public int size;

    @Override
    public void decode(int fieldNumber, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13668")) {
            ipChange.ipc$dispatch("13668", new Object[]{this, fieldNumber, value});
            return;
        }
        if (fieldNumber != 1) {
            if (fieldNumber != 2) {
                if (fieldNumber == 3) {
                    this.paramMap = (Map) value;
                }
            } else {
                // Field 2 must arrive as a Long and field 1 as an Integer. Any other boxed type
                // throws ClassCastException, and a null value throws NullPointerException on
                // unboxing.
                this.lastId = ((Long) value).longValue();
            }
        } else {
            this.size = ((Integer) value).intValue();
        }
    }

}
