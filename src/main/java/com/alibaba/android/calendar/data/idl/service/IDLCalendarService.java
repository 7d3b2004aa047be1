/*
 * Declares the remote calendar operations: creating, updating and deleting entries and their
 * alarms, fetching calendar lists through several query shapes, reporting, folders and sharing. No
 * method returns a value; each hands its result to the Callback2 it receives, typed Void where
 * only completion is reported.
 */
package com.alibaba.android.calendar.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.AlarmModel;
import unnamed.CalendarCreateRequest;
import unnamed.CalendarListResult;
import unnamed.NewestCalendarResult;
import unnamed.ReportConfig;
import unnamed.ReportDataModel;
import unnamed.NewestCalendarQuery;
import unnamed.NonRepeatCalendarQuery;
import unnamed.RepeatCalendarQuery;
import unnamed.CalendarVersionQuery;
import unnamed.CalendarCreateResult;
import unnamed.CalendarSharersModel;
import unnamed.CalendarUpdateRequest;
import unnamed.FolderModel;
import unnamed.ShareReceiverModel;
import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 新日历idl接口
 *
 */
@AppName("DD")
public interface IDLCalendarService extends IdlService {
    void deleteCalendar(Long calendarId, Callback2<Void> callback);

    void updateExceptionDate(Long calendarId, Long exceptionDate, Long originalStartTime,
                             Callback2<Void> callback);

    void create(CalendarCreateRequest calendarCreateRequest, Callback2<CalendarCreateResult> callback);

    void update(CalendarUpdateRequest updateRequest, Callback2<Void> callback);

    void updateAlert(Long calendarId, Long eventId, List<AlarmModel> alerts, Callback2<Void> callback);

    void showCalendarEntry(Long calendarId, Callback2<Boolean> callback);

    void getReportConfig(Callback2<ReportConfig> callback);

    void uploadReportData(List<ReportDataModel> datas, Callback2<Void> callback);

    /**
     * Of the four list queries, only this one yields a NewestCalendarResult; the version, repeat
     * and non-repeat queries all yield a CalendarListResult.
     */
    void listCalendarNewestByNewestModel(NewestCalendarQuery query,
                                         Callback2<NewestCalendarResult> callback);

    void listCalendarByVersionModel(CalendarVersionQuery query,
                                    Callback2<CalendarListResult> callback);

    void listRepeatCalendarByRepeatModel(RepeatCalendarQuery query,
                                         Callback2<CalendarListResult> callback);

    void listNonRepeatCalendarByNonRepeatModel(NonRepeatCalendarQuery query,
                                               Callback2<CalendarListResult> callback);

    void listMyFolders(Callback2<List<FolderModel>> callback);

    /**
     * Creating sharers reports an Integer result, whereas the update and delete share calls report
     * only completion.
     */
    void createCalendarSharers(CalendarSharersModel sharers, Callback2<Integer> callback);

    void updateCalendarShare(CalendarSharersModel sharers, Callback2<Void> callback);

    void deleteCalendarShare(CalendarSharersModel sharers, Callback2<Void> callback);

    /**
     * Here the calendar id is a String, unlike the Long ids taken elsewhere in this interface, so
     * a numeric id has to be turned into text first.
     */
    void listShareReceivers(String calendarId, Callback2<List<ShareReceiverModel>> callback);
}
