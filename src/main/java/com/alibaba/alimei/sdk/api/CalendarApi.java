package com.alibaba.alimei.sdk.api;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;

import java.util.List;

import unnamed.ApiCallback;

/**
 * 日历API
 */
public interface CalendarApi {

    /**
     * 未修改
     */
    int MODIFY_UNINITINALIZED = 0;
    /**
     * 单独修改
     */
    int MODIFY_SELECTED = 1;
    /**
     * 修改本次以及未来全部
     */
    int MODIFY_ALL_FOLLOWING = 2;
    /**
     * 修改全部日程
     */
    int MODIFY_ALL = 3;

    /**
     * 单独删除
     */

    int DELETE_SELECTED = 0;
    /**
     * 删除本次以及未来全部
     */

    int DELETE_ALL_FOLLOWING = 1;
    /**
     * 删除全部日程
     */
    int DELETE_ALL = 2;

    /**
     * 开始日历同步
     * @param firstTime 是否第一次同步
     */
    public void startSyncCalendar(boolean firstTime);

    /**
     * ICS格式转换为插入文件
     * @param icsContent
     * @param callback
     */
    public void parseICSContent(String icsContent,ApiCallback<Calendar> callback);
    /**
     * 查询这个account是否存在于本地数据库中
     * @param mailEmail 邮箱账号
     * @return
     */
    public CalendarModel queryMainAccount(String mailEmail);

    /**
     * 查询这个account以及共享的日历账号
     * @param mailEmail 邮箱账号
     * @return
     */
    public List<CalendarModel> queryMainAccountWithShared(String mailEmail);

    /**
     * @param mailEmail    邮箱账号
     * @param contactFirst 是否优先查询同事本地数据
     * @return
     */
    public List<CalendarModel> queryMainAccountWithShared(String mailEmail, boolean contactFirst);

    /**
     * 查询共享的日历账号
     * @param mailEmail 邮箱账号
     * @return
     */
    public List<CalendarModel> querySharedAccount(String mailEmail);

    /**
     * 根据指定的AccountId查询日历账号
     * @param accountId
     * @param callback
     */
    public void queryAccount(long accountId, ApiCallback<CalendarModel> callback);

    /**
     * 根据指定的AccountId查询日历账号
     * @param accountId
     * @param exchange 是否为exchange account
     * @param callback
     */
    public void queryAccount(long accountId, boolean exchange, ApiCallback<CalendarModel> callback);

    /**
     * 更改日历状态
     * @param accountName 服务端账号AccountName
     * @param folderName  文件夹名称
     * @param visible     可见性状态
     * @param sync        同步状态
     * @param calback     接口回调
     */
    public void updateCalendarStatusToServer(String accountName, String folderName,
                                             int visible, int sync, final ApiCallback<Integer> calback);

    /**
     * 更改日历显示状态
     * @param accountList 需要更改的日历列表
     * @param callback
     */
    public void updateCalendarVisible(List<CalendarModel> accountList, ApiCallback<Boolean> callback);

    /**
     * 查询文件夹是否可以修改
     * @param folderId
     * @param accountId
     * @param callback
     */
    public void folderCanModify(String folderId,long accountId, ApiCallback<Boolean> callback);

    /**
     * 查询多个文件夹是否可以修改
     * @param folderIds
     * @param callback
     */
    public void folderCanModify(List<String> folderIds, ApiCallback<List<Boolean>> callback);

    /**
     * 加载一个日程
     * @param accountId  账号ID
     * @param calendarId 日历id
     * @param id         事件id
     * @param callback 通知结果
     */
    public void loadEventDetail(long accountId, long calendarId, long id, ApiCallback<EventDetailModel> callback);

    /**
     * 加载一条指定的日历日程事件
     * @param accountId 账号id,指定的数据库账号id
     * @param calendarId 日历id,在指定account中的id
     * @param id 事件id,指定需要加载的事件的id
     * @param recurrence 是否加载事件的复发实例
     * @param callback 通知结果
     */
    public void loadEventDetail(long accountId, long calendarId, long id, boolean recurrence, ApiCallback<EventDetailModel> callback);

    /**
     * 添加指定的日历事件
     * @param event Event参数,包含需要添加事件的所有数据
     * @param callback 事件添加结果的通知回调
     */
    public void addEvent(EventDetailModel event, ApiCallback<Void> callback);

    /**
     * 添加指定的事件
     * @param calendarId 日历id
     * @param event 事件参数,包含需要添加事件的所有数据
     * @param callback  事件添加结果的通知回调
     */
    public void addEvent(String calendarId, EventDetailModel event, ApiCallback<Void> callback);

    /**
     * 添加事件到指定账号日程
     * @param accountId  账号id,指定的数据库账号id
     * @param event      事件参数,包含需要添加事件的所有数据
     * @param syncServer 是否同步到服务器：true,同步到服务器;false,不需要同步到服务器
     * @param callback
     */
    public void addEvent(long accountId, EventDetailModel event, boolean syncServer, ApiCallback<Void> callback);

    /**
     * 添加指定的邮件提醒日历
     * @param event event参数,包含提醒日历所需要的所有数据
     * @param callback
     */
    public void addMailReminder(EventDetailModel event, ApiCallback<Long> callback);

    /**
     * 添加事件到指定账号日程
     * @param accountId  账号id,指定的数据库账号id
     * @param event      事件参数,包含需要添加事件的所有数据
     * @param callback
     */
    public void addEvent(long accountId, EventDetailModel event, ApiCallback<Void> callback);

    /**
     * 更新指定的日历事件
     * @param oldEvent   事件参数，原有的事件
     * @param event 事件参数，包含需要修改事件的所有数据
     * @param updateType 修改类型,参照MODIFY_SELECTED、MODIFY_ALL_FOLLOWING、MODIFY_ALL
     * @param callback  事件修改结果的通知回调
     */
    public void updateEvent(EventDetailModel oldEvent, EventDetailModel event, int updateType, ApiCallback<Void> callback);

    /**
     * 更新指定的日历事件
     * @param oldEvent   事件参数，原有的事件
     * @param event      事件参数，用于更新的事件
     * @param updateType 修改类型,参照MODIFY_SELECTED、MODIFY_ALL_FOLLOWING、MODIFY_ALL
     * @param syncServer 是否同步日程
     * @param callback   事件修改结果的通知回调
     */
    public void updateEvent(EventDetailModel oldEvent, EventDetailModel event, int updateType, boolean syncServer, ApiCallback<Void> callback);

    /**
     * 更新指定的提醒日程
     * @param event event参数,包含提醒日历所需要的所有数据
     * @param callback
     */
    public void updateMailReminder(EventDetailModel event, ApiCallback<Integer> callback);

    /**
     * 删除指定的日历事件
     * @param eventId       事件id
     * @param callback      事件删除结果的通知回调
     */
    public void deleteEvent(long eventId, ApiCallback<Integer> callback);

    /**
     * 删除指定的日历事件
     * @param eventId       事件id
     * @param isRecurrence  是否为重复性事件
     * @param callback      事件删除结果的通知回调
     */

    public void deleteEvent(long eventId, boolean isRecurrence, ApiCallback<Integer> callback);

    /***
     * 删除指定的全部或者部分日程
     * @param accountId       账号id
     * @param calendarId      日历id
     * @param eventId         事件id
     * @param deleteEventType 本次事件按需求来  实例：
     *                        deleteEventType == 0 表示只删除本次事件
     *                        deleteEventType == 1 表示删除本次以及未来事件
     *                        deleteEventType == 2 表示全部删除事件
     * @param callback
     */
    public void deleteEvent(long accountId, long calendarId, long eventId, int deleteEventType, ApiCallback<Void> callback);

    /**
     * 根据EventDetailModel类删除相关日历事件
     * @param event
     * @param deleteEventType 本次事件按需求来  实例：
     *                        deleteEventType == DELETE_SELECTED 表示只删除本次事件
     *                        deleteEventType == DELETE_ALL_FOLLOWING 表示删除本次以及未来事件
     *                        deleteEventType == DELETE_ALL 表示全部删除事件
     * @param callback
     */
    public void deleteEvent(EventDetailModel event, int deleteEventType, ApiCallback<Void> callback);

    /**
     * 删除指定的提醒日历
     * @param eventId  删除的event id
     * @param callback
     */
    public void deleteMailReminder(long eventId, ApiCallback<Integer> callback);

    /**
     * 删除指定的提醒日历
     * @param event
     * @param callback
     */
    public void deleteMailReminder(EventDetailModel event, ApiCallback<Integer> callback);

    /**
     * 删除指定日历事件
     * @param accountId       账号id
     * @param calendarId      日历id
     * @param eventId         事件id
     * @param accountType     账号类型标志
     * @param deleteEventType 删除类型,参照DELETE_SELECTED、DELETE_ALL_FOLLOWING、DELETE_ALL
     * @param callback        事件删除结果的通知回调
     */
    public void deleteEvent(long accountId, long calendarId, long eventId, boolean accountType, int deleteEventType, ApiCallback<Void> callback);

    /***
     * 查询今天的日程
     * @param showParticipated 是否显示已参与的日程
     * @param callback 查询结果的通知回调
     */
    public void queryToadyEvents(boolean showParticipated, ApiCallback<List<EventInstanceModel>> callback);

    /**
     * 加载所有指定的时间日历
     * @param firstDay               输入的查询参数
     * @param lastDay                输入的查询参数,格式同firstDay
     * @param callback  获取查询结果
     */
    public void queryAllLocalEvents(int firstDay, int lastDay, ApiCallback<List<EventInstanceModel>> callback);

    /**
     * 加载所有指定的时间日历
     * @param firstDay                输入的查询参数
     * @param lastDay                 输入的查询参数,格式同firstDay
     * @param includeVirtual          是否包含虚拟的
     * @param callback  获取查询的结果
     */
    public void queryAllLocalEvents(int firstDay, int lastDay, boolean includeVirtual, ApiCallback<List<EventInstanceModel>> callback);

    /**
     * 加载所有指定的时间日历
     * @param firstDay                输入的查询参数
     * @param lastDay                 输入的查询参数,格式同firstDay
     * @param includeVirtual          是否包含虚拟的
     * @param addRecurrence           是否包含循环的
     * @param callback  获取查询的结果
     */
    public void queryAllLocalEvents(int firstDay, int lastDay, boolean includeVirtual, boolean addRecurrence, ApiCallback<List<EventInstanceModel>> callback);

    /**
     * 更新日历事件参与状态
     * @param eventId          事件id
     * @param partStat         参与状态
     * @param callback     更新状态的通知回调
     */
    public void updateAttendeeStatus(long eventId, int partStat, ApiCallback<Void> callback);

    /**
     * 修改日历事件参与状态，是否同步
     * @param eventId          事件id
     * @param partStat         参与状态
     * @param needToSync       是否需要同步服务器的状态
     * @param callback         更新状态的通知回调
     */

    public void updateAttendeeStatus(long eventId, int partStat, boolean needToSync, ApiCallback<Void> callback);

    /**
     * 修改事件提醒时间
     * @param eventId  事件id
     * @param alarm    闹钟时间
     * @param callback
     */
    public void updateReminder(long eventId, int alarm, ApiCallback<Void> callback);

    /**
     * 修改事件提醒时间
     * @param eventId  事件id
     * @param alarm    闹钟时间
     * @param needSync 是否需要同步
     * @param callback
     */
    public void updateReminder(long eventId, int alarm, boolean needSync, ApiCallback<Void> callback);

    /***
     * 当给定的日历不存在时创建日历
     * @param folderName
     */
    public void createCalendarIfNotExist(final String folderName);
    /**
     * 判断当前会议邀请的参与者是不是组织者本人
     * @param accountId 账号ID
     * @param eventId   事件ID
     * @param callback  True  当前的参与者是组织者
     *                  False 当前参与者不是组织者
     */
    public void isOrganizer(long accountId, String eventId, ApiCallback<Boolean> callback);

    // =======System Calendar related API========

    /***
     * 设置闹钟提醒
     */
    void scheduleAlarm();

    /***
     * 取消闹钟提醒
     */
    void cancelAlarm();

    /***
     * 强制加载本地新的提醒
     */
    void updateEvents();

    /**
     * 获得邮件提醒时间
     * @param mailReminderEvent 提醒日历
     * @param callback
     */
    public void obtainMailReminderTime(EventDetailModel mailReminderEvent, ApiCallback<Events> callback);
    /**
     * 通知重新加载日历数据
     */
    void notifyReload();

}
