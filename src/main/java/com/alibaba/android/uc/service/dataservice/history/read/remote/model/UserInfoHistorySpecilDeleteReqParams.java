/*
 * Request fields for deleting specific history entries by a list of string IDs plus extra
 * parameters, filled one field at a time by decode.
 */
package com.alibaba.android.uc.service.dataservice.history.read.remote.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

/**
 * @file: UserInfoHistorySpecilDeleteReqParams.java
 * @Description: 用户的读历史删除pb
 */
public final class UserInfoHistorySpecilDeleteReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<String> ids;        /** 删除项目id */

    @FieldId(2)
    public Map<String, String> param_map;   /** 参数map */

    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "95425")) {
            $ipChange.ipc$dispatch("95425", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                // Unchecked cast: only the List type is verified here, not that its elements are
                // Strings, so a mismatch surfaces later when an element is read.
                this.ids = (List<String>) value; //删除项目id
                break;
            case 2:
                this.param_map = (Map<String, String>) value; //参数map
                break;
        }
    }
}
