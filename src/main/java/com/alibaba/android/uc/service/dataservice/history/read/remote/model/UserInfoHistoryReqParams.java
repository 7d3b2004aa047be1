/*
 * Carries a paged history list request: a requested count, the ID of the last item on the previous
 * page and extra string parameters, each set by decode according to its field ID.
 */
package com.alibaba.android.uc.service.dataservice.history.read.remote.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * @file: UserInfoHistoryReqParams.java
 * @Description: 用户的读历史pb
 */
public final class UserInfoHistoryReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer size;           /** 请求数量 */

    @FieldId(2)
    public Long last_id;           /** 上页最后一条消息id */

    @FieldId(3)
    public Map<String, String> param_map; /** 参数map */

    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "95424")) {
            $ipChange.ipc$dispatch("95424", new Object[]{this, fieldId, value});
            return;
        }
        // Field IDs map 1 to size, 2 to last_id and 3 to param_map, matching the @FieldId
        // annotations; any other ID leaves every field untouched, and a boxed value of another
        // type, such as an Integer for last_id, throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.size = (Integer) value; //请求数量
                break;
            case 2:
                this.last_id = (Long) value; //上页最后一条消息id
                break;
            case 3:
                this.param_map = (Map<String, String>) value; //参数map
                break;
        }
    }
}
