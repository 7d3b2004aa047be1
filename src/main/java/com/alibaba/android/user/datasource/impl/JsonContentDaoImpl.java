/*
 * Stores key/JSON-text pairs in "tb_org_contact" through mDBManager, catching exceptions and
 * returning 0 or null instead of throwing. Keys are grouped by string prefix, called domain here,
 * and clearDomainItems and getDomainItemsLength match it with LIKE "domain%". Single-key methods
 * pick the database through resolveDatabaseName, which sends "key_last_login_user_info" to the
 * shared "0.db". The domain methods always use the current user's database.
 */
package com.alibaba.android.user.datasource.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.user.datasource.JsonContentDataDao;
import com.alibaba.android.user.entry.JsonContentEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.Map;

public class JsonContentDaoImpl extends AbsDataSource implements JsonContentDataDao {

    public static final String DATASOURCE_NAME = "JsonContentDaoImpl";
    private static final String logTag = "JsonContentDaoImpl";

    //-------------------------------------------- private methods ---------------------------------------------------------------------

    /**
     * 上次登录用户信息放在公共的0.db，其余放在当前用户的db下
     */
    private String resolveDatabaseName(String key) {
        // Any other key, for example "org_1", goes to the current user's database.
        if ("key_last_login_user_info".equals(key)) {
            return "0.db"; // 特殊处理
        }
        return super.getDatabaseName();
    }

    /**
     * 通过domain 中的string内容批量删除指定列表
     */
    @Override
    public int clearDomainItems(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return 0;
        }
        try {
            // Prefix match: domain "org_" deletes "org_1", "org_xyz" and "org_" itself, and '%' or
            // '_' inside domain also act as LIKE wildcards. A failure returns 0 without logging.
            return mDBManager.delete(getDatabaseName(), JsonContentEntry.class, "tb_org_contact",
                                     "json_key" + " LIKE ?", new String[]{domain + "%"});
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public int delete(final String key) {
        int count = 0;
        try {
            // Returns the number of rows deleted, or 0 after logging the error.
            count = mDBManager.delete(resolveDatabaseName(key), JsonContentEntry.class, "tb_org_contact",
                                      "json_key" + " = ? ", new String[]{key});
        } catch (Exception ex) {
            RimetLog.e(logTag, ex);
        }
        return count;
    }

    /**
     * 依据domain获得lenght
     */
    @Override
    public Map<String, Integer> getDomainItemsLength(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        Map<String, Integer> lengths = null;
        Cursor cursor = null;
        try {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            // LIMIT 1000 caps the scan, so matches beyond the first 1000 rows are left out of the
            // map.
            sb.append("SELECT ").append("json_key").append(",").append("json_text").append(" FROM ")
              .append("tb_org_contact").append(" WHERE ").append("json_key").append(" LIKE ?").append(" LIMIT ").append(1000);

            cursor = mDBManager.queryRaw(getDatabaseName(), JsonContentEntry.class, sb.toString(), new String[]{domain + "%"});

            if (cursor == null) {
                return null;
            }

            // With no matching rows, lengths stays null, so callers get null both for no data and
            // for errors, never an empty map.
            if (cursor.getCount() > 0) {
                lengths = new HashMap<String, Integer>();
                JsonContentEntry temp = new JsonContentEntry();
                int len = domain.length();
                String keyTemp = null;
                while (cursor.moveToNext()) {
                    temp.fillWithCursor(cursor);
                    if (TextUtils.isEmpty(temp.jsonKey) || TextUtils.isEmpty(temp.jsonText)) {
                        continue;
                    }
                    // The map key is the part after the prefix: with domain "org_", key "org_12"
                    // and text "{}", the entry is "12" -> 2; a key equal to the prefix has nothing
                    // left and is skipped.
                    if (temp.jsonKey.length() > len) {
                        keyTemp = temp.jsonKey.substring(len);
                        if (!TextUtils.isEmpty(keyTemp)) {
                            lengths.put(keyTemp, temp.jsonText.length());
                        }
                    }
                    // The reused entry is reset before the next row is read into it.
                    temp.reset();
                }
            }

        } catch (Exception ex) {
            RimetLog.e(logTag, ex);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lengths;
    }

    @Override
    public String getJsonContentByKey(String key) {
        Cursor cursor = null;
        try {
            cursor = mDBManager.queryRaw(resolveDatabaseName(key), JsonContentEntry.class, "SELECT * FROM "
                    + "tb_org_contact" + " WHERE " + "json_key" + "=?", new String[]{key});

            if (cursor == null) {
                return null;
            }

            // Only the first matching row is read; the method returns its text at once.
            while (cursor.moveToNext()) {
                JsonContentEntry temp = new JsonContentEntry();
                temp.fillWithCursor(cursor);
                return temp.jsonText;
            }
        } catch (Exception ex) {
            RimetLog.e(logTag, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int insertOrReplaceJson(String key, String value) {
        long ret = 0;
        try {
            ContentValues content = new ContentValues();
            content.put("json_key", key);
            content.put("json_text", value);
            // Returns the value of replace cast to int, or 0 if it throws.
            ret = mDBManager.replace(resolveDatabaseName(key), JsonContentEntry.class, "tb_org_contact", content);
        } catch (Exception e) {
            return 0;
        }
        return (int) ret;
    }

}
