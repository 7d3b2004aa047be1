/*
 * Marshal payload that reports a signal's progress back to the server. Each field carries an IDL
 * FieldId, and decode assigns an incoming value to the field with the matching id.
 */
package com.alibaba.android.rimet.sceneknife.service;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * taskID 和 signal 的 taskId 要一致
 */
public final class CallbackRequest implements Marshal {

    @FieldId(1)
    public String task_id;

    /**
     * 业务类型
     */
    @FieldId(2)
    public String type;


    /**
     * 状态 : receive_ack || execute_ok || execute_fail
     */
    @FieldId(3)
    public String status;

    /**
     * signal收到时间
     */
    @FieldId(4)
    public Long time;

    /**
     * Extra string parameters. SceneKnifeRequestService fills this map only for finish reports,
     * and leaves it null for acknowledgements.
     */
    @FieldId(5)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 5 are ignored. Each case casts directly, so a value of the wrong type
        // throws ClassCastException.
        switch (i) {
            case 1:
                this.task_id = (String) o;
                return;
            case 2:
                this.type = (String) o;
                return;
            case 3:
                this.status = (String) o;
                return;
            case 4:
                this.time = (Long) o;
                return;
            case 5:
                // Raw cast, so the map's key and value types are not checked here.
                this.paramMap = (Map) o;
                return;
            default:
                return;
        }
    }
}
