/*
 * Request body for fetching speech polling info: a room id and a string map of extra parameters,
 * with decode filling each field from the value tagged with its @FieldId number.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * description:查询直播间发言轮询信息LWP数据结构 VO
 */
public final class GetLiveSpeechNoticeReq implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String roomId;

    @FieldId(2)
    public Map<String, String> paramMap;

    public GetLiveSpeechNoticeReq() {
    }

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88698")) {
            change.ipc$dispatch("88698", new Object[]{this, Integer.valueOf(i), o});
            return;
        }
        // Ids 1 and 2 match the @FieldId values above; any other id is ignored, and a value that
        // is not a String for id 1 or a Map for id 2 throws ClassCastException.
        switch (i) {
            case 1:
                this.roomId = (String) o;
                break;

            case 2:
                this.paramMap = (Map<String, String>) o;
                break;

            default:
                break;
        }
    }
}
