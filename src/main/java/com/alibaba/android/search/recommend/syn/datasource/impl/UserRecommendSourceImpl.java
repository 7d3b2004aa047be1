/*
 * Keeps the local tb_user_intimacy table of scored contacts in step with pushed
 * UserIntimacyPushObject records, and reads them back. Writes go through bulkMergeUserList, which
 * can first drop records whose modifyTime lies within three minutes of the stored row, then
 * replaces each remaining row inside one transaction. Reads build a uid IN condition and an
 * optional limit, and turn each cursor row into an object by column position in readUserIntimacy.
 * Deletes take several forms: every row, a uid list, or a user's rows for organisations they no
 * longer belong to. Every method resolves its database through getDatabaseName() on each call, and
 * it shares no mutable state.
 */
package com.alibaba.android.search.recommend.syn.datasource.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.datasource.UserRecommendSource;
import com.alibaba.android.search.recommend.syn.datasource.entry.UserRecommendEntry;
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

/**
 * tb_user_intimacy user表
 */
public class UserRecommendSourceImpl extends AbsDataSource implements UserRecommendSource {
    //数据库表单计数语句
    private static final String countSql = StringUtils.getAppendString("SELECT count(*) FROM ", "tb_user_intimacy");

    /**
     * 构建插入数据的ContentValues
     * @param obj
     * @param values
     */
    private static void fillContentValues(UserIntimacyPushObject obj, ContentValues values){
        // A null object or a null values leaves values untouched, so the caller's replace would
        // then run with whatever values already holds. The uid is stored as its decimal string,
        // not as a number.
        if (obj != null && values != null){
            values.put("uid", String.valueOf(obj.uid));
            values.put("score", obj.score);
            values.put("modifyTime", obj.modifidTime);
            values.put("nick", obj.nick);
            values.put("orgId", obj.orgId);
            values.put("empName", obj.empName);
            values.put("orgName", obj.orgName);
            values.put("depName", obj.depName);
            values.put("avatar", obj.avatar);
            values.put("ver", obj.version);
        }
    }

    /**
     * 过滤 用户列表 比较 modifyTime
     * 与db中记录的 modifyTime 相差3分钟以内的不再更新
     * @param list
     * @return 过滤完成的列表
     */
    private List<UserIntimacyPushObject> filterMergeUserList(List<UserIntimacyPushObject> list){
        // A null return, rather than an empty list, is what bulkMergeUserList treats as nothing to
        // write.
        if (list == null || list.isEmpty()){
            return null;
        }
        HashMap<Long, UserIntimacyPushObject> awaitToBeMergedTask = new HashMap<>(); //待更新任务
        List<UserIntimacyPushObject> filterList = null;

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (UserIntimacyPushObject object: list){
            if (object == null){
                continue;
            }
            builder.append("'").append(String.valueOf(object.uid)).append("',");
            // Duplicate uids in the input keep only the last object in this map, so the time
            // comparison below uses that one.
            awaitToBeMergedTask.put(object.uid, object);
        }
        // The trailing comma is trimmed here; an input of only nulls leaves the builder empty, and
        // that ends the merge with null.
        if (builder.length() > 0){
            builder.deleteCharAt(builder.length() - 1);
        } else {
            SearchTraceUtils.traceRecommend("0 builder length");
            return null;
        }
        DDStringBuilder conditionBuild = DDStringBuilderProxy.getDDStringBuilder();
        // For uids 5 and 9 the condition becomes uid in ('5','9'), quoting each value to match the
        // string form written by fillContentValues.
        conditionBuild.append("uid").append(" in (").append(builder.toString()).append(")");
        String uidCondition = conditionBuild.toString();
        List<UserIntimacyPushObject> filter = new ArrayList<>();
        //1，构造
        String dbName = getDatabaseName();
        //2，查询
        Cursor c = DBManager.getInstance().query(dbName, UserRecommendEntry.class, "tb_user_intimacy",
                DatabaseUtils.getColumnNames(UserRecommendEntry.class), uidCondition, null, null, null);
        //3，转换
        if (c != null){
            try {
                while (c.moveToNext()){
                    UserIntimacyPushObject temp = readUserIntimacy(c);
                    if (temp != null){
                        filter.add(temp);
                    }
                }
            } catch (Exception e){
                // If a row fails to read, the rows gathered so far are still used for filtering,
                // so some records may be rewritten that would otherwise be skipped.
                SearchTraceUtils.traceException("filterMergeUserList", "", "", e);
            } finally {
                c.close();
            }
        }
        SearchTraceUtils.traceRecommend("dbExistList size: " + filter.size());
        //db 中无记录，直接返回原列表
        if (filter.isEmpty()){
            // No stored row matches any uid, so every incoming record is new and the original list
            // (nulls included) is returned unchanged.
            return list;
        }
        // A copy is made so that the caller's list is never modified by the removals below.
        filterList = new ArrayList<>(list);
        //剔除
        UserIntimacyPushObject entry;
        for (UserIntimacyPushObject temp: filter){
            entry = awaitToBeMergedTask.get(temp.uid);//参数merge列表中
            // The window is 180000 ms; a stored time of 1000000 against an incoming 1100000
            // differs by 100000 and is dropped, while an incoming 1200000 differs by 200000 and is
            // kept.
            if (entry != null && Math.abs(temp.modifidTime - entry.modifidTime) < 3 * 60 * 1000){ //与数据库的时间相差3分钟以内，就不更新，视为同一条数据
                // This removes one element equal to the map's object for that uid, so any earlier
                // duplicate with the same uid stays in the list.
                filterList.remove(entry);
            }
        }
        return filterList;
    }
    /**
     * 将游标保存为user info实体
     *
     * @param c
     */
    private static UserIntimacyPushObject readUserIntimacy(Cursor c) {
        if (c == null) {
            return null;
        }
        UserIntimacyPushObject u = new UserIntimacyPushObject();
        // Reading starts at index 1 and goes by position, so this depends on the column order from
        // DatabaseUtils.getColumnNames(UserRecommendEntry.class) used by both queries; the uid
        // column is parsed back from its stored string.
        u.uid = ConvertVoUtil.toLong(c.getString(1));
        u.score = c.getDouble(2);
        u.modifidTime = c.getLong(3);
        u.nick = c.getString(4);
        u.orgId = c.getLong(5);
        u.empName = c.getString(6);
        u.orgName = c.getString(7);
        u.depName = c.getString(8);
        u.avatar = c.getString(9);
        return u;
    }
    /**
     * 根据输入的id列表构造匹配条件
     */
    private String buildUidCondition(List<Long> uidList) {
        // A null or empty list returns null, which queryList passes as no selection and so reads
        // all rows.
        if (uidList != null && uidList.size() > 0) {
            long uid;
            DDStringBuilder columnName = DDStringBuilderProxy.getDDStringBuilder();
            for (Long aUidList : uidList) {
                uid = ConvertVoUtil.convertLong(aUidList);
                // Ids at or below zero are skipped; for [5, 0, 9] the result is uid in (5,9) with
                // a trailing space.
                if (uid <= 0) {
                    continue;
                }

                if (columnName.length() == 0) {
                    columnName.append("uid").append(" in (");
                } else {
                    columnName.append(",");
                }
                columnName.append(String.valueOf(uid));
            }
            if (columnName.length() > 0) {
                columnName.append(") ");
            }
            // When every id is skipped, the result is an empty string, not null.
            return columnName.toString();
        }
        return null;
    }

    /**
     * 多行数据，在一个事务中插入
     *
     * @param list
     * @param filtered={true} filter 过滤
     * @return 实际完成数
     */
    @Override
    public int bulkMergeUserList(List<UserIntimacyPushObject> list, boolean filtered) {
        int effectedRows = 0;
        String dbName = getDatabaseName();
        // With filtered false, the list is written as given, with no time comparison against
        // stored rows.
        List<UserIntimacyPushObject> updateList = list;
        if (filtered){
            updateList = filterMergeUserList(list);
        }
        if (updateList == null || updateList.isEmpty()){
            SearchTraceUtils.traceRecommend("bulkMergeUserList is empty");
            return effectedRows;
        }
        // All replaces share this one transaction, so either all of them commit or none do.
        DBManager.getInstance().beginTransaction(dbName);
        try{
            ContentValues values = new ContentValues();
            for (UserIntimacyPushObject object: updateList){
                if (object == null){
                    continue;
                }
                // The single ContentValues is filled, used and cleared for each object in turn;
                // clearing after replace stops columns from one record leaking into the next.
                fillContentValues(object, values);//共用同一个ContentValues
                long tmpResult = DBManager.getInstance().replace(dbName, UserRecommendEntry.class, "tb_user_intimacy", values);
                values.clear();//复用ContentValues
                // Only replaces with a positive result are counted. After an exception, the count
                // is reset to 0 because the transaction is not committed.
                if (tmpResult > 0){
                    effectedRows ++;
                }
            }
            // The transaction is marked as successful only once every replace has run;
            // endTransaction in finally then commits or rolls back.
            DBManager.getInstance().setTransactionSuccessful(dbName);
        } catch (Exception e){
            SearchTraceUtils.traceRecommend("bulkMergeUserList Exception");
            Map<String, String> args = new HashMap<>();
            args.put("exception", e.getMessage());
            args.put("withLimitCondition", String.valueOf(filtered));
            args.put("effectedRows", String.valueOf(effectedRows));
            args.put("db", dbName);
            SearchStatisticUtils.vipAlarmRecommend("-404", "bulkMergeUserList failed", args);
            // Besides the alarm, the partial count from before the failure is reported under
            // effectedRows, and then the return value becomes 0.
            effectedRows = 0;
        } finally {
            DBManager.getInstance().endTransaction(dbName);
        }
        SearchTraceUtils.traceRecommend("bulkMergeUserList,size=%d", effectedRows);
        return effectedRows;
    }

    /**
     * 数据库计数,错误时返回0 都认为没有
     *
     * @return size of user table
     */
    @Override
    public int getCount() {
        String dbName = getDatabaseName();
        Cursor c = DBManager.getInstance().queryRaw(dbName, UserRecommendEntry.class, countSql, null);
        if (c != null) {
            try {
                // An empty cursor, a null cursor or an exception all give 0, so the caller can't
                // tell a failure from an empty table.
                if (c.moveToFirst()) {
                    // The return inside try still runs the finally block, so the cursor is closed
                    // on this path too.
                    return c.getInt(0);
                }
            } catch (Exception e){
                SearchTraceUtils.traceRecommend("UserRecommendSourceImpl getCount exception");
                Map<String, String> args = new HashMap<>();
                args.put("db", dbName);
                args.put("message", "UserRecommendSourceImpl getCount exception");
                args.put("exception", e.getMessage());
                SearchStatisticUtils.vipAlarmRecommend("-404", "UserRecommendSourceImpl getCount failed", args);
            } finally {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 无特殊要求，直接查询指定数量所有的成员列表
     *
     * @param limit
     */
    @Override
    public List<UserIntimacyPushObject> queryList(int limit) {
        // With a null uid list, there is no where clause, so this reads the first limit rows in
        // whatever order the query yields; a limit of 0 or less reads them all.
        return queryList(limit, null);
    }

    /**
     * 删除所有成员，清空本地缓存
     */
    @Override
    public boolean removeAll() {
        //1，构造
        String dbName = getDatabaseName();
        //2，删除
        int affectedRows = DBManager.getInstance().delete(dbName, UserRecommendEntry.class, "tb_user_intimacy", "1", null);
        // The where clause "1" matches every row in the table.
        SearchTraceUtils.traceRecommend("removeAll,size=%d", affectedRows);
        // An empty table gives false even though nothing failed.
        return affectedRows > 0;
    }
    /**
     * 移除已离职的员工记录
     * @return  是否删除本地记录成功
     */
    @Override
    public boolean removeDismissedStaff(UserProfileExtensionObject userSaved) {
        if (userSaved == null) {
            return false;
        }
        //1,构造
        DDStringBuilder whereClause = DDStringBuilderProxy.getDDStringBuilder().append("uid").append(" = ").append(userSaved.uid)
                .append(" AND ").append("orgId").append(" > 0");
        DDStringBuilder excludeOrgIds = DDStringBuilderProxy.getDDStringBuilder();
        List<OrgEmployeeExtensionObject> employees = userSaved.orgEmployees;
        if (employees != null && employees.size() > 0) {
            for (OrgEmployeeObject employee : employees) {
                if (employee != null && employee.orgId > 0) {
                    // Organisations the user still belongs to are collected so that their rows are
                    // kept.
                    excludeOrgIds.append(String.valueOf(employee.orgId)).append(",");
                }
            }
        }
        if (excludeOrgIds.length() > 0) {
            excludeOrgIds.deleteCharAt(excludeOrgIds.length() - 1);
            // For uid 7 with organisations 10 and 20, the clause is uid = 7 AND orgId > 0 AND
            // orgId NOT IN (10,20); with no valid organisations, every positive-orgId row for uid
            // 7 is deleted.
            whereClause.append(" AND ").append("orgId").append(" NOT IN (").append(excludeOrgIds.toString()).append(")");
        }
        //2,删除
        String dbName = getDatabaseName();
        int affectedRows = DBManager.getInstance().delete(dbName, UserRecommendEntry.class, "tb_user_intimacy", whereClause.toString(), null);
        // Returns false both for a null profile and when no row matched.
        return affectedRows > 0;
    }

    /**
     * 删除指定的成员
     * @return 被删除的行数
     */
    @Override
    public int removeUserList(List<UserIntimacyPushObject> toRemoveList) {
        //1，构造
        String dbName = getDatabaseName();
        if (toRemoveList == null || toRemoveList.isEmpty()){
            SearchTraceUtils.traceRecommend("removeUserList is empty");
            return 0;
        }
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (UserIntimacyPushObject object: toRemoveList){
            if (object == null){
                continue;
            }
            // Uids are written unquoted here, unlike the quoted list in filterMergeUserList.
            builder.append(String.valueOf(object.uid)).append(",");
        }
        if (builder.length() > 0){
            builder.deleteCharAt(builder.length() - 1);
        } else {
            // The list held only null entries, so nothing is deleted and 0 is returned.
            SearchTraceUtils.traceRecommend("removeUserList builder is empty");
            return 0;
        }
        DDStringBuilder conditionBuild = DDStringBuilderProxy.getDDStringBuilder();
        conditionBuild.append("uid").append(" in (").append(builder.toString()).append(")");
        //2，删除
        int affectedRows = DBManager.getInstance().delete(dbName, UserRecommendEntry.class, "tb_user_intimacy", conditionBuild.toString(), null);
        SearchTraceUtils.traceRecommend("removeUserList,size=%d", affectedRows);
        // The count is the number of rows the delete matched, which can be less than the list size
        // when some uids are not stored.
        return affectedRows;
    }

    /**
     * 查询指定的id 列表
     *
     * @param uidList list of uid
     * @return 完成查询的user list
     */
    @Override
    public List<UserIntimacyPushObject> queryList(List<Long> uidList) {
        // A limit of 0 means no row limit, so every stored row whose uid is in the list comes
        // back.
        return queryList(0, uidList);
    }

    /**
     * 查询指定数量的成员，且id在给定的id列表中
     *
     * @param limit   query limits
     * @param uidList id list of people
     * @return List of user whose id is in uidList with number of limit
     */
    @Override
    public List<UserIntimacyPushObject> queryList(int limit, List<Long> uidList) {
        //1,构造
        DBManager dbManager = DBManager.getInstance();
        String dbName = getDatabaseName();
        String[] selectColumns = DatabaseUtils.getColumnNames(UserRecommendEntry.class);
        String uidCondition = buildUidCondition(uidList);
        String limitCondition = null;
        if (limit > 0) {
            // Only a positive limit is passed to the query; zero or negative means no limit.
            limitCondition = String.valueOf(limit);
        }
        //2，查询
        Cursor c = dbManager.query(dbName, UserRecommendEntry.class, "tb_user_intimacy", selectColumns, uidCondition, null, null, limitCondition);
        //3，转换
        if (c == null) {
            SearchTraceUtils.traceRecommend("UserRecommendSourceImpl queryList empty cursor");
            // A null cursor gives null, while a read failure below gives a possibly partial
            // non-null list, so callers must check for both.
            return null;
        }

        List<UserIntimacyPushObject> ret = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                UserIntimacyPushObject temp = readUserIntimacy(c);
                if (temp != null) {
                    ret.add(temp);
                }
            }
        } catch (Exception e){
            SearchTraceUtils.traceRecommend("UserRecommendSourceImpl queryList exception");
            Map<String, String> args = new HashMap<>();
            // getDatabaseName() is called again here rather than reusing dbName.
            args.put("db", getDatabaseName());
            args.put("message", "UserRecommendSourceImpl queryList exception");
            args.put("exception", e.getMessage());
            args.put("querySize", String.valueOf(limit));
            SearchStatisticUtils.vipAlarmRecommend("-404", "UserRecommendSourceImpl queryList failed", args);
        } finally {
            c.close();
        }
        // Rows are returned in cursor order, not in the order of uidList.
        return ret;
    }
}
