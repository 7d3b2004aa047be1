/*
 * Holds the reply to a batch pull of video conference members: a result code, a failure cause, the
 * member list and a response time. Each field is filled separately when decode is called with its
 * @FieldId number, and any field that is never delivered stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * @Description 批量拉取视频会议参会人员列表结果model
 */
public class MultiVideoConferenceMembersResultModel implements Marshal {
    /**
     * Static hook that each method checks on entry, before doing any work of its own.
     */
    private static transient IpChange $ipChange;

    /**
     * 调用结果返回code
     */
    @FieldId(1)
    public Integer code;

    /**
     * 调用失败时对应的原因cause
     */
    @FieldId(2)
    public String cause;

    /**
     * 参会者列表
     */
    @FieldId(3)
    public List<MultiVideoConferenceMemberInfoModel> userList;

    /**
     * 返回时间
     */
    @FieldId(4)
    public Long responseTime;

    @Override
    public void decode(int seq, Object value) {
        IpChange ipChange = $ipChange;
        // When the runtime reports that the hook handles this key, the whole call is handed to it
        // and no field is set here.
        if (AndroidInstantRuntime.support(ipChange, "60659")) {
            ipChange.ipc$dispatch("60659", new Object[]{this, seq, value});
            return;
        }
        switch (seq) {
            case 1:
                code = (Integer) value;
                return;
            case 2:
                cause = (String) value;
                return;
            case 3:
                // The raw List cast does not check element types, so a wrong element type surfaces
                // only when an element is read.
                userList = (List) value;
                return;
            case 4:
                responseTime = (Long) value;
                return;
            default:
                return;
        }
    }
}
