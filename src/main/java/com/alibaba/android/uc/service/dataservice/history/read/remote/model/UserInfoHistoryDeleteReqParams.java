/*
 * Holds the request fields for deleting read history by a type string plus a string-to-string
 * parameter map, and fills them one at a time from the Marshal decode callback, keyed by the field
 * IDs on the @FieldId annotations.
 */
package com.alibaba.android.uc.service.dataservice.history.read.remote.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * @file: UserInfoHistoryDeleteReqParams.java
 * @Description: 用户的读历史删除pb
 */
public final class UserInfoHistoryDeleteReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String type;                     /** 删除类型 */

    @FieldId(2)
    public Map<String, String> param_map;   /** 参数map */

    @Override
    public void decode(int fieldId, Object value) {
        // When the runtime reports support for this key, the whole call is handed to $ipChange and
        // the local body is skipped.
        if (AndroidInstantRuntime.support($ipChange, "95423")) {
            $ipChange.ipc$dispatch("95423", new Object[]{this, fieldId, value});
            return;
        }
        // Unknown field IDs fall through and are ignored; a value of the wrong type throws
        // ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                this.type = (String) value; //删除类型
                break;
            case 2:
                this.param_map = (Map<String, String>) value; //参数map
                break;
        }
    }
}
