/*
 * Stores and reads runtime cache rows in the tb_runtime_cache table of the database named by
 * getDatabaseName. A row is identified by domain, bizType and corpId, which query and delete bind
 * into one shared where clause, and it also carries a data string and an expire time. query and
 * delete return null or 0 when any key field is empty or there is no database name. replace checks
 * only the database name and that the object is non-null.
 */
package com.alibaba.lightapp.runtime.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.impl.table.BaseTableEntry;

public class RuntimeCacheDs extends AbsDataSource {

    private static RuntimeCacheDs sInstance;

    private RuntimeCacheDs() {

    }

    public static synchronized RuntimeCacheDs getInstance() {
        if (sInstance == null) {
            sInstance = new RuntimeCacheDs();
        }

        return sInstance;
    }

    public RuntimeCacheObject query(RuntimeCacheObject cacheBean) {
        if (cacheBean == null || TextUtils.isEmpty(cacheBean.mDomain)
                || TextUtils.isEmpty(cacheBean.mBizType)
                || TextUtils.isEmpty(cacheBean.mCorpId)) {
            return null;
        }
        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return null;
        }

        // The limit "1" returns at most one row, and the finally block closes the cursor even if
        // reading throws.
        Cursor cursor = DBManager.getInstance().query(databaseName,
                RuntimeCacheEntry.class,
                "tb_runtime_cache",
                BaseTableEntry.getColumnNames(RuntimeCacheEntry.class),
                KeyWhereClause.whereClause,
                new String[]{cacheBean.mDomain, cacheBean.mBizType, cacheBean.mCorpId},
                null,
                "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public long replace(RuntimeCacheObject cacheBean) {
        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return 0;
        }

        final ContentValues contentValues = toContentValues(cacheBean);
        if (contentValues == null) {
            return 0;
        }
        // Returns 0 if there is no database name or the object is null; otherwise it returns the
        // result of DBManager's replace, and no key field is checked.
        return DBManager.getInstance().replace(databaseName, RuntimeCacheEntry.class, "tb_runtime_cache", contentValues);
    }

    public int delete(RuntimeCacheObject cacheBean) {
        if (cacheBean == null
                || TextUtils.isEmpty(cacheBean.mDomain)
                || TextUtils.isEmpty(cacheBean.mBizType)
                || TextUtils.isEmpty(cacheBean.mCorpId)) {
            return 0;
        }
        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return 0;
        }
        return DBManager.getInstance().delete(databaseName,
                RuntimeCacheEntry.class,
                "tb_runtime_cache",
                KeyWhereClause.whereClause,
                new String[]{cacheBean.mDomain, cacheBean.mBizType, cacheBean.mCorpId});
    }

    private static ContentValues toContentValues(RuntimeCacheObject object) {
        if (object == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("domain", object.mDomain);
        values.put("bizType", object.mBizType);
        values.put("corpId", object.mCorpId);
        values.put("data", object.mData);
        // The expire time is stored as given; nothing in this class compares it with the current
        // time.
        values.put("expireTime", object.mExpireTime);
        return values;
    }

    /**
     * Reads columns by index 1 to 5, so it depends on getColumnNames listing domain, bizType,
     * corpId, data and expireTime in that order after an unread column at index 0.
     */
    private static RuntimeCacheObject fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        RuntimeCacheObject bean = new RuntimeCacheObject();
        bean.mDomain = cursor.getString(1);
        bean.mBizType = cursor.getString(2);
        bean.mCorpId = cursor.getString(3);
        bean.mData = cursor.getString(4);
        bean.mExpireTime = cursor.getLong(5);
        return bean;
    }

    private static final class KeyWhereClause {

        /**
         * The three placeholders are bound in the order domain, bizType, corpId, which matches the
         * argument arrays in query and delete.
         */
        final static String whereClause = StringUtils.getAppendString("domain", "=? AND ",
                "bizType", "=? AND ",
                "corpId", "=?");
    }
}
