/*
 * Stores JSON text per string key in "tb_user_config_entry", using json_key and json_text columns.
 * insertOrReplaceUserConfigJson writes through mDBManager.replace, getUserConfigByKey returns the
 * json_text of the first row matching the key, and deleteUserConfig removes rows with that key.
 * Failures become 0 or null instead of exceptions, and only the read logs them through RimetLog.
 */
package com.alibaba.android.user.datasource.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.user.datasource.UserConfigDataDao;
import com.alibaba.android.user.entry.UserConfigEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserConfigDaoImpl extends AbsDataSource implements UserConfigDataDao {
    private static transient IpChange $ipChange;
    /**
     * Tag under which getUserConfigByKey logs read failures.
     */
    private static final String LOG_TAG = UserConfigDaoImpl.class.getSimpleName();
    public final static String DATASOURCE_NAME = UserConfigDaoImpl.class.getSimpleName();

    @Override
    public int deleteUserConfig(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64601")) {
            return (Integer) change.ipc$dispatch("64601", new Object[]{this, key});
        }
        int count;
        try {
            // Any exception makes the result 0, so a failure looks the same as a key with no rows.
            count = mDBManager.delete(getDatabaseName(), UserConfigEntry.class, "tb_user_config_entry", "json_key = ? ", new String[]{key});
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    @Override
    public String getUserConfigByKey(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64606")) {
            return (String) change.ipc$dispatch("64606", new Object[]{this, key});
        }
        String listJsonContent = null;
        Cursor cursor = null;
        try {
            // The key is bound as an argument, not written into the SQL text.
            cursor = mDBManager.queryRaw(getDatabaseName(), UserConfigEntry.class, "SELECT * FROM tb_user_config_entry WHERE json_key=?", new String[]{key});
            // Returning here still runs finally, which skips close because the cursor is null.
            if (cursor == null) {
                return null;
            }
            // Breaks after the first row, so at most one value is read even if several rows share
            // the key.
            for (; cursor.moveToNext(); ) {
                UserConfigEntry userConfigEntry = new UserConfigEntry();
                userConfigEntry.fillWithCursor(cursor);
                listJsonContent = userConfigEntry.jsonText;
                break;
            }
        } catch (Exception e) {
            RimetLog.e(LOG_TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return listJsonContent;
    }

    @Override
    public int insertOrReplaceUserConfigJson(String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64611")) {
            return (Integer) change.ipc$dispatch("64611", new Object[]{this, key, value});
        }
        int result;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("json_key", key);
            contentValues.put("json_text", value);
            // The long result of replace is narrowed to int and returned as is.
            result = (int) mDBManager.replace(getDatabaseName(), UserConfigEntry.class, "tb_user_config_entry", contentValues);
        } catch (Exception e) {
            // An exception, including one from ContentValues setup, yields 0.
            result = 0;
        }
        return result;
    }
}
