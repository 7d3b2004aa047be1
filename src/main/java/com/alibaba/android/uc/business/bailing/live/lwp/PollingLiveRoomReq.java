/*
 * Request body for pollingLiveRoom whose four fields are tagged with ids 1 to 4; decode restores
 * each field from its id and value during unmarshalling.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class PollingLiveRoomReq implements Marshal {

    /**
     * 直播间Id
     */
    @FieldId(1)
    public String roomId;

    /**
     * 方法
     */
    @FieldId(2)
    public String method;

    /**
     * 场景类型
     */
    @FieldId(3)
    public Integer scene;

    /**
     * 参数map
     */
    @FieldId(4)
    public Map<String, String> paramMap;

    @Override
    public void decode(int field, Object value) {
        // Unknown ids match no case and are ignored. Each cast assumes the value already has the
        // field's type, so a mismatched value throws ClassCastException; the map cast is
        // unchecked.
        switch (field) {

            case 1:
                this.roomId = (String) value;
                break;
            case 2:
                this.method = (String) value;
                break;
            case 3:
                this.scene = (Integer) value;
                break;
            case 4:
                this.paramMap = (Map<String, String>) value;
                break;
        }
    }
}
