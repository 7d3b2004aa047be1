/*
 * Covers attendance location work: uploading a live location, checking in at a location, listing
 * schedules for given days in two shapes, checking a schedule result and confirming an auto check
 * record. checkIn and listFastCheckSchedule carry @AntRpcCache. The V2 listing returns typed
 * FastCheckSchedule entries instead of plain Objects.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.AutoCheckConfirmRequest;
import unnamed.CheckInRequest;
import unnamed.LocResult;
import unnamed.FastCheckSchedule;
import unnamed.UploadLocRequest;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OAUploadIService extends IdlService {

    /**
     *  实时上传地址
     */
    public void uploadLoc(UploadLocRequest request, IdlCallback<Void> callback);

    /**
     *  考勤打卡地址
     */
    @AntRpcCache
    public void checkIn(CheckInRequest request, IdlCallback<LocResult> callback);

    /**
     *  列出一段时间排班详情
     */
    @AntRpcCache
    public void listFastCheckSchedule(List<String> checkDayList, IdlCallback<List<Object>> callback);

    /**
     * 列出某段时间固定的排班安排信息
     *
     */
    public void listFastCheckScheduleV2(List<String> checkDayList, IdlCallback<List<FastCheckSchedule>> callback);

    /**
     * Returns a Boolean for the given userId and scheduleId.
     */
    public void scheduleResultCheck(String userId,Long scheduleId,IdlCallback<Boolean> callback);

    /**
     * 自动考勤: 确认记录是否正确
     */
    public void autoCheckConfirm(AutoCheckConfirmRequest autoCheckConfirmRequest,IdlCallback<Void> callback);

}
