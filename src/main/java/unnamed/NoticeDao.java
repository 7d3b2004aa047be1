/*
 * Reads notices from a local SQLite table through one shared instance. db() opens the database on
 * first use with the application context and returns a writable handle. The table is created, if
 * absent, each time the database is opened. The query methods hand their cursor to read, which
 * turns each row into a notice with its sender and closes the cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.dingtalk.circle.idl.objects.SNNoticeObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNUserObject;

import java.util.ArrayList;

/** The circle notices kept on the device (table tb_circle_notice_data of circle.db). */
public final class NoticeDao {
    private static final String TABLE = "tb_circle_notice_data";
    private static final NoticeDao INSTANCE = new NoticeDao();
    private SQLiteOpenHelper helper;

    private NoticeDao() {
    }

    public static NoticeDao getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads cannot build two helpers; the helper is made once and kept.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = AppContextHolder.getContext();
            helper = new SQLiteOpenHelper(context, "circle.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    // With IF NOT EXISTS here, the table is also made in a version 1 database file
                    // that already existed without it, since onCreate runs only when the file is
                    // new.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (notice_id INTEGER PRIMARY KEY, type INTEGER,"
                            + " post_id INTEGER, sender_uid INTEGER, sender_nick TEXT, content TEXT, create_at INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * The sql must select a single number, such as a COUNT; longForQuery reads the first column of
     * the first row.
     */
    public long queryCount(String sql, String[] params) {
        return DatabaseUtils.longForQuery(db(), sql, params);
    }

    /** A page of notices; limit is "offset,count", orderBy an ORDER BY clause. */
    public ArrayList<SNNoticeObject> queryNotices(String limit, String orderBy) {
        return read(db().query(TABLE, null, null, null, null, null, orderBy, limit));
    }

    public ArrayList<SNNoticeObject> rawQueryNotices(String sql, String[] params) {
        return read(db().rawQuery(sql, params));
    }

    private static ArrayList<SNNoticeObject> read(Cursor cursor) {
        ArrayList<SNNoticeObject> notices = new ArrayList<>();
        try {
            // Columns are looked up by name, so a query passed to rawQueryNotices must return all
            // seven columns or getColumnIndexOrThrow throws.
            while (cursor.moveToNext()) {
                SNNoticeObject notice = new SNNoticeObject();
                notice.noticeId = cursor.getLong(cursor.getColumnIndexOrThrow("notice_id"));
                notice.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                notice.postId = cursor.getLong(cursor.getColumnIndexOrThrow("post_id"));
                notice.sender = new SNUserObject();
                notice.sender.uid = cursor.getLong(cursor.getColumnIndexOrThrow("sender_uid"));
                notice.sender.nick = cursor.getString(cursor.getColumnIndexOrThrow("sender_nick"));
                notice.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                notice.createAt = cursor.getLong(cursor.getColumnIndexOrThrow("create_at"));
                notices.add(notice);
            }
        } finally {
            cursor.close();
        }
        return notices;
    }
}
