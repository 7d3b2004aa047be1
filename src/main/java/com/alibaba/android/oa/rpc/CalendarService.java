/*
 * Declares the asynchronous calls for manager calendar data. Each method returns nothing and
 * delivers its result through the DataCallback passed last. Results arrive as the converted
 * calendar objects, as raw OrgNodeModel lists, as a ManagerCalSettingModel, or as Void for the
 * subscribe and cancel calls.
 */
package com.alibaba.android.oa.rpc;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.oa.model.calendar.ManagerCalTabObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarDayObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarObject;

import java.util.List;

import unnamed.DataCallback;
import unnamed.OrgNodeModel;
import unnamed.ManagerCalSettingModel;

public interface CalendarService {

    /**
     * Unlike the day-only variant below, this call also takes cursor, count and a purgeCache flag,
     * and it returns the whole ManagerCalendarObject rather than a single day.
     */
    void getManagerCalFullInfos(long orgId, long uid, long dayInMilliSeconds, long cursor, long count,
                                boolean purgeCache, DataCallback<ManagerCalendarObject> callback);

    void getManagerCalDayFullInfos(long orgId, long uid, long dayInMilliSeconds, DataCallback<ManagerCalendarDayObject> callback);

    void getManagerCalendarPersonalData(long orgId, DataCallback<ManagerCalendarDayObject> callback);

    void getManagerCalendarOrgData(long orgId, long dayInMilliSeconds, boolean purgeCache, DataCallback<ManagerCalTabObject> callback);

    /**
     * This call pages by an offset plus a cursor and count. The next call is instead scoped by
     * deptId and adds a hiredData flag.
     */
    void getNodesFromDirectDeptOneDay(long orgId, long dayInMilliSeconds, long offset, String order, String keyword, int status, int cursor, int count, DataCallback<List<OrgNodeModel>> callback);

    void getUserNodesFromCurDeptOneDay(long orgId, long dayInMilliSeconds, long deptId, String order, String keyword, int status, int cursor, int count, boolean hiredData, DataCallback<List<OrgNodeModel>> callback);

    void getOrgEmpManagerCalSetting(long orgId, DataCallback<ManagerCalSettingModel> callback);


    void subscribeOrgEmpMessagePush(long orgId, DataCallback<Void> callback);

    void cancelSubscribeOrgEmpMessagePush(long orgId, DataCallback<Void> callback);

    /**
     * Both deprecated calls page with offset and count and return OrgNodeItemObject lists rather
     * than OrgNodeModel lists.
     */
    @Deprecated
    void getDayManagerCalDetails(long orgId, long deptId, long dayInMilliSeconds, String order, String keyWord, int status, int offset, int count, DataCallback<List<OrgNodeItemObject>> callback);

    @Deprecated
    void getDaySubDeptManagerCalStatistics(long orgId, long parentDeptId, long dayInMilliSeconds, String order, String keyWord, int status, int offset, int count, DataCallback<List<OrgNodeItemObject>> callback);
}
