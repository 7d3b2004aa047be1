/*
 * Declares asynchronous attendance-statistics calls for an org: subscribing to and cancelling
 * message pushes, fetching full statistics and calendar summaries, and paging through node,
 * department and user lists. Every call returns void and reports its result through the typed
 * IdlCallback passed last.
 */
package com.alibaba.android.oa.idl.service;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.AttendanceNodeModel;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.ManageCalSettingModel;
import unnamed.ManagerCalDayModel;
import unnamed.ManagerCalTabModel;
import unnamed.ManagerCalendarModel;

@AppName("DD")
public interface DeptAttendanceStatisticsIService extends IdlService {
    /**
     * Subscribe and cancel take only the org id and both report a Boolean.
     */
    void cancelSubscribeOrgEmpMessagePush(Long orgId, IdlCallback<Boolean> idlCallback);

    void getAttendanceStatisticsFullInfos(Long orgId, Long userId, Long date, Long beginDayTime, IdlCallback<Object> idlCallback);

    /**
     * The list queries page with pageIndex; those ending in attStatus take an extra Boolean
     * filter.
     */
    void getDayAttendanceStatisticsDetails(Long orgId, Long userId, Long type, Integer nodeId, Integer status, Integer pageIndex, Boolean attStatus, IdlCallback<List<OrgNodeItemModel>> idlCallback);

    void getDayAttendanceStatisticsFullInfos(Long orgId, Long date, IdlCallback<Object> idlCallback);

    void getDayManagerCalDetails(Long orgId, Long userId, Long type, String seatId, String date, Integer nodeId, Integer status, Integer pageIndex, Boolean attStatus, IdlCallback<List<OrgNodeItemModel>> idlCallback);

    void getDaySubDeptAttendanceStatistics(Long orgId, Long userId, Long type, Integer nodeId, Integer status, Integer pageIndex, IdlCallback<List<OrgNodeItemModel>> idlCallback);

    void getDaySubDeptManagerCalStatistics(Long orgId, Long userId, Long type, String seatId, String date, Integer nodeId, Integer status, Integer pageIndex, IdlCallback<List<OrgNodeItemModel>> idlCallback);

    void getManageCalSetting(Long orgId, IdlCallback<ManageCalSettingModel> idlCallback);

    void getManageCalendarOrgData(Long orgId, Long userId, IdlCallback<ManagerCalTabModel> idlCallback);

    void getManagerCalDayFullInfos(Long orgId, Long userId, Long organized, IdlCallback<ManagerCalDayModel> idlCallback);

    /**
     * Here seatId and date are Long, whereas the other calendar queries pass them as String.
     */
    void getManagerCalFullInfos(Long orgId, Long userId, Long type, Long seatId, Long date, IdlCallback<ManagerCalendarModel> idlCallback);

    /**
     * This query is bounded by endIndex instead of the pageIndex the other list queries use.
     */
    void getNodesFromDirectDeptOneDay(Long orgId, Long organized, Long type, String seatId, String date, Integer nodeId, Integer status, Integer endIndex, IdlCallback<List<AttendanceNodeModel>> idlCallback);

    void getUserNodesFromCurDeptOneDay(Long orgId, Long userId, Long type, String seatId, String date, Integer nodeId, Integer status, Integer pageIndex, Boolean attStatus, IdlCallback<List<AttendanceNodeModel>> idlCallback);

    void subscribeOrgEmpMessagePush(Long orgId, IdlCallback<Boolean> idlCallback);
}
