package com.alibaba.android.ding.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.UpdateEventsWrapperModel;
import unnamed.UpdateMeetingAttendeeModel;
import unnamed.CheckInQRCodeTimelinessModel;
import unnamed.DeleteMeetingModel;
import unnamed.CheckAttendModel;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * Name:IDLDingMeetingService
 * Description: 钉钉会议服务
 */
@AppName(value = "DD")
public interface IDLDingMeetingService extends LwpService{
    /**
     * 修改会议
     */
    void updateMeeting(UpdateEventsWrapperModel request, Callback2<Void> callback);

    /**
     * 更新会议参会人
     */
    void updateMeetingAttendee(UpdateMeetingAttendeeModel request, Callback2<Void> callback);

    /**
     * 更新会议记录人
     */
    void updateRecorderId(Long dingId, Long recorderId, Callback2<Void> callback);

    /**
     * 更新签到二维码时效
     */
    void updateCheckInQRCodeTimeliness(CheckInQRCodeTimelinessModel request, Callback2<Void> callback);

    /**
     * 检查参会情况
     */
    void checkAttend(CheckAttendModel request, Callback2<List<Long>> callback);

    /**
     * 删除自己的会议
     */
    void deleteSelfMeeting(DeleteMeetingModel request, Callback2<Void> callback);


    /**
     * 设置是否允许非参会人签到
     */
    void setNonParticipantCheckInConfig(Long meetingId, Boolean allowedCheckIn, Callback2<Void> callback);
}
