/*
 * Request body for the app suggestion call: the keyword under field 1 and a string map under field
 * 2.
 */
package com.alibaba.android.search.api.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * LWP协议请求属性，请务必保证类型与服务端完全一致
 */
public final class SuggestionRequest implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * Field 1 on the wire; decode casts the incoming value to String.
     */
    @FieldId(1)
    public String keyWord;

    /**
     * 请求Map字段
     */
    @FieldId(2)
    public Map<String, String> paramMap;


    @Override
    public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "18240")) {
            $ipChange.ipc$dispatch("18240", new Object[] { this, i, o });
            return;
        }
        // Ids other than 1 and 2 are ignored; a value of the wrong type for its id throws
        // ClassCastException at the cast.
        switch (i) {
            case 1:
                this.keyWord = (String)o;
                break;
            case 2:
                this.paramMap = (Map<String, String>) o;
                break;
        }
    }
}
