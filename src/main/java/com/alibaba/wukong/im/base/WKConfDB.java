/*
 * Writes and reads rows of the WKConfEntry table through DBManager, using the database handles
 * IMDatabase supplies. merge stores one name/value/type row with a replace, and queryByType
 * returns every row of a given type mapped into new WKConfEntry objects.
 */
package com.alibaba.wukong.im.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class WKConfDB extends IMDatabase {

    public static final String TYPE_CONVERSATION = "conversation";

    // related with conversations
    public static final String NAME_CONVERSATION_LOADED = "conversation_loaded";
    public static final String NAME_GROUP_CONVERSATION_LOADED = "group_conversation_loaded";

    /**
     * Private so the class is used only through its static methods.
     */
    private WKConfDB() {
        //no instance of this class
    }

    public static long merge(String key, String value, String type) {
        String wdb = IMDatabase.getWritableDatabase();
        // Returns 0 without writing when the database, the key or the type is missing; value may
        // be empty or null.
        if (wdb == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put(WKConfEntry.ColumnName.NAME, key);
        cv.put(WKConfEntry.ColumnName.VALUE, value);
        cv.put(WKConfEntry.ColumnName.TYPE, type);

        DBManager dbMgr = DBManager.getInstance();
        return dbMgr.replace(wdb, WKConfEntry.class, WKConfEntry.TABLE_NAME, cv);
    }

    public static List<WKConfEntry> queryByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        String rdb = IMDatabase.getReadableDatabase();
        if (rdb == null) {
            return null;
        }

        DBManager dbMgr = DBManager.getInstance();
        Cursor c = dbMgr.query(
                rdb,
                WKConfEntry.class,
                WKConfEntry.TABLE_NAME,
                DatabaseUtils.getColumnNames(WKConfEntry.class),
                SQL.WHERE_BY_TYPE,
                new String[]{type},
                null,
                null);
        // Null results mean no database, no cursor or an empty type, while a type with no rows
        // yields an empty list.
        if (c == null) {
            return null;
        }
        List<WKConfEntry> list = new ArrayList<WKConfEntry>();
        try {
            while (c.moveToNext()) {
                WKConfEntry conf = new WKConfEntry();
                // Columns are read by position, so the order returned by getColumnNames must stay
                // name, value, type.
                int i = 0;
                conf.name = c.getString(i++);
                conf.value = c.getString(i++);
                conf.type = c.getString(i++);
                list.add(conf);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            c.close();
        }
        return list;
    }

    protected static final class SQL {
        public static final String WHERE_BY_TYPE = WKConfEntry.ColumnName.TYPE + "=?";
    }
}
