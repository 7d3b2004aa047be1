/*
 * Stores and reads group intimacy rows in the tb_group_intimacy table of the database that
 * getWukongDatabaseName returns. Writes go through bulkMergeGroupList. It can first pass the batch
 * through filterMergeGroupList, which drops items whose stored modify time is within three minutes
 * of the incoming one, and then replaces each remaining item inside one transaction. Reads return
 * all rows or a limited number of them. Deletes target either every row or a quoted IN list of
 * cids. Each public method first checks the database name and returns 0, false or null when it is
 * empty; exceptions caught in the merge, count and list paths are traced and raised as a -404
 * recommend alarm.
 */
package com.alibaba.android.search.recommend.syn.datasource.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.datasource.GroupRecommendSource;
import com.alibaba.android.search.recommend.syn.datasource.entry.GroupRecommendEntry;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupRecommendSourceImpl extends AbsDataSource implements GroupRecommendSource{

    /**
     * Built once from the table name; getCount runs it as a raw query and reads the single count
     * column.
     */
    private static final String COUNT_SQL = StringUtils.getAppendString("SELECT count(*) FROM ",  GroupRecommendEntry.TABLE_NAME);

    @Override
    public int bulkMergeGroupList(List<GroupIntimacyPushObject> list, boolean withLimitCondition) {
        String database = getDatabaseName();
        if (list != null) {
            list.size();
        }
        // Filtering runs before the empty check, so a batch whose items are all dropped, or an
        // empty input for which the filter returns null, ends in the early return of 0.
        if(withLimitCondition) {
            list = filterMergeGroupList(list);
        }

        int effectedRows = 0;
        if (list==null || list.isEmpty() || TextUtils.isEmpty(database)) {
            SearchTraceUtils.traceRecommend("bulkMergeGroupList is empty");
            return 0;
        }
        // All replaces share one transaction, and endTransaction always runs in finally. If a
        // replace throws, setTransactionSuccessful is skipped, and 0 is returned since nothing
        // was saved.
        DBManager.getInstance().beginTransaction(database);
        try {
            // One ContentValues is reused for every item and cleared after each replace, so
            // columns from one item never leak into the next.
            ContentValues contentValues = new ContentValues();
            for (GroupIntimacyPushObject item : list) {
                if(item == null) {
                    continue;
                }
                fillContentValues(item, contentValues);

                long rowId = DBManager.getInstance().replace(database,
                        GroupRecommendEntry.class, GroupRecommendEntry.TABLE_NAME,
                        contentValues);
                contentValues.clear();
                // Only a positive row id counts, so an item whose replace returns -1 or 0 is not
                // included in the result.
                if (rowId > 0) {
                    effectedRows++;
                }
            }

            DBManager.getInstance().setTransactionSuccessful(database);
        } catch (final Exception e) {
            SearchTraceUtils.traceRecommend("bulkMergeGroupList Exception");
            final Map<String, String> params = new HashMap<>();
            params.put("exception", e.getMessage());
            params.put("withLimitCondition", String.valueOf(withLimitCondition));
            params.put("effectedRows", String.valueOf(effectedRows));
            params.put("db", database);
            SearchStatisticUtils.vipAlarmRecommend("-404", "bulkMergeGroupList failed", params);
            // The rolled-back transaction saved nothing, so any count gathered before the failure
            // is discarded.
            effectedRows = 0;
        } finally {
            DBManager.getInstance().endTransaction(database);
        }

        SearchTraceUtils.traceRecommend("bulkMergeGroupList,size=%d", effectedRows);
        return effectedRows;
    }

    @Override
    public long getCount() {
        String database = getDatabaseName();
        if(TextUtils.isEmpty(database)) {
            return 0;
        }

        // The count is read as an int and widened to the long return; a null cursor, an empty
        // result or an exception all leave it at 0.
        int count = 0;
        Cursor cursorCount = DBManager.getInstance().queryRaw(database,
                GroupRecommendEntry.class, COUNT_SQL, null);
        if (cursorCount != null) {
            try {
                if (cursorCount.moveToFirst()) {
                    count = cursorCount.getInt(0);
                }
            } catch (Exception e) {
                SearchTraceUtils.traceRecommend("GroupRecommendSourceImpl getCount exception");
                Map<String, String> params = new HashMap<>();
                params.put("db", database);
                params.put("message", "GroupRecommendSourceImpl getCount exception");
                params.put("exception", e.getMessage());
                SearchStatisticUtils.vipAlarmRecommend("-404", "GroupRecommendSourceImpl getCount failed", params);
            } finally {
                // The cursor is closed in finally, so it is released even when reading it throws.
                cursorCount.close();
            }
        }
        return count;
    }

    @Override
    protected String getDatabaseName() {
        // Every method in this class resolves its database through this call.
        return getWukongDatabaseName();
    }

    /**
     * Writes exactly the three entry columns; a null item or target leaves the values untouched,
     * and the caller then replaces with whatever the values already hold.
     */
    private static final void fillContentValues(GroupIntimacyPushObject item, ContentValues value) {
        if (item == null || value == null) {
            return;
        }
        value.put(GroupRecommendEntry.ColumnName.NAME_CID, item.cid);
        value.put(GroupRecommendEntry.ColumnName.NAME_SCORE, item.score);
        value.put(GroupRecommendEntry.ColumnName.NAME_MODIFYTIME, item.modifidTime);
    }

    /**
     * Reads by position, taking cid, score and modify time from columns 1, 2 and 3 and skipping
     * column 0. It relies on the order that DatabaseUtils.getColumnNames returns for the entry
     * class.
     */
    private static final GroupIntimacyPushObject readFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        GroupIntimacyPushObject object = new GroupIntimacyPushObject();
        object.cid = cursor.getString(1);
        object.score = cursor.getDouble(2);
        object.modifidTime = cursor.getLong(3);
        return object;
    }

    @Override
    public List<GroupIntimacyPushObject> queryList(int querySize) {
        String database = getDatabaseName();
        if (TextUtils.isEmpty(database)) {
            return null;
        }

        final String nativeSQL = null;
        // A size of 0 or less gives a null limit, so all rows are returned; for example, a size of
        // 20 becomes the limit "20".
        String limit = querySize<=0 ? null:String.valueOf(querySize);
        Cursor cursor = DBManager.getInstance().query(database,
                GroupRecommendEntry.class, GroupRecommendEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(GroupRecommendEntry.class),
                nativeSQL, null, null, limit);
        // Null means the query itself failed, while an empty list means the table has no rows;
        // callers can tell the two apart.
        if (cursor == null) {
            SearchTraceUtils.traceRecommend("GroupRecommendSourceImpl queryList empty cursor");
            return null;
        }

        List<GroupIntimacyPushObject> resultList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                GroupIntimacyPushObject one = readFromCursor(cursor);
                if (one != null) {
                    resultList.add(one);
                }
            }
        } catch (Exception e) {
            SearchTraceUtils.traceRecommend("GroupRecommendSourceImpl queryList exception");
            Map<String, String> params = new HashMap<>();
            params.put("db", database);
            params.put("message", "GroupRecommendSourceImpl queryList exception");
            params.put("exception", e.getMessage());
            params.put("querySize", String.valueOf(querySize));
            SearchStatisticUtils.vipAlarmRecommend("-404", "GroupRecommendSourceImpl queryList failed", params);
        } finally {
            cursor.close();
        }
        // If reading throws, the rows read so far are still returned, so a partial list is
        // possible.
        return resultList;
    }

    @Override
    public boolean removeAll() {
        String database = getDatabaseName();
        if(TextUtils.isEmpty(database)) {
            SearchTraceUtils.traceRecommend("removeAll dbname is empty");
            return false;
        }

        // The where clause "1" is always true and matches every row. An already empty table
        // deletes 0 rows, so the method returns false.
        int size = DBManager.getInstance().delete(database, GroupRecommendEntry.class,
                GroupRecommendEntry.TABLE_NAME,
                "1", null);
        SearchTraceUtils.traceRecommend("removeAll,size=%d", size);
        return size>0;
    }

    /**
     * Returns the incoming items minus those already stored with a modify time within three
     * minutes of theirs. Null or empty input returns null, and so does a list made only of null
     * items.
     */
    private List<GroupIntimacyPushObject> filterMergeGroupList(List<GroupIntimacyPushObject> originList) {
        if (originList == null || originList.isEmpty()) {
            return null;
        }

        Map<String, GroupIntimacyPushObject> originCidMap = new HashMap<>();
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (GroupIntimacyPushObject one : originList) {
            if(one == null) {
                continue;
            }
            builder.append("'");
            // escape quotes so the cid stays inside the SQL string literal
            builder.append(String.valueOf(one.cid).replace("'", "''"));
            builder.append("',");
            // For duplicate cids the map keeps the last item, so only that one can be dropped
            // later.
            originCidMap.put(String.valueOf(one.cid), one);
        }

        if (builder.length() <= 0) {
            return null;
        }
        // Removes the trailing comma, so 'a','b', becomes 'a','b' inside the IN clause.
        builder.deleteCharAt(builder.length() - 1);

        DDStringBuilder conditionBuilder = DDStringBuilderProxy.getDDStringBuilder();
        conditionBuilder.append(GroupRecommendEntry.ColumnName.NAME_CID)
                .append(" in (").append(builder.toString()).append(")");

        String condition = conditionBuilder.toString();
        List<GroupIntimacyPushObject> existedObjectList = new ArrayList<>();

        String database = getDatabaseName();
        Cursor cursor = DBManager.getInstance().query(database,
                GroupRecommendEntry.class, GroupRecommendEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(GroupRecommendEntry.class),
                condition, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    GroupIntimacyPushObject one = readFromCursor(cursor);
                    if (one != null) {
                        existedObjectList.add(one);
                    }
                }
            } catch (Exception e) {
                SearchTraceUtils.traceException("filterMergeGroupList", "", "", e);
            } finally {
                cursor.close();
            }
        }

        if (existedObjectList.isEmpty()) {
            // If no incoming cid is stored yet, the original list instance is returned unchanged.
            return originList;
        }

        // The removals work on a copy, so the caller's list is not changed.
        List<GroupIntimacyPushObject> resultList = new ArrayList<>(originList);
        for (GroupIntimacyPushObject oldObject : existedObjectList) {
            GroupIntimacyPushObject newObject = originCidMap.get(oldObject.cid);

            //修改的数据再3分钟以内时,不进行更新再次进行更新
            if (newObject != null) {
                // 3 * 60 * 1000 is three minutes in milliseconds. For example, a stored time of
                // 1,000,000 and a new time of 1,100,000 differ by 100,000, which is under 180,000,
                // so the new item is dropped; a difference of 200,000 keeps it.
                if(Math.abs(oldObject.modifidTime - newObject.modifidTime) < 3 * 60 * 1000) {
                    // remove drops only the first element equal to newObject, so other items with
                    // the same cid stay.
                    resultList.remove(newObject);
                }
            }
        }
        return resultList;
    }

    @Override
    public int removeGroupList(List<GroupIntimacyPushObject> list) {
        String database = getDatabaseName();

        int size = 0;
        if (list ==null || list.isEmpty() || TextUtils.isEmpty(database)) {
            SearchTraceUtils.traceRecommend("removeGroupList is empty");
            return 0;
        }

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (GroupIntimacyPushObject one : list) {
            // Null items and empty cids are skipped, so they never add an empty '' entry to the IN
            // list.
            if(one == null || TextUtils.isEmpty(one.cid)){
                continue;
            }
            builder.append("'");
            // escape quotes so the cid stays inside the SQL string literal
            builder.append(one.cid.replace("'", "''"));
            builder.append("',");
        }

        // If every item was skipped there is nothing to delete, and no query is run.
        if(builder.length() <= 0) {
            SearchTraceUtils.traceRecommend("removeGroupList builder is empty");
            return 0;
        }
        builder.deleteCharAt(builder.length() -1);

        DDStringBuilder conditionBuilder = DDStringBuilderProxy.getDDStringBuilder();
        conditionBuilder.append(GroupRecommendEntry.ColumnName.NAME_CID)
                .append(" in (")
                .append(builder.toString())
                .append(")");

        size = DBManager.getInstance().delete(database,
                GroupRecommendEntry.class, GroupRecommendEntry.TABLE_NAME,
                conditionBuilder.toString(), null);
        SearchTraceUtils.traceRecommend("removeGroupList,size=%d", size);
        // Any non-positive delete count is reported as 0.
        return size>0 ? size :0;
    }

}
