/*
 * Stores calendars, their events and the expanded occurrences of those events in SQLite: events go
 * in tb_event_v2, keyed by calendar id and folder id, and occurrences go in tb_instance_v2. Writes
 * replace, soft-delete or delete a calendar's rows inside a transaction and clear the matching
 * folder entries in CalendarCache. queryInstances expands calendars across a per-folder time span
 * kept in RegionCache, widening it as needed, and saves the new rows and has_expand flags. It then
 * reads the requested window, drops base occurrences overridden by exception rows, and stamps
 * folder attributes onto the results. Other methods load calendars and clear or drop tables.
 */
package com.alibaba.android.calendar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.calendar.data.object.InstanceShowObject;
import com.alibaba.android.calendar.db.entry.EntryEvent;
import com.alibaba.android.calendar.db.entry.EntryFolderExtra;
import com.alibaba.android.calendar.db.entry.EntryInstance;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseEvent;
import unnamed.BaseInstance;
import unnamed.CalendarCache;
import unnamed.CalendarDBQueryParam;
import unnamed.CalendarDataSource;
import unnamed.CalendarEventObject;
import unnamed.CalendarLogger;
import unnamed.CalendarObject;
import unnamed.ColorParser;
import unnamed.DimenResolver;
import unnamed.FolderObject;
import unnamed.FolderRegion;
import unnamed.InstanceExpander;
import unnamed.InstanceItem;
import unnamed.MessageUtil;
import android.util.LongSparseArray;
import unnamed.R;
import unnamed.RegionCache;
import unnamed.StringUtils;
import unnamed.TraceLogger;

/**
 * Every database call goes through the inherited mDBManager with getDatabaseName(). Event rows
 * hold the folder in c_folder_id while instance rows use folder_id, so each selection must name
 * the column of its own table.
 */
public class DataSourceCalendarImpl extends AbsDataSource implements CalendarDataSource {

    @Override
    protected final String getDataSourceName() {
        return "DataSourceCalendarV2";
    }

    /**
     * Replaces each calendar's stored data inside one transaction: its event rows and instance
     * rows for the same calendar id and folder id are deleted, then its events are written again.
     * Old instance rows are removed and none are written here. The list must not be null; an empty
     * list returns zero at once.
     */
    @Override
    public final int saveCalendars(List<CalendarObject> calendarObjectList) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int result = 0;
        if (calendarObjectList.isEmpty()) { return result; }
        final long startTime = System.currentTimeMillis();
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        // Collects the folder ids touched so their cache entries can be cleared once the
        // transaction has ended.
        final Set<String> relatedFolderIdSet = new HashSet<String>();
        execInTransactionOrRollBack(new Runnable() {
            @Override
            public final void run() {
                SQLiteStatement stmt = null;
                try {
                    final String table = "tb_event_v2";
                    // The REPLACE statement is compiled once and reused for every event row; the
                    // finally block closes it even when a row fails.
                    stmt = mDBManager.compileStatement(getDatabaseName(), EntryEvent.class, DatabaseUtils.getReplaceStatement(EntryEvent.class, table));
                    for (CalendarObject calendarObject : calendarObjectList) {
                        if (calendarObject == null) { continue; }
                        relatedFolderIdSet.add(calendarObject.folderId);
                        // Deleting first means events removed since the last save disappear, and
                        // no instance of the calendar outlives its events.
                        mDBManager.delete(getDatabaseName(), EntryEvent.class, "tb_event_v2", StringUtils.concat("calendar_id", "=? AND ", "c_folder_id", "=?"), new String[]{String.valueOf(calendarObject.getCalendarId()), String.valueOf(calendarObject.folderId)});
                        mDBManager.delete(getDatabaseName(), EntryInstance.class, "tb_instance_v2", StringUtils.concat("calendar_id", "=? AND ", "folder_id", "=?"), new String[]{String.valueOf(calendarObject.getCalendarId()), String.valueOf(calendarObject.folderId)});
                        // save events
                        if (TextUtils.isEmpty(calendarObject.folderId)) {
                            // An empty folder id is only logged; the calendar's events are still
                            // written with it.
                            CalendarLogger.logError("save invalid calendar data, folderId is empty");
                        }
                        List<BaseEvent> list = calendarObject.getEvents();
                        if (list != null) {
                            for (BaseEvent baseEvent : list) {
                                // Events of any other BaseEvent type are skipped, and so are
                                // events for which EntryEvent.fromEventObject returns null.
                                if (!(baseEvent instanceof CalendarEventObject)) {
                                    continue;
                                }

                                CalendarEventObject eventObject = (CalendarEventObject) baseEvent;
                                EntryEvent entryEvent = EntryEvent.fromEventObject(calendarObject, eventObject);
                                if (entryEvent == null) { continue; }
                                entryEvent.bindArgs(stmt);
                                stmt.execute();
                                // Clearing bindings keeps values bound for one row from leaking
                                // into the next execute.
                                stmt.clearBindings();
                            }

                            // The count is of calendars whose event list is non-null, not of
                            // events. A calendar with a null list is still deleted but is not
                            // counted.
                            atomicInteger.incrementAndGet();
                        }
                    }
                } catch (RuntimeException e) {
                    // A failure stops the loop and is rethrown so the transaction does not commit;
                    // the returned count is then zero.
                    CalendarLogger.logException("save calendars failed", e);
                    atomicInteger.set(0);
                    throw e;
                } finally {
                    closeSQLiteStatement(stmt);
                }
            }
        });
        // Runs after the transaction whether it committed or rolled back, so cached folder data is
        // dropped either way.
        CalendarCache.getInstance().clearFolderCache(new ArrayList<String>(relatedFolderIdSet));
        TraceLogger.log("[DataSourceCalendarImpl] saveCalendars size=", String.valueOf(atomicInteger.get()), ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));
        result = atomicInteger.intValue();
        return result;
    }

    /**
     * Flags the events of each (calendar id, folder id) pair as deleted rather than removing them,
     * and removes that pair's instance rows outright. Null entries are skipped and not counted.
     * The count returned is the number of pairs handled before any failure.
     */
    @Override
    public final int deleteCalendarByCalendarDBQueryParam(final List<CalendarDBQueryParam> calendarDBQueryParams) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int result = 0;
        if (calendarDBQueryParams == null || calendarDBQueryParams.isEmpty()) { return result; }

        final long startTime = System.currentTimeMillis();
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        final Set<String> relatedFolderIdSet = new HashSet<String>();
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public final void run() {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                try {
                    for (CalendarDBQueryParam calendarDBQueryParam : calendarDBQueryParams) {
                        if (calendarDBQueryParam == null) { continue; }
                        relatedFolderIdSet.add(calendarDBQueryParam.folderId);
                        ContentValues values = new ContentValues();
                        // Soft delete: queryCalendars with onlyNonDeleted set filters on
                        // c_is_deleted = 0 and so stops seeing these rows, while
                        // queryCalendarByCalendarDBQueryParam applies no such filter and still
                        // returns them.
                        values.put("c_is_deleted", true);
                        mDBManager.update(getDatabaseName(), EntryEvent.class, "tb_event_v2", values, StringUtils.concat("calendar_id", "=? AND ", "c_folder_id", "=?"), new String[]{String.valueOf(calendarDBQueryParam.calendarId), String.valueOf(calendarDBQueryParam.folderId)});
                        // Instance rows are deleted, not flagged, so nothing of this calendar
                        // remains for the window query to find.
                        mDBManager.delete(getDatabaseName(), EntryInstance.class, "tb_instance_v2", StringUtils.concat("calendar_id", "=? AND ", "folder_id", "=?"), new String[]{String.valueOf(calendarDBQueryParam.calendarId), String.valueOf(calendarDBQueryParam.folderId)});
                        TraceLogger.log(new String[]{"[DataSourceCalendarImpl] deleteCalendarByCalendarIdAndFolderId calendarId=", String.valueOf(calendarDBQueryParam.calendarId), ", folderId=", String.valueOf(calendarDBQueryParam.folderId)});
                        atomicInteger.incrementAndGet();
                    }
                } catch (RuntimeException e) {
                    // The exception is logged and not rethrown, so the transaction runner sees the
                    // body return normally.
                    CalendarLogger.logException("deleteCalendarById failed", e);
                }
            }
        }, null);
        TraceLogger.log("[DataSourceCalendarImpl] deleteCalendarByCalendarDBQueryParam size=", String.valueOf(atomicInteger.get()), ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));

        // Only folders whose pairs were reached in the loop get their cache entries cleared.
        CalendarCache.getInstance().clearFolderCache(new ArrayList<String>(relatedFolderIdSet));
        result = atomicInteger.intValue();
        return result;
    }

    /**
     * Returns the instances of one folder that overlap the window, expanding calendars first when
     * needed. A null folder, an empty folder id or startMillis >= endMillis returns null rather
     * than an empty list. Past those checks a list is always returned, and it is empty if the
     * query fails.
     */
    @Override
    public final List<InstanceShowObject> queryInstances(FolderObject folderObject, long startMillis, long endMillis) {
        List<InstanceShowObject> result = null;
        if (folderObject == null) { return result; }
        if (startMillis >= endMillis) { return result; }
        String folderId = folderObject.folderId;
        if (TextUtils.isEmpty(folderId)) { return result; }
//======================================扩展日历start=====================================================
        final long startTime = System.currentTimeMillis();

        final List<CalendarDBQueryParam> calendarDBQueryParams;
        final List<InstanceItem> instancesToSave;
        // RegionCache holds the span already expanded for this folder. A missing region, or one
        // whose start and end are both 0, counts as not yet expanded.
        FolderRegion startRegion = RegionCache.getInstance().getRegion(folderId);
        long regionStart = startRegion == null ? 0 : startRegion.regionStart;
        FolderRegion endRegion = RegionCache.getInstance().getRegion(folderId);
        long regionEnd = endRegion == null ? 0 : endRegion.regionEnd;
        TraceLogger.log(new String[]{"[expandInstancesIfNecessary]folderId=", folderId, ", regionStart=", String.valueOf(regionStart), ", regionEnd=", String.valueOf(regionEnd)});

        long time = System.currentTimeMillis();
        List<String> folderIds = new ArrayList<String>();
        folderIds.add(folderId);
        // only non-deleted calendars are expanded
        List<CalendarObject> calendarObjects = queryCalendars(folderIds, true);
        // With no non-deleted calendars, nothing is expanded or saved and RegionCache is left as
        // it is; stored instances are still read below.
        if (calendarObjects == null || calendarObjects.isEmpty()) {
            calendarDBQueryParams = null;
            instancesToSave = null;
            TraceLogger.log(new String[]{"[expandInstancesIfNecessary]calendarObjects isEmpty."});
        } else {
            calendarDBQueryParams = new ArrayList<CalendarDBQueryParam>();
            for (CalendarObject calendarObject : calendarObjects) {
                // Only calendars not yet flagged hasExpand are marked expanded after this run.
                // Calendars already expanded are refilled only across newly added slices of the
                // span.
                if (calendarObject == null || calendarObject.hasExpand) { continue; }
                calendarDBQueryParams.add(new CalendarDBQueryParam(calendarObject.getCalendarId(), calendarObject.folderId));
            }
            instancesToSave = new ArrayList<InstanceItem>();

            // No region yet: every calendar, expanded or not, is expanded across exactly the
            // requested window, and that window becomes the folder's region.
            if (regionStart == 0 && regionEnd == 0) {
                // first init region
                List<InstanceItem> instanceItems = collectBaseInstances(calendarObjects, startMillis, endMillis, EXPAND_MODE.ALL);
                if (instanceItems != null) {
                    instancesToSave.addAll(instanceItems);
                }
                RegionCache.getInstance().setRegionStart(folderId, startMillis);
                RegionCache.getInstance().setRegionEnd(folderId, endMillis);
                // A failure in saveInstances rolls back the flags as well, so a calendar is not
                // left flagged expanded without its instances.
                execInTransactionOrRollBack(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        markCalendarsExpanded(calendarDBQueryParams);
                        saveInstances(instancesToSave);
                    }
                });

                TraceLogger.log("[DataSourceCalendarImpl] queryInstances size=", String.valueOf(instancesToSave.size()), ", costTime=", String.valueOf(System.currentTimeMillis() - time));
            } else {
                // Inside the region, only calendars not yet expanded are expanded, and across the
                // whole cached region rather than the request. They then cover the same span as
                // the expanded ones, and the region stays unchanged.
                if (startMillis >= regionStart && endMillis <= regionEnd) {
                    // exists cache region
                    List<InstanceItem> instanceItems = collectBaseInstances(calendarObjects, regionStart, regionEnd, EXPAND_MODE.ONLY_NOT_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                } else if (startMillis < regionStart && endMillis <= regionEnd) {
                    // extend start side && no extend end side
                    List<InstanceItem> instanceItems = collectBaseInstances(calendarObjects, startMillis, regionEnd, EXPAND_MODE.ONLY_NOT_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    // Example with region [100, 200] and request [50, 150]: new calendars are
                    // expanded over [50, 200], expanded ones only over [50, 100], and the region
                    // start then moves to 50.
                    instanceItems = collectBaseInstances(calendarObjects, startMillis, regionStart, EXPAND_MODE.ONLY_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    RegionCache.getInstance().setRegionStart(folderId, startMillis);
                } else if (startMillis >= regionStart && endMillis > regionEnd) {
                    // no extend start side && extend end side
                    List<InstanceItem> instanceItems = collectBaseInstances(calendarObjects, regionStart, endMillis, EXPAND_MODE.ONLY_NOT_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    // Example with region [100, 200] and request [150, 300]: new calendars get
                    // [100, 300], expanded ones only [200, 300], and the region end moves to 300.
                    // A request lying wholly past the region end, such as [300, 400], also fills
                    // the gap [200, 300].
                    instanceItems = collectBaseInstances(calendarObjects, regionEnd, endMillis, EXPAND_MODE.ONLY_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    RegionCache.getInstance().setRegionEnd(folderId, endMillis);
                } else {
                    // extend both sides
                    List<InstanceItem> instanceItems = collectBaseInstances(calendarObjects, startMillis, endMillis, EXPAND_MODE.ONLY_NOT_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    // Reached only when the request passes both ends. With region [100, 200] and
                    // request [50, 300], new calendars get [50, 300], expanded ones get [50, 100]
                    // and [200, 300], and the region becomes [50, 300].
                    instanceItems = collectBaseInstances(calendarObjects, startMillis, regionStart, EXPAND_MODE.ONLY_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    instanceItems = collectBaseInstances(calendarObjects, regionEnd, endMillis, EXPAND_MODE.ONLY_EXPANDED);
                    if (instanceItems != null) {
                        instancesToSave.addAll(instanceItems);
                    }
                    RegionCache.getInstance().setRegionStart(folderId, startMillis);
                    RegionCache.getInstance().setRegionEnd(folderId, endMillis);
                }

                execInTransactionOrRollBack(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        markCalendarsExpanded(calendarDBQueryParams);
                        saveInstances(instancesToSave);
                    }
                });

                TraceLogger.log("[DataSourceCalendarImpl] expandInstancesIfNecessary size=", String.valueOf(instancesToSave.size()), ", costTime=", String.valueOf(System.currentTimeMillis() - time));
            }
        }
//======================================扩展日历end=====================================================
        result = new ArrayList<InstanceShowObject>();
        Cursor cursor = null;
        try {
            // An instance matches when it overlaps the window: it begins before the window end and
            // ends after the window start; both bounds are exclusive. Soft-deleted rows are left
            // out.
            String selection = StringUtils.concat("(", "i_begin", " < ? AND ", "i_end", " > ? ) AND ", "c_is_deleted", " = 0 AND ", "folder_id", " = ? ");
            // Argument order follows the placeholders: window end, window start, folder id.
            String[] args = new String[]{String.valueOf(endMillis), String.valueOf(startMillis), String.valueOf(folderId)};
            cursor = mDBManager.query(getDatabaseName(), EntryInstance.class, "tb_instance_v2", EntryInstance.ALL_COLUMNS, selection, args, null, null);
            if (cursor == null) { return result; }

            while (cursor.moveToNext()) {
                EntryInstance entryInstance = new EntryInstance();
                entryInstance.fillWithCursor(cursor);
                InstanceShowObject showObject = InstanceShowObject.from(entryInstance);
                if (showObject != null) {
                    result.add(showObject);
                }
            }
        } catch (RuntimeException e) {
            CalendarLogger.logException("queryInstances failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The unique ids of the window's instances, with empty ones left out and duplicates
        // collapsed, choose which exception rows to fetch.
        Set<String> uniqueIdSet = new HashSet<String>();
        for (InstanceShowObject showObject : result) {
            if (showObject == null) { continue; }
            if (!TextUtils.isEmpty(showObject.getUniqueId())) {
                uniqueIdSet.add(showObject.getUniqueId());
            }
        }
        // Exception rows of those series are fetched regardless of time. An exception whose time
        // lies outside the window therefore still cancels the base occurrence it replaces.
        List<InstanceShowObject> exceptionInstances = queryExceptionInstances(new ArrayList<String>(uniqueIdSet), folderId);
        // Identity set of the objects the window query produced; retainAll below tests membership
        // by reference, not by equals.
        Set<InstanceShowObject> windowSet = Collections.newSetFromMap(new IdentityHashMap<InstanceShowObject, Boolean>());
        windowSet.addAll(result);
        // The window objects go in first. A HashSet keeps the element already present, so an equal
        // object from the exception query never displaces the window's own copy, and the identity
        // check still matches it.
        Set<InstanceShowObject> resultSet = new HashSet<InstanceShowObject>(result);
        resultSet.addAll(exceptionInstances);
        // mergeInstances removes base occurrences whose key matches an exception's recurrence id.
        // The exception-query objects then drop out in retainAll, having served only to cancel
        // occurrences.
        result = mergeInstances(resultSet);
        // Only instances found by the window query are returned.
        result.retainAll(windowSet);
        // Folder attributes are applied only to the instances actually returned.
        applyFolderToInstances(folderObject, result);
        TraceLogger.log("[DataSourceCalendarImpl] queryInstances size=", String.valueOf(result.size()), ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Copies the folder's name, share flag and privilege onto each instance. It also sets one
     * color, parsed once from the folder's color string with a resource color passed as the
     * default.
     */
    private static void applyFolderToInstances(FolderObject folderObject, List<InstanceShowObject> instanceShowObjectList) {
        if (folderObject == null || instanceShowObjectList == null || instanceShowObjectList.isEmpty()) { return; }
        int defaultFolderColor = DimenResolver.getColor(R.color.ui_common_safe_bg_color);
        int color = ColorParser.parseColor(folderObject.color, defaultFolderColor);
        for (InstanceShowObject showObject : instanceShowObjectList) {
            if (showObject == null) { continue; }
            showObject.setFolderName(folderObject.name);
            showObject.setShare(folderObject.isShare);
            showObject.setPrivilege(folderObject.privilege);
            showObject.setColor(color);
        }
    }

    /**
     * Splits the ids into batches of at most 500 and concatenates the exception rows of every
     * batch. An empty list gives no batches and an empty result.
     */
    private List<InstanceShowObject> queryExceptionInstances(List<String> uniqueIds, String folderId) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        List<InstanceShowObject> result = new ArrayList<InstanceShowObject>();
        final int ARRAY_SIZE = 500;
        // Ceiling division: 1201 ids give 1201 / 500 = 2, plus 1 for the remainder of 201. That
        // makes 3 batches covering [0, 500), [500, 1000) and [1000, 1201).
        int size = uniqueIds.size() / ARRAY_SIZE + (uniqueIds.size() % ARRAY_SIZE > 0 ? 1 : 0);
        for (int i = 0; i < size; i++) {
            int start = i * ARRAY_SIZE;
            int end = Math.min((i + 1) * ARRAY_SIZE, uniqueIds.size());
            // subList is a view over uniqueIds, so the list must not change while the batches run.
            List<String> subList = uniqueIds.subList(start, end);
            List<InstanceShowObject> tmp = queryExceptionInstancesByUniqueIds(subList, folderId);
            if (tmp != null) {
                result.addAll(tmp);
            }
        }
        return result;
    }

    /**
     * Fetches exception rows of one folder, meaning rows with a non-null e_recurrence_id that are
     * not soft-deleted, whose unique id is in the batch. A null or empty batch or a null cursor
     * returns null, which the caller skips; a query failure returns the rows read so far.
     */
    private List<InstanceShowObject> queryExceptionInstancesByUniqueIds(List<String> uniqueIds, String folderId) {
        if (uniqueIds == null || uniqueIds.isEmpty()) { return null; }
        // A larger batch is reported and cut to its first 500 ids. The statement then holds at
        // most 500 id placeholders plus one for the folder id.
        if (uniqueIds.size() > 500) {
            String errorMsg = "[DataSourceCalendar]queryExceptionInstancesByUniqueIdByLimit exception";
            String errorCode = "-1";
            String errorMethodName = "to many ids";
            CalendarLogger.reportError(errorMsg, errorCode, errorMethodName);
            uniqueIds = uniqueIds.subList(0, 500);
        }
        List<InstanceShowObject> result = new ArrayList<InstanceShowObject>();
        Cursor cursor = null;
        try {
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append("unique_id");
            selectionBuilder.append(" IN (");
            List<String> args = new ArrayList<String>();
            boolean first = true;
            for (int i = 0; i < uniqueIds.size(); i++) {
                // Empty ids get no placeholder, so placeholders and arguments stay aligned one for
                // one.
                if (TextUtils.isEmpty(uniqueIds.get(i))) { continue; }
                if (first) {
                    first = false;
                } else {
                    selectionBuilder.append(",");
                }
                selectionBuilder.append("?");
                args.add(uniqueIds.get(i));
            }
            selectionBuilder.append(")");
            selectionBuilder.append(" AND ");
            selectionBuilder.append("folder_id");
            selectionBuilder.append(" = ? ");
            selectionBuilder.append(" AND ");
            // Only rows carrying a recurrence id are exceptions; base occurrences of the series
            // are excluded here.
            selectionBuilder.append("e_recurrence_id");
            selectionBuilder.append(" IS NOT NULL ");
            selectionBuilder.append(" AND ");
            selectionBuilder.append("c_is_deleted");
            selectionBuilder.append(" = 0 ");
            args.add(folderId);
            cursor = mDBManager.query(getDatabaseName(), EntryInstance.class, "tb_instance_v2", EntryInstance.ALL_COLUMNS, selectionBuilder.toString(), args.toArray(new String[args.size()]), null, null);
            if (cursor == null) { return null; }

            while (cursor.moveToNext()) {
                EntryInstance entryInstance = new EntryInstance();
                entryInstance.fillWithCursor(cursor);
                InstanceShowObject showObject = InstanceShowObject.from(entryInstance);
                if (showObject != null) {
                    result.add(showObject);
                }
            }

            return result;
        } catch (RuntimeException e) {
            CalendarLogger.logException("queryInstance failed", e);
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves overrides within recurring series. Instances without a unique id pass through
     * unchanged. Base occurrences, which have no recurrence id, are keyed by unique id and start
     * time. Each exception cancels the base occurrence whose start equals its recurrence id read
     * as milliseconds. An empty set gives an empty list.
     */
    private List<InstanceShowObject> mergeInstances(Set<InstanceShowObject> showObjectSet) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        List<InstanceShowObject> result;
        if (showObjectSet.isEmpty()) {
            result = new ArrayList<InstanceShowObject>();
        } else {
            result = new ArrayList<InstanceShowObject>();
            Map<String, InstanceShowObject> notExceptionInstanceMap = new HashMap<String, InstanceShowObject>();
            List<InstanceShowObject> exceptionInstances = new ArrayList<InstanceShowObject>();
            for (InstanceShowObject showObject : showObjectSet) {
                if (showObject == null) { continue; }
                if (TextUtils.isEmpty(showObject.getUniqueId())) {
                    result.add(showObject);
                } else if (TextUtils.isEmpty(showObject.getRecurrenceId())) {
                    // For unique id "u1" starting at 1000 the key is "u1-1000". Two base
                    // occurrences with the same key keep only the one iterated last.
                    String key = buildInstanceKey(showObject.getUniqueId(), showObject.getInstanceStartTimeMillis());
                    notExceptionInstanceMap.put(key, showObject);
                } else {
                    exceptionInstances.add(showObject);
                }
            }
            // With no exceptions the whole set is returned as it stands, so the key collapsing
            // above has no effect on this path.
            if (exceptionInstances.isEmpty()) {
                result = new ArrayList<InstanceShowObject>(showObjectSet);
            } else {
                for (InstanceShowObject exception : exceptionInstances) {
                    if (exception == null) { continue; }
                    // An exception with unique id "u1" and recurrence id "1000" builds the key
                    // "u1-1000" and removes that base occurrence from the map.
                    long instanceStartTime = MessageUtil.parseLong(exception.getRecurrenceId(), 0L);
                    String key = buildInstanceKey(exception.getUniqueId(), instanceStartTime);
                    notExceptionInstanceMap.remove(key);
                }
                // Result order is not fixed. Instances without ids come first, then the surviving
                // base occurrences in HashMap order, then the exceptions.
                Collection<InstanceShowObject> notExceptionInstances = notExceptionInstanceMap.values();
                result.addAll(notExceptionInstances);

                result.addAll(exceptionInstances);
            }
        }
        return result;
    }

    /**
     * Joins a series' unique id and an occurrence start. Base and exception sides both build keys
     * here, so they match exactly.
     */
    private static String buildInstanceKey(String uniqueId, long instanceStartTime) {
        return StringUtils.concat(uniqueId, "-", String.valueOf(instanceStartTime));
    }

    /**
     * Expands the chosen calendars between startMillis and endMillis through InstanceExpander and
     * returns every non-null item. It returns null when calendarObjects is null or empty, and
     * callers check for that.
     */
    private static List<InstanceItem> collectBaseInstances(List<CalendarObject> calendarObjects, long startMillis, long endMillis, EXPAND_MODE expandMode) {
        List<InstanceItem> result = null;
        if (calendarObjects != null && !calendarObjects.isEmpty()) {
            result = new ArrayList<InstanceItem>();
            for (CalendarObject calendarObject : calendarObjects) {
                if (calendarObject == null) {
                    continue;
                }
                // ONLY_EXPANDED keeps calendars with hasExpand set, ONLY_NOT_EXPANDED keeps the
                // others, and ALL keeps every one.
                if (expandMode == EXPAND_MODE.ONLY_EXPANDED && !calendarObject.hasExpand) {
                    continue;
                }
                if (expandMode == EXPAND_MODE.ONLY_NOT_EXPANDED && calendarObject.hasExpand) {
                    continue;
                }
                List<InstanceItem> items = InstanceExpander.expandInstances(calendarObject, startMillis, endMillis);
                if (items != null && !items.isEmpty()) {
                    for (InstanceItem item : items) {
                        if (item == null) {
                            continue;
                        }
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets has_expand = 1 on the event rows of each pair and returns how many pairs were updated.
     * A RuntimeException is logged and ends the loop without being rethrown, so it does not roll
     * back the caller's transaction. A null list or null entries are skipped.
     */
    final int markCalendarsExpanded(List<CalendarDBQueryParam> pairList) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int num = 0;
        if (pairList != null) {
            try {
                for (CalendarDBQueryParam pair : pairList) {
                    if (pair == null) { continue; }
                    ContentValues values = new ContentValues();
                    values.put("has_expand", 1);
                    mDBManager.update(getDatabaseName(), EntryEvent.class, "tb_event_v2", values, StringUtils.concat("calendar_id", "=? AND ", "c_folder_id", "=?"), new String[]{String.valueOf(pair.calendarId), pair.folderId});
                    num++;
                }
            } catch (RuntimeException e) {
                CalendarLogger.logException("markCalendarExpanded failed:", e);
            }
        }
        return num;
    }

    /**
     * Uses a REPLACE statement, so a row clashing with an existing unique key replaces it. Items
     * that are not BaseInstance are skipped. The count is of rows executed, and a failure stops
     * the rest and is rethrown so the enclosing transaction does not commit.
     */
    final int saveInstances(List<InstanceItem> instanceItems) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int result = 0;
        if (instanceItems == null || instanceItems.isEmpty()) { return result; }
        SQLiteStatement stmt = null;
        try {
            String table = "tb_instance_v2";
            stmt = mDBManager.compileStatement(getDatabaseName(), EntryInstance.class, DatabaseUtils.getReplaceStatement(EntryInstance.class, table));
            for (InstanceItem instanceItem : instanceItems) {
                if (!(instanceItem instanceof BaseInstance)) { continue; }
                BaseInstance baseInstance = (BaseInstance) instanceItem;
                EntryInstance entryInstance = EntryInstance.fromBaseInstance(baseInstance);
                entryInstance.bindArgs(stmt);
                stmt.execute();
                stmt.clearBindings();
                result++;
            }
        } catch (RuntimeException e) {
            CalendarLogger.logException("saveInstance failed", e);
            throw e;
        } finally {
            closeSQLiteStatement(stmt);
        }
        return result;
    }

    /**
     * Loads the calendars of the given folders as one CalendarObject per calendar id holding its
     * events, optionally leaving out soft-deleted rows. The list must not be null; an empty list
     * returns null, as does a null cursor. If the query fails, calendars read so far are still
     * returned.
     */
    @Override
    public final List<CalendarObject> queryCalendars(List<String> folderIdList, boolean onlyNonDeleted) {
        if (folderIdList.isEmpty()) { return null; }
        final int size = folderIdList.size();
        // 500 or more folder ids throw outside release mode and return null in release mode, so
        // the IN list stays below 500 placeholders.
        if (size >= 500) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("sql params folderId is over 500 num.");
            }
            return null;
        }

        final long startTime = System.currentTimeMillis();
        List<CalendarObject> result = null;
        LongSparseArray<CalendarObject> calendarObjectArray = new LongSparseArray<CalendarObject>();
        Cursor cursor = null;
        try {
            DDStringBuilder dd = DDStringBuilderProxy.getDDStringBuilder();
            List<String> args = new ArrayList<String>();
            boolean first = true;
            for (int i = 0; i < size; i++) {
                String folderId = folderIdList.get(i);
                // Empty folder ids get neither a placeholder nor an argument, keeping the two
                // aligned.
                if (TextUtils.isEmpty(folderId)) { continue; }
                if (first) {
                    first = false;
                } else {
                    dd.append(",");
                }
                dd.append("?");
                args.add(folderId);
            }
            // With onlyNonDeleted and folders "a" and "b", the selection is c_is_deleted = 0 AND
            // c_folder_id IN (?,?) with arguments ["a", "b"].
            String selection = StringUtils.concat(onlyNonDeleted ? StringUtils.concat("c_is_deleted", " = 0 AND ") : "", "c_folder_id", " IN (", dd.toString(), ")");
            cursor = mDBManager.query(getDatabaseName(), EntryEvent.class, "tb_event_v2", EntryEvent.ALL_COLUMNS, selection, args.toArray(new String[args.size()]), null, null);
            if (cursor == null) { return result; }

            while (cursor.moveToNext()) {
                EntryEvent entryEvent = new EntryEvent();
                entryEvent.fillWithCursor(cursor);
                // Rows are grouped by calendar id alone: the first row of an id builds the
                // CalendarObject, and every row, that first one included, adds its event to it.
                // Because the folder is not part of the key, the same calendar id in two folders
                // yields one object.
                CalendarObject calendarObject = calendarObjectArray.get(entryEvent.mCalendarId, null);
                if (calendarObject == null) {
                    calendarObject = CalendarObject.fromEntryEvent(entryEvent);
                    calendarObjectArray.put(entryEvent.mCalendarId, calendarObject);
                }
                CalendarEventObject eventObject = CalendarEventObject.fromEntryEvent(entryEvent);
                if (eventObject != null && calendarObject != null && calendarObject.getEvents() != null) {
                    calendarObject.getEvents().add(eventObject);
                }
            }
        } catch (RuntimeException e) {
            CalendarLogger.logException("queryInstance failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // LongSparseArray keeps its keys sorted, so calendars come out in ascending calendar id
        // order.
        result = new ArrayList<CalendarObject>();
        for (int i = 0; i < calendarObjectArray.size(); i++) {
            result.add(calendarObjectArray.valueAt(i));
        }
        TraceLogger.log("[DataSourceCalendarImpl] queryCalendars size=", String.valueOf(result.size()), ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Loads the calendars matching any of the given (calendar id, folder id) pairs, including
     * soft-deleted events. Null or empty input returns null. 500 or more pairs throw outside
     * release mode and return null in release mode.
     */
    @Override
    public final List<CalendarObject> queryCalendarByCalendarDBQueryParam(List<CalendarDBQueryParam> calendarDBQueryParams) {
        List<CalendarObject> result = null;
        if (calendarDBQueryParams == null || calendarDBQueryParams.isEmpty()) { return result; }

        // check num in condition
        int num = calendarDBQueryParams.size();
        if (num >= 500) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("sql params is over 500 num.");
            }
            return null;
        }

        final long startTime = System.currentTimeMillis();
        boolean first = true;
        StringBuilder folderIds = new StringBuilder();
        List<String> folderIdArgs = new ArrayList<String>();
        for (int i = 0; i < num; i++) {
            // Null entries add neither an OR term nor arguments, so each term stays matched with
            // the two arguments it needs.
            if (calendarDBQueryParams.get(i) == null) { continue; }
            if (first) {
                first = false;
            } else {
                folderIds.append(" OR ");
            }
            // Two pairs give ((calendar_id = ? AND c_folder_id = ?) OR (calendar_id = ? AND
            // c_folder_id = ?)) with arguments [id1, folder1, id2, folder2].
            folderIds.append("(calendar_id = ? AND c_folder_id = ?)");
            folderIdArgs.add(String.valueOf(calendarDBQueryParams.get(i).calendarId));
            folderIdArgs.add(String.valueOf(calendarDBQueryParams.get(i).folderId));
        }

        LongSparseArray<CalendarObject> calendarObjectArray = new LongSparseArray<CalendarObject>();
        Cursor cursor = null;
        try {
            String selection = StringUtils.concat("(", folderIds.toString(), ")");
            cursor = mDBManager.query(getDatabaseName(), EntryEvent.class, "tb_event_v2", EntryEvent.ALL_COLUMNS, selection, folderIdArgs.toArray(new String[folderIdArgs.size()]), null, null);
            if (cursor == null) { return result; }

            while (cursor.moveToNext()) {
                EntryEvent entryEvent = new EntryEvent();
                entryEvent.fillWithCursor(cursor);
                CalendarObject calendarObject = calendarObjectArray.get(entryEvent.mCalendarId, null);
                if (calendarObject == null) {
                    calendarObject = CalendarObject.fromEntryEvent(entryEvent);
                    calendarObjectArray.put(entryEvent.mCalendarId, calendarObject);
                }
                CalendarEventObject eventObject = CalendarEventObject.fromEntryEvent(entryEvent);
                // The event is attached through its own calendar id, looked up again in the array,
                // and dropped if no object exists for that id.
                if (eventObject != null && calendarObjectArray.get(eventObject.getCalendarId(), null) != null && calendarObjectArray.get(eventObject.getCalendarId(), null).getEvents() != null) {
                    calendarObjectArray.get(eventObject.getCalendarId(), null).getEvents().add(eventObject);
                }
            }
        } catch (RuntimeException e) {
            CalendarLogger.logException("queryInstance failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result = new ArrayList<CalendarObject>();
        for (int i = 0; i < calendarObjectArray.size(); i++) {
            result.add(calendarObjectArray.valueAt(i));
        }
        TraceLogger.log("[DataSourceCalendarImpl] queryCalendarByCalendarDBQueryParam size=", String.valueOf(result.size()), ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Clears CalendarCache, then deletes all rows of the event, instance and folder-extra tables
     * in one transaction. With retry true, a failed attempt is repeated once.
     */
    @Override
    public final void clearAllTables(boolean retry) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        long startTime;
        boolean success = false;
        do {
            startTime = System.currentTimeMillis();
            CalendarCache.getInstance().clearAll();

            success = mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
                @Override
                public final void run() {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    mDBManager.delete(getDatabaseName(), EntryEvent.class, "tb_event_v2", null, null);
                    mDBManager.delete(getDatabaseName(), EntryInstance.class, "tb_instance_v2", null, null);
                    mDBManager.delete(getDatabaseName(), EntryFolderExtra.class, "tb_folder_extra_v2", null, null);
                }
            }, null);
            // Trace: with retry true, a failed first attempt sets retry to false and runs the loop
            // again, and the second attempt takes the else branch whatever its outcome. That
            // allows at most two attempts.
            if (!success && retry) {
                retry = false;
            } else {
                retry = false;
                break;
            }
        } while (true);
        // retry is always false by this point, so the report fires exactly when the last attempt
        // failed.
        if (!retry && !success) {
            CalendarLogger.reportError("[calendar] clear all tables failed", "-1", "");
        }
        // startTime is reset for each attempt, so the logged cost covers only the last one.
        TraceLogger.log("[DataSourceCalendarImpl] clearAllTables costTime=", String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Hard-deletes every event and instance row of the folder in one transaction. Returns true
     * only if both deletes ran without a RuntimeException; an empty id returns false and touches
     * nothing.
     */
    @Override
    public final boolean deleteCalendarByFolderId(final String folderId) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean result = false;
        if (TextUtils.isEmpty(folderId)) { return result; }

        final long startTime = System.currentTimeMillis();
        // The folder's cache entry is cleared before the deletes run, whatever their outcome.
        CalendarCache.getInstance().clearFolderCache(Arrays.asList(folderId));
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public final void run() {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                try {
                    mDBManager.delete(getDatabaseName(), EntryEvent.class, "tb_event_v2", StringUtils.concat("c_folder_id", "=?"), new String[]{String.valueOf(folderId)});
                    mDBManager.delete(getDatabaseName(), EntryInstance.class, "tb_instance_v2", StringUtils.concat("folder_id", "=?"), new String[]{String.valueOf(folderId)});
                    // Reached only after both deletes have run, so the counter serves as the
                    // success flag read below.
                    atomicInteger.incrementAndGet();
                } catch (RuntimeException e) {
                    CalendarLogger.logException("deleteCalendarById failed", e);
                }
            }
        }, null);
        TraceLogger.log("[DataSourceCalendarImpl] deleteCalendarByFolderId folderId=", folderId, ", costTime=", String.valueOf(System.currentTimeMillis() - startTime));
        if (atomicInteger.get() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Drops tb_calendar, tb_event and tb_instance when they exist, checking sqlite_master for each
     * first; the _v2 tables used elsewhere are untouched. A RuntimeException is logged and skips
     * any drops still pending.
     */
    @Override
    public final void dropCalendarPreTableIfExists() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        final long startTime = System.currentTimeMillis();
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public final void run() {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                try {
                    if (hasCalendarTable()) {
                        mDBManager.execRaw(getDatabaseName(), "drop table tb_calendar");
                        TraceLogger.log(new String[]{"[DataSourceCalendarImpl] dropCalendarPreTableIfExists drop calendar."});
                    }
                    if (hasEventTable()) {
                        mDBManager.execRaw(getDatabaseName(), "drop table tb_event");
                        TraceLogger.log(new String[]{"[DataSourceCalendarImpl] dropCalendarPreTableIfExists drop event."});
                    }
                    if (hasInstanceTable()) {
                        mDBManager.execRaw(getDatabaseName(), "drop table tb_instance");
                        TraceLogger.log(new String[]{"[DataSourceCalendarImpl] dropCalendarPreTableIfExists drop instance."});
                    }
                } catch (RuntimeException e) {
                    TraceLogger.log("[DataSourceCalendarImpl] dropCalendarPreTableIfExists e=", CommonUtils.getStackMsg(e));
                }
            }
        }, null);
        TraceLogger.log("[DataSourceCalendarImpl] dropCalendarPreTableIfExists costTime=", String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Returns true when sqlite_master lists a table named tb_calendar. A null cursor, no row or
     * any exception gives false.
     */
    private boolean hasCalendarTable() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = mDBManager.queryRaw(getDatabaseName(), EntryEvent.class, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tb_calendar'", null);
            if (cursor == null) { return result; }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            TraceLogger.log("[DataSourceCalendarImpl] isPreCalendarTableExists e=", CommonUtils.getStackMsg(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same sqlite_master count check as hasCalendarTable, for tb_event.
     */
    private boolean hasEventTable() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = mDBManager.queryRaw(getDatabaseName(), EntryEvent.class, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tb_event'", null);
            if (cursor == null) { return result; }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            TraceLogger.log("[DataSourceCalendarImpl] isPreCalendarEventTableExists e=", CommonUtils.getStackMsg(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same check again, for tb_instance.
     */
    private boolean hasInstanceTable() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = mDBManager.queryRaw(getDatabaseName(), EntryInstance.class, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tb_instance'", null);
            if (cursor == null) { return result; }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            TraceLogger.log("[DataSourceCalendarImpl] isPreCalendarInstanceTableExists e=", CommonUtils.getStackMsg(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs the work in one transaction. A RuntimeException thrown by the work (already logged
     * there) rolls the transaction back and is not passed on.
     */
    private void execInTransactionOrRollBack(Runnable work) {
        try {
            mDBManager.execInTransaction(getDatabaseName(), work, null);
        } catch (RuntimeException e) {
            TraceLogger.log("[DataSourceCalendarImpl] transaction rolled back");
        }
    }

    /**
     * Selects which calendars collectBaseInstances expands, according to their hasExpand flag.
     */
    enum EXPAND_MODE {
        ONLY_EXPANDED,
        ONLY_NOT_EXPANDED,
        ALL
    }
}
