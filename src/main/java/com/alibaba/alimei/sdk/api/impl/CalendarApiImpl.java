/*
 * Exposes calendar operations for one mail account by routing each call to the local calendar
 * datasource or, when an isSystem or needSysCal flag asks for it, to the device system calendar
 * datasource. Most calls wrap their work in a runnable whose handleExecuteResult fills an
 * ApiResult, and hand it with the caller's callback to executeInAnAsyncTask. Writes to local
 * calendars follow a fixed order: change the datasource, post a "basic_UpdateAddCalendar" event
 * through the account event center, then run an UpdateCalendarCommand for the account this object
 * was built with. Writes to the system calendar post the same event but start no upload command.
 * Short overloads fill in default flags and forward to the longest form.
 */
package com.alibaba.alimei.sdk.api.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.AccountCheckRunnable;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.ApiResultRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.CalendarParseICSResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.api.CalendarApi;
import com.alibaba.alimei.sdk.datasource.CalendarDatasource;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.SysCalendarDatasource;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.model.EventDetailModel;
import com.alibaba.alimei.sdk.model.EventInstanceModel;
import com.alibaba.alimei.sdk.model.calendar.CalendarModel;
import com.alibaba.alimei.sdk.task.cmmd.SyncCalendarCommand;
import com.alibaba.alimei.sdk.task.update.command.UpdateCalendarCommand;
import com.alibaba.alimei.sdk.task.update.command.UpdateCalendarStatusCommand;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.CalendarAlarmManager;
import unnamed.CalendarAlarmManagerHolder;
import unnamed.CalendarHelper;
import unnamed.EmailLogger;
import unnamed.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;

/**
 * Implements CalendarApi on AbsApiImpl; the account name given to the base constructor is what
 * getAccountName() returns to every runnable, upload command and query here.
 */
public class CalendarApiImpl extends AbsApiImpl implements CalendarApi {

    /**
     * Passes the fixed string "CalendarApiImpl" to the base constructor, where the package-private
     * constructor below passes a real account name.
     */
    public CalendarApiImpl() {
        super("CalendarApiImpl");
    }

    CalendarApiImpl(String currentAccountName) {
        super(currentAccountName);
    }

    /**
     * Creates the account's main calendar only when the datasource has none; an empty name returns
     * at once, and an account unknown to AccountManager also leaves nothing created.
     */
    @Override
    public void createCalendarIfNotExist(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
        Calendars calendars = datasource.queryMainAccount(accountName);
        if (null == calendars) {
            // The account model is needed only for its nickName, which becomes the new calendar's
            // display name; when the main calendar already exists this lookup never runs.
            UserAccountModel accountModel = AccountManager.getInstance().getAccount(accountName);
            if (null != accountModel) {
                CalendarHelper.createCalendar(accountName, accountModel.nickName);
            }
        }
    }

    /**
     * Builds and runs the sync command on the calling thread rather than through
     * executeInAnAsyncTask; fullForceSync is passed through unchanged.
     */
    @Override
    public void startSyncCalendar(boolean fullForceSync) {
        SyncCalendarCommand cmmd = new SyncCalendarCommand(getAccountName(), fullForceSync);
        cmmd.executeCommand();
    }

    /**
     * Defaults isSystem to false, so the lookup goes to the app's own calendar table.
     */
    @Override
    public void queryAccount(final long calId, ApiCallback<CalendarModel> callback) {
        queryAccount(calId, false, callback);
    }

    /**
     * The system datasource already returns a CalendarModel, while the local path returns a
     * Calendars row that buildCalendarModel converts; a missing local row gives a null result
     * rather than an error.
     */
    @Override
    public void queryAccount(final long calId, final boolean isSystem, ApiCallback<CalendarModel> callback) {
        AccountCheckRunnable<CalendarModel> runnable = new AccountCheckRunnable<CalendarModel>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarModel calModel = null;
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    calModel = sysDatasource.querySystemCalendar(calId);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    Calendars calendar = datasource.queryAccount(calId);
                    calModel = buildCalendarModel(calendar);
                }
                apiResult.result = calModel;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults needSysCal to false, so only the account's own and shared calendars are returned.
     */
    @Override
    public List<CalendarModel> queryMainAccountWithShared(String accountName) {
        return queryMainAccountWithShared(accountName, false);
    }

    /**
     * Always returns a non-null list, possibly empty; local calendars come first, followed by
     * system calendars when needSysCal is true, and no sorting or de-duplication is done here.
     */
    @Override
    public List<CalendarModel> queryMainAccountWithShared(String accountName, boolean needSysCal) {
        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
        List<Calendars> calendarList = datasource.queryMainAccountWithShared(accountName);
        ArrayList<CalendarModel> calList = new ArrayList<CalendarModel>();
        // A null or empty query result simply adds nothing, so callers never have to check for
        // null.
        if (null != calendarList && calendarList.size() > 0) {
            calList.addAll(buildCalendarModelList(calendarList));
        }

        // 添加系统日历
        if (needSysCal) {
            SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
            List<CalendarModel> sysCalList = sysDatasource.querySystemCalendar();
            if (null != sysCalList && sysCalList.size() > 0) {
                calList.addAll(sysCalList);
            }
        }
        return calList;
    }

    /**
     * Returns null when the account has no main calendar row, because buildCalendarModel maps a
     * null row to null.
     */
    @Override
    public CalendarModel queryMainAccount(String accountName) {
        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
        Calendars calendars = datasource.queryMainAccount(accountName);
        return buildCalendarModel(calendars);
    }

    /**
     * Unlike queryMainAccount this never returns null; a null or empty query result becomes an
     * empty list through buildCalendarModelList.
     */
    @Override
    public List<CalendarModel> querySharedAccount(String accountName) {
        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
        List<Calendars> calendarList = datasource.querySharedAccount(accountName);
        return buildCalendarModelList(calendarList);
    }

    /**
     * Converts rows one by one and drops any that convert to null, so the output can be shorter
     * than the input; for a null or empty input it returns a new empty list with capacity zero.
     */
    private List<CalendarModel> buildCalendarModelList(List<Calendars> list) {
        List<CalendarModel> modelList;
        if (null == list || list.size() <= 0) {
            modelList = new ArrayList<CalendarModel>(0);
        } else {
            modelList = new ArrayList<CalendarModel>(list.size());
            for (Calendars cal : list) {
                CalendarModel model = buildCalendarModel(cal);
                if (null != model) {
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }

    /**
     * Maps one database row to the model the UI uses; isSystem is always false here because only
     * local rows pass through this method.
     */
    private CalendarModel buildCalendarModel(Calendars calendars) {
        CalendarModel model = null;
        if (null != calendars) {
            model = new CalendarModel();
            model.id = calendars._id;
            model.accountName = calendars.account_name;
            // Only a stored value of exactly 1 counts as visible; 0 or any other value gives
            // false.
            model.visible = 1 == calendars.visible;
            model.displayName = calendars.calendar_displayName;
            model.isSystem = false;
            // A positive parentId marks a calendar shared into this account; a parentId of 0 or
            // less marks the account's own calendar.
            model.sharedAccount = calendars.parentId > 0;
            // writable from access level 500 upwards
            model.canWrite = calendars.calendar_access_level >= 500;
        }
        return model;
    }


    /**
     * Unlike most short overloads in this class, this one defaults needSysCal to true, so device
     * calendar events are included unless the caller opts out.
     */
    @Override
    public void queryAllLocalEvents(final int startJulianDay, final int nums, ApiCallback<List<EventInstanceModel>> callback) {
        queryAllLocalEvents(startJulianDay, nums, true, callback);
    }

    /**
     * Defaults needSharedAccount to true, so events from shared calendars are included.
     */
    @Override
    public void queryAllLocalEvents(final int startJulianDay, final int nums, final boolean needSysCal, ApiCallback<List<EventInstanceModel>> callback) {
        queryAllLocalEvents(startJulianDay, nums, needSysCal, true, callback);
    }

    /**
     * Reads nums days of instances starting at startJulianDay; the result list holds the account's
     * local instances first, then system instances when needSysCal is set, with no merging or
     * re-sorting between the two sources.
     */
    @Override
    public void queryAllLocalEvents(final int startJulianDay, final int nums, final boolean needSysCal, final boolean needSharedAccount, ApiCallback<List<EventInstanceModel>> callback) {
        AccountCheckRunnable<List<EventInstanceModel>> runnable = new AccountCheckRunnable<List<EventInstanceModel>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                ArrayList<EventInstanceModel> result = new ArrayList<EventInstanceModel>();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                // The account name comes from this API object, not from the account handed to the
                // runnable, so the query always targets the account this instance was built for.
                List<EventInstanceModel> data = datasource.queryAllLocalEvents(CalendarApiImpl.this.getAccountName(), startJulianDay, nums, needSharedAccount);
                if (null != data) {
                    result.addAll(data);
                }
                // 添加系统日历
                if (needSysCal) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    List<EventInstanceModel> sysData = sysDatasource.querySystemEvents(startJulianDay, nums);
                    if (null != sysData) {
                        result.addAll(sysData);
                    }
                }
                apiResult.result = result;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults isSystem to false, loading the detail from the local datasource.
     */
    @Override
    public void loadEventDetail(final long eventId, final long startMillis, final long endMillis, ApiCallback<EventDetailModel> callback) {
        loadEventDetail(eventId, startMillis, endMillis, false, callback);
    }

    /**
     * Uses a plain ApiResultRunnable instead of AccountCheckRunnable, so no account model is
     * supplied and the method builds and returns its own ApiResult holding the loaded detail,
     * which may be null.
     */
    @Override
    public void loadEventDetail(final long eventId, final long startMillis, final long endMillis, final boolean isSystem,
                                ApiCallback<EventDetailModel> callback) {
        ApiResultRunnable<EventDetailModel> runnable = new ApiResultRunnable<EventDetailModel>() {
            @Override
            public ApiResult execute() {
                EventDetailModel detailModel = null;
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    detailModel = sysDatasource.loadEventDetail(eventId, startMillis, endMillis);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    detailModel = datasource.loadEventDetail(eventId, startMillis, endMillis);
                }
                ApiResult ar = new ApiResult();
                ar.result = detailModel;
                return ar;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Stores the event under the name of the account passed to the runnable, notifies listeners,
     * then starts the upload command so the server receives the new event.
     */
    @Override
    public void addEvent(final EventDetailModel model, ApiCallback<java.lang.Void> callback) {
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                datasource.addEvent(account.accountName, model);
                // Posting happens after the datasource write so listeners that reload see the new
                // event; the upload starts after listeners are told.
                eventCenter.post(message);
                executeUpload();
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Stores the event under the given accountName, while the posted event and the upload command
     * both use this object's account; the two can differ.
     */
    @Override
    public void addEvent(final String accountName, final EventDetailModel detailModel, ApiCallback<java.lang.Void> callback) {
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                datasource.addEvent(accountName, detailModel);
                eventCenter.post(message);
                executeUpload();
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }


    /**
     * Defaults isSystem to false, so the event goes to the local calendar and is uploaded.
     */
    @Override
    public void addEvent(final long calendarId, final EventDetailModel detailModel, ApiCallback<java.lang.Void> callback) {
        addEvent(calendarId, detailModel, false, callback);
    }

    /**
     * System calendar writes skip executeUpload since they live only in the device calendar; the
     * reload event is posted in both branches.
     */
    @Override
    public void addEvent(final long calendarId, final EventDetailModel detailModel, final boolean isSystem,
                         ApiCallback<java.lang.Void> callback) {
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    sysDatasource.addEvent(calendarId, detailModel);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.addEvent(calendarId, detailModel);
                    executeUpload();
                }

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults isSystem to false, so the change is stored locally and then uploaded.
     */
    @Override
    public void updateEvent(final EventDetailModel currentModel, final EventDetailModel originalModel, final int modifyWhich, ApiCallback<java.lang.Void> callback) {
        updateEvent(currentModel, originalModel, modifyWhich, false, callback);
    }

    /**
     * modifyWhich and originalModel are passed untouched to the datasource, which decides how a
     * change to a repeating event is applied.
     */
    @Override
    public void updateEvent(final EventDetailModel currentModel, final EventDetailModel originalModel, final int modifyWhich,
                            final boolean isSystem, ApiCallback<java.lang.Void> callback) {
        // A null current model returns before any runnable is scheduled, so the callback is never
        // invoked.
        if (null == currentModel) {
            return;
        }
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    sysDatasource.updateEvent(currentModel, originalModel, modifyWhich);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.updateEvent(currentModel, originalModel, modifyWhich);
                    executeUpload();
                }

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults isSystem to false, so the result count comes from the local datasource.
     */
    @Override
    public void deleteEvent(final long eventId, ApiCallback<Integer> callback) {
        deleteEvent(eventId, false, callback);
    }

    /**
     * Only the local branch fills apiResult.result with the datasource's returned count; a system
     * delete leaves the result unset.
     */
    @Override
    public void deleteEvent(final long eventId, final boolean isSystem, ApiCallback<Integer> callback) {
        AccountCheckRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                if (isSystem) {
                    SysCalendarDatasource sysDatasourc = DatasourceCenter.getSysCalendarDatasource();
                    sysDatasourc.deleteEvent(eventId);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    int result = datasource.deleteEvent(eventId);
                    apiResult.result = result;
                    executeUpload();
                }

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Has no system branch: the model is always removed from the local datasource, listeners are
     * told, and the upload runs; a null model returns without touching the callback.
     */
    @Override
    public void deleteEvent(final EventDetailModel model, final int deleteWhich, ApiCallback<java.lang.Void> callback) {
        if (null == model) {
            return;
        }
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                datasource.deleteEvent(model, deleteWhich);
                eventCenter.post(message);
                executeUpload();
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults isSystem to false, forwarding the time range and deleteWhich to the full form.
     */
    @Override
    public void deleteEvent(final long eventId, final long startMillis, final long endMillis, final int deleteWhich, ApiCallback<java.lang.Void> callback) {
        deleteEvent(eventId, startMillis, endMillis, false, deleteWhich, callback);
    }

    /**
     * Only positive event ids schedule work; an id of 0 or below returns at once and the callback
     * is never invoked.
     */
    @Override
    public void deleteEvent(final long eventId, final long startMillis, final long endMillis,
                            final boolean isSystem, final int deleteWhich, ApiCallback<java.lang.Void> callback) {
        if (eventId > 0L) {
            AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
                @Override
                public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                    if (isSystem) {
                        SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                        sysDatasource.deleteEvent(eventId, startMillis, endMillis, deleteWhich);
                    } else {
                        CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                        // The local datasource deletes by model, so the event is first loaded for
                        // the given time range and the loaded model is passed on together with
                        // deleteWhich.
                        EventDetailModel model = datasource.loadEventDetail(eventId, startMillis, endMillis);
                        datasource.deleteEvent(model, deleteWhich);
                        executeUpload();
                    }

                    EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                    EventCenter eventCenter = AccountManager.getEventCenter();
                    eventCenter.post(message);
                }
            };
            executeInAnAsyncTask(runnable, callback);
        }
    }

    /**
     * Defaults isSystem to false, so the reminder change is stored locally and uploaded.
     */
    @Override
    public void updateReminder(final long eventId, final int minute, ApiCallback<java.lang.Void> callback) {
        updateReminder(eventId, minute, false, callback);
    }

    @Override
    public void updateReminder(final long eventId, final int minutes, final boolean isSystem, ApiCallback<java.lang.Void> callback) {
        // Only -1 is turned away here; any other id, including other negative values, is passed on
        // to the datasource.
        if (-1L == eventId) {
            return;
        }
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    sysDatasource.updateReminder(eventId, minutes);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.updateReminder(eventId, minutes);
                    executeUpload();
                }

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Defaults isSystem to false, so the new status is stored locally and uploaded.
     */
    @Override
    public void updateAttendeeStatus(final long attendeeId, final int status, ApiCallback<java.lang.Void> callback) {
        updateAttendeeStatus(attendeeId, status, false, callback);
    }

    @Override
    public void updateAttendeeStatus(final long attendeeId, final int status, final boolean isSystem,
                                     ApiCallback<java.lang.Void> callback) {
        // As with reminders, only the value -1 is turned away; other ids reach the datasource.
        if (-1L == attendeeId) {
            return;
        }
        AccountCheckRunnable<java.lang.Void> runnable = new AccountCheckRunnable<java.lang.Void>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                if (isSystem) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    sysDatasource.updateAttendeeStatus(attendeeId, status);
                } else {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.updateAttendeeStatus(attendeeId, status);
                    executeUpload();
                }

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Pushes local calendar changes for this object's account, whichever account the calling
     * runnable was given, so local writes upload under getAccountName().
     */
    private void executeUpload() {
        String accountName = getAccountName();
        UpdateCalendarCommand cmmd = new UpdateCalendarCommand(accountName);
        cmmd.executeCommand();
    }

    /**
     * Unlike event writes, mail reminder changes post the reload event but start no upload
     * command; the result is the id returned by the datasource.
     */
    @Override
    public void addMailReminder(final EventDetailModel detailModel, ApiCallback<Long> callback) {
        AccountCheckRunnable<Long> runnable = new AccountCheckRunnable<Long>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                long id = datasource.addMailReminder(detailModel);
                apiResult.result = id;
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Returns the datasource's count for removing the reminder tied to this event model, then
     * notifies listeners; no upload follows.
     */
    @Override
    public void deleteMailReminder(final EventDetailModel model, ApiCallback<Integer> callback) {
        AccountCheckRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                int result = datasource.deleteMailReminder(model);
                apiResult.result = result;
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Same flow as the model-based removal, but the datasource selects reminders by the given id
     * value.
     */
    @Override
    public void deleteMailReminder(final long accountId, ApiCallback<Integer> callback) {
        AccountCheckRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                int result = datasource.deleteMailReminder(accountId);
                apiResult.result = result;
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Returns the datasource's count for the updated reminder and posts the reload event; no
     * upload command runs.
     */
    @Override
    public void updateMailReminder(final EventDetailModel model, ApiCallback<Integer> callback) {
        AccountCheckRunnable<Integer> runnable = new AccountCheckRunnable<Integer>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                int result = datasource.updateMailReminder(model);
                apiResult.result = result;
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Read-only: no event is posted, and the result is whatever Events row the datasource returns
     * for the model.
     */
    @Override
    public void obtainMailReminderTime(final EventDetailModel model, ApiCallback<Events> callback) {
        AccountCheckRunnable<Events> runnable = new AccountCheckRunnable<Events>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                Events event = datasource.obtainMailReminderTime(model);
                apiResult.result = event;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Runs the status command directly on the calling thread; the callback parameter is never
     * used, so callers receive no result through it.
     */
    @Override
    public void updateCalendarStatusToServer(String mailId,
                                             String calendarServerId,
                                             int oldStatus, int status, ApiCallback<Integer> callback) {
        UpdateCalendarStatusCommand cmmd = new UpdateCalendarStatusCommand(mailId, calendarServerId, oldStatus, status);
        cmmd.executeCommand();
    }

    /**
     * Passes the folder id list to the datasource unchanged; the result list comes back as the
     * datasource builds it.
     */
    @Override
    public void folderCanModify(final List<String> folderIds, ApiCallback<List<Boolean>> callback) {
        AccountCheckRunnable<List<Boolean>> runnable = new AccountCheckRunnable<List<Boolean>>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                List<Boolean> resultList = datasource.folderCanModify(folderIds);
                apiResult.result = resultList;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Checks a single calendar of the given account; the result is the datasource's Boolean as
     * returned.
     */
    @Override
    public void folderCanModify(final String accountName, final long calendarId, ApiCallback<Boolean> callback) {
        AccountCheckRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                Boolean ret = datasource.folderCanModify(accountName, calendarId);
                apiResult.result = ret;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Splits the list by isSystem so each datasource receives only its own calendars, then
     * combines both outcomes into one Boolean result.
     */
    @Override
    public void updateCalendarVisible(final List<CalendarModel> calendarList, ApiCallback<Boolean> callback) {
        AccountCheckRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {
            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                // A null or empty list returns before setting a result or posting the reload
                // event.
                if (null == calendarList || calendarList.isEmpty()) {
                    return;
                }
                // Starts at TRUE so that a list holding only system calendars reports just the
                // system update's outcome.
                Boolean ret = Boolean.TRUE;
                ArrayList<CalendarModel> localList = new ArrayList<CalendarModel>(calendarList.size());
                ArrayList<CalendarModel> sysList = new ArrayList<CalendarModel>(calendarList.size());
                for (CalendarModel cal : calendarList) {
                    if (cal.isSystem) {
                        sysList.add(cal);
                    } else {
                        localList.add(cal);
                    }
                }
                if (localList.size() > 0) {
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    ret = datasource.updateCalendarVisible(localList);
                }
                if (sysList.size() > 0) {
                    SysCalendarDatasource sysDatasource = DatasourceCenter.getSysCalendarDatasource();
                    // Because && short-circuits, the system update runs only when the local update
                    // returned true; for a list of one local and one system calendar, a false
                    // local result leaves the system calendar untouched and the result false.
                    ret = ret && sysDatasource.updateSystemCalVisible(sysList);
                }
                apiResult.result = ret;

                EventMessage message = new EventMessage("basic_UpdateAddCalendar", account.accountName, 1);
                EventCenter eventCenter = AccountManager.getEventCenter();
                eventCenter.post(message);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Asks the local datasource for today's instances of this object's account; filterExpired is
     * passed through unchanged, and no system calendar events are added.
     */
    @Override
    public void queryToadyEvents(final boolean filterExpired, ApiCallback<List<EventInstanceModel>> callback) {
        AccountCheckRunnable<List<EventInstanceModel>> runnable = new AccountCheckRunnable<List<EventInstanceModel>>(getAccountName()) {

            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                List<EventInstanceModel> todayEvents = datasource.queryTodayEvents(CalendarApiImpl.this.getAccountName(), filterExpired);
                apiResult.result = todayEvents;
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Posts the reload event directly on the calling thread, without a runnable, for this object's
     * account.
     */
    @Override
    public void notifyReload() {
        // 通知日历数据
        EventMessage message = new EventMessage("basic_UpdateAddCalendar", getAccountName(), 1);
        EventCenter eventCenter = AccountManager.getEventCenter();
        eventCenter.post(message);
    }

    /**
     * Does nothing unless AccountManager reports alarms available; otherwise it enables the alarm
     * manager, when one exists, before the datasource schedules alarms.
     */
    @Override
    public void scheduleAlarm() {
        if (AccountManager.isAlarmAvailable()) {
            ApiResultRunnable<java.lang.Void> runnable = new ApiResultRunnable<java.lang.Void>() {
                @Override
                public ApiResult execute() {
                    CalendarAlarmManager calendarAlarmManager = CalendarAlarmManagerHolder.getInstance().getAlarmManager();
                    if (null != calendarAlarmManager) {
                        calendarAlarmManager.setAlarmEnabled(true);
                    }
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.scheduleAlarm();
                    // Returning null instead of an ApiResult is paired with the null callback
                    // below, since no result is delivered for this call.
                    return null;
                }
            };
            executeInAnAsyncTask(runnable, null);
        }
    }

    /**
     * Mirror of scheduleAlarm: the alarm manager is disabled first, then the datasource cancels
     * scheduled alarms, only when alarms are available.
     */
    @Override
    public void cancelAlarm() {
        if (AccountManager.isAlarmAvailable()) {
            ApiResultRunnable<java.lang.Void> runnable = new ApiResultRunnable<java.lang.Void>() {
                @Override
                public ApiResult execute() {
                    CalendarAlarmManager calendarAlarmManager = CalendarAlarmManagerHolder.getInstance().getAlarmManager();
                    if (null != calendarAlarmManager) {
                        calendarAlarmManager.setAlarmEnabled(false);
                    }
                    CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                    datasource.cancelAlarm();
                    return null;
                }
            };
            executeInAnAsyncTask(runnable, null);
        }
    }

    /**
     * Runs the same upload command as executeUpload, for this object's account, on the calling
     * thread.
     */
    @Override
    public void updateEvents() {
        UpdateCalendarCommand updateCommand = new UpdateCalendarCommand(getAccountName());
        updateCommand.executeCommand();
    }

    /**
     * Result is the datasource's answer for whether the given organizer matches the calendar's
     * organizer.
     */
    @Override
    public void isOrganizer(final long calendarId, final String organizer, ApiCallback<Boolean> callback) {
        AccountCheckRunnable<Boolean> runnable = new AccountCheckRunnable<Boolean>(getAccountName()) {

            @Override
            public void handleExecuteResult(ApiResult apiResult, UserAccountModel account) {
                CalendarDatasource datasource = DatasourceCenter.getCalendarDatasource();
                apiResult.result = datasource.isOrganizer(calendarId, organizer);
            }
        };
        executeInAnAsyncTask(runnable, callback);
    }

    /**
     * Sends the ICS text to the account's calendar service and stores either the converted
     * Calendar or a wrapped SDK exception in the shared ApiResult.
     */
    @Override
    public void parseICSContent(final String content, ApiCallback<Calendar> callback) {
        AccountCheckRunnable<Calendar> runnable = new AccountCheckRunnable<Calendar>(getAccountName()) {
            @Override
            public void handleExecuteResult(final ApiResult apiResult, UserAccountModel account) {
                RpcCallback<CalendarParseICSResult> rpcCallback = new RpcCallback<CalendarParseICSResult>() {
                    @Override
                    public void onSuccess(CalendarParseICSResult result) {
                        // A null parse result leaves apiResult.result unset, so the callback
                        // receives no calendar and no exception.
                        if(result != null){
                            apiResult.result = result.toCalendar();
                        }
                    }

                    // Left empty: all result handling happens in onSuccess and the two exception
                    // handlers.
                    @Override
                    public void onPostExecute(CalendarParseICSResult result) {

                    }

                    @Override
                    public void onServiceException(ServiceException exception) {
                        EmailLogger.log("CalendarApiImpl", exception);
                        // Both failure kinds are logged and then wrapped the same way, so the
                        // caller sees one SDK exception type whether the service or the network
                        // failed.
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        EmailLogger.log("CalendarApiImpl", exception);
                        apiResult.exception = AlimeiSdkException.buildSdkException(exception);
                    }
                };

                // The service is looked up by this object's account name, not by the account
                // passed to the runnable.
                AlimeiResfulApi.getCalendarService(CalendarApiImpl.this.getAccountName(), false).parseICSContent(content, rpcCallback);
            }
        };

        executeInAnAsyncTask(runnable, callback);
    }
}
