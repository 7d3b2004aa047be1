/*
 * Request body for the push-history call, marshalled by field id: size is id 1, last_id is id 2
 * and param_map is id 3.
 */
package com.alibaba.android.uc.service.dataservice.history.push.remote.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoPushHistoryReqParams implements Marshal {
    @FieldId(1)
    public Integer size;

    @FieldId(2)
    public Long last_id;

    @FieldId(3)
    public Map<String, String> param_map;

    /** Assigns the decoded value to the field with the matching FieldId. */
    @Override
    public void decode(int i, Object o) {
        // Ids other than 1 to 3 are ignored; a value of the wrong type for its id throws
        // ClassCastException.
        if (i == 1) {
            size = (Integer) o;
        } else if (i == 2) {
            last_id = (Long) o;
        } else if (i == 3) {
            param_map = (Map) o;
        }
    }
}
