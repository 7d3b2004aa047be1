/*
 * Keeps per-URL cache records (length, MIME type, cache file name, key flag, cache time) in one
 * SQLite table so they outlive the process. put looks a URL up with get, then updates or inserts.
 * get returns the first matching row or null, and delete removes rows by file name. get, put,
 * delete and release are synchronized on the instance, so the look-up and write inside put cannot
 * interleave with another of these calls.
 */
package com.alibaba.android.uc.service.video.videocache.cache.sourcestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.uc.service.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DatabasePreloadInfoStorage extends SQLiteOpenHelper implements PreloadInfoStorage {
    private static transient IpChange $ipChange;

    /**
     * The order here does not matter for reading, since cursorToPreloadInfo looks each column up
     * by name; _id is selected but never read.
     */
    private static final String[] COLUMNS = {"_id", "url", "length", "mime", "fileName", "hasAuthorkey", "cacheTime"};

    DatabasePreloadInfoStorage(Context context) {
        // Opens the database file video_preload.db at schema version 1. The context check can only
        // follow super, because super must come first.
        super(context, "video_preload.db", null, 1);
        Preconditions.checkNotNull(context);
    }

    /**
     * Only version 1 exists, so raising the version passed to super without adding a migration
     * here makes opening the database throw.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98410")) {
            $ipChange.ipc$dispatch("98410", new Object[]{
                    this,db,oldVersion,newVersion
            });
            return;
        }
        //---if_debug---

        throw new IllegalStateException("Should not be called. There is no any migration");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98409")) {
            $ipChange.ipc$dispatch("98409", new Object[]{
                    this,db
            });
            return;
        }
        //---if_debug---

        Preconditions.checkNotNull(db);
        // url has no UNIQUE constraint. One row per URL holds only because put updates, rather
        // than inserts, when a row already exists.
        db.execSQL("CREATE TABLE PreloadInfo " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "url TEXT NOT NULL," +
                "mime TEXT," +
                "length INTEGER," +
                "fileName TEXT," +
                "hasAuthorkey INTEGER," +
                "cacheTime INTEGER" +
                ");");
    }

    @Override
    public synchronized PreloadInfo get(String url) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98408")) {
            return (PreloadInfo) $ipChange.ipc$dispatch("98408", new Object[]{
                    this,url
            });
        }
        //---if_debug---

        Preconditions.checkNotNull(url);
        Cursor cursor = null;
        PreloadInfo sourceInfo = null;
        try {
            // Only the first matching row is read. The finally block closes the cursor even if the
            // query or the conversion throws.
            cursor = getReadableDatabase().query("PreloadInfo", COLUMNS, "url=?", new String[]{url}, null, null, null );
            if (cursor != null && cursor.moveToFirst()) {
                sourceInfo = cursorToPreloadInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sourceInfo;
    }

    @Override
    public synchronized void put(String url, PreloadInfo sourceInfo) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98411")) {
            $ipChange.ipc$dispatch("98411", new Object[]{
                    this,url,sourceInfo
            });
            return;
        }
        //---if_debug---

        Preconditions.checkAllNotNull(url, sourceInfo);
        // get is synchronized on this same object; Java monitors are reentrant, so this nested
        // call does not block.
        boolean exist = get(url) != null;
        ContentValues values = toContentValues(sourceInfo);
        if (exist) {
            // Updates every row with this URL, replacing all six stored fields.
            getWritableDatabase().update("PreloadInfo", values, "url=?", new String[]{url});
        } else {
            getWritableDatabase().insert("PreloadInfo", null, values);
        }
    }

    /**
     * Closes the helper's open database; SQLiteOpenHelper opens it again on the next get or put.
     */
    @Override
    public synchronized void release() {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98412")) {
            $ipChange.ipc$dispatch("98412", new Object[]{
                    this
            });
            return;
        }
        //---if_debug---

        close();
    }

    /**
     * Matches the fileName column, not url, even though the interface names this parameter url.
     */
    @Override
    public synchronized void delete(String fileName) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98407")) {
            $ipChange.ipc$dispatch("98407", new Object[]{
                    this,fileName
            });
            return;
        }
        //---if_debug---

        getWritableDatabase().delete("PreloadInfo", "fileName=?", new String[]{fileName});
    }

    /**
     * Builds a PreloadInfo from the current row, looking each column up by name; hasAuthorkey is
     * read back as an int.
     */
    private PreloadInfo cursorToPreloadInfo(Cursor cursor) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98405")) {
            return (PreloadInfo) $ipChange.ipc$dispatch("98405", new Object[]{
                    this,cursor
            });
        }
        //---if_debug---

        return new PreloadInfo(
                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getLong(cursor.getColumnIndexOrThrow("length")),
                cursor.getString(cursor.getColumnIndexOrThrow("mime")),
                cursor.getString(cursor.getColumnIndexOrThrow("fileName")),
                cursor.getInt(cursor.getColumnIndexOrThrow("hasAuthorkey")),
                cursor.getLong(cursor.getColumnIndexOrThrow("cacheTime"))
        );
    }

    /**
     * The keys mirror the column names from onCreate. mCacheFile goes into the fileName column,
     * which delete matches on.
     */
    private ContentValues toContentValues(PreloadInfo sourceInfo) {
        //+++if_debug+++
        IpChange $ipChange = DatabasePreloadInfoStorage.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98406")) {
            return (ContentValues) $ipChange.ipc$dispatch("98406", new Object[]{
                    this,sourceInfo
            });
        }
        //---if_debug---

        ContentValues values = new ContentValues();
        values.put("url", sourceInfo.mUrl);
        values.put("length", sourceInfo.mLength);
        values.put("mime", sourceInfo.mMime);
        values.put("fileName", sourceInfo.mCacheFile);
        values.put("hasAuthorkey", sourceInfo.mHasAuthorKey);
        values.put("cacheTime", sourceInfo.mCacheTime);
        return values;
    }
}
