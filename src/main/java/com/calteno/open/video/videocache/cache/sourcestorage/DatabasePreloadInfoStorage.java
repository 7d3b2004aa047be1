/*
 * Persists one PreloadInfo row per URL in an SQLite table, keyed by the string
 * UrlUtils.getUrlFilePath derives from the URL. put asks get whether a row exists and then updates
 * or inserts. Every read and write is synchronized on this helper, so put can call get while
 * holding the monitor. A schema version change drops the table and raises the flag that isUpgrade
 * reports.
 */
package com.calteno.open.video.videocache.cache.sourcestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calteno.open.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.video.videocache.utils.Preconditions;
import com.calteno.open.video.videocache.utils.UrlUtils;

public class DatabasePreloadInfoStorage extends SQLiteOpenHelper implements PreloadInfoStorage {
    /**
     * Projection for get; its order does not matter because toPreloadInfo looks columns up by
     * name.
     */
    private static final String[] columns = {
        "_id",
        "url",
        "length",
        "mime",
        "fileName",
        "hasAuthorkey",
        "cacheTime",
        "authUrl",
        "extraInfo",};

    /**
     * Stays false until a database open triggers onUpgrade, so isUpgrade only reflects a version
     * change after the first read or write.
     */
    private boolean upgraded = false;

    DatabasePreloadInfoStorage(Context context) {
        // Version 3; opening a file with a lower version runs onUpgrade, which discards the
        // existing rows.
        super(context, "video_preload.db", null, 3);
        Preconditions.checkNotNull(context);
    }

    private ContentValues toContentValues(PreloadInfo PreloadInfo) {
        // _id is left out so SQLite assigns it; the url column takes mUrl exactly as the object
        // holds it, without normalizing.
        ContentValues values = new ContentValues();
        values.put("url", PreloadInfo.mUrl);
        values.put("length", PreloadInfo.mLength);
        values.put("mime", PreloadInfo.mMime);
        values.put("fileName", PreloadInfo.mCacheFile);
        values.put("hasAuthorkey", PreloadInfo.mHasAuthorKey);
        values.put("cacheTime", PreloadInfo.mCacheTime);
        values.put("authUrl", PreloadInfo.mAuthUrl);
        values.put("extraInfo", PreloadInfo.mExtraInfo);
        return values;
    }

    private PreloadInfo toPreloadInfo(Cursor cursor) {
        PreloadInfo PreloadInfo = new PreloadInfo(cursor.getString(cursor.getColumnIndexOrThrow("url")),
            cursor.getLong(cursor.getColumnIndexOrThrow("length")),
            cursor.getString(cursor.getColumnIndexOrThrow("mime")),
            cursor.getString(cursor.getColumnIndexOrThrow("fileName")),
            cursor.getInt(cursor.getColumnIndexOrThrow("hasAuthorkey")),
            cursor.getLong(cursor.getColumnIndexOrThrow("cacheTime")),
            cursor.getString(cursor.getColumnIndexOrThrow("authUrl")),
            cursor.getString(cursor.getColumnIndexOrThrow("extraInfo")));
        return PreloadInfo;
    }

    @Override
    public synchronized void delete(String filaeName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("PreloadInfo", "fileName=?", new String[]{filaeName});
    }

    @Override
    public synchronized void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("PreloadInfo", null, null);
    }

    @Override
    public synchronized PreloadInfo get(String url) {
        Preconditions.checkNotNull(url);
        PreloadInfo PreloadInfo = null;
        Cursor cursor = null;
        // An empty URL is queried as is; any other is reduced by getUrlFilePath so it matches the
        // key put writes on update.
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils.getUrlFilePath(url);
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("PreloadInfo", columns, "url=?", new String[]{url}, null, null, null);

            // Only the first matching row is returned; null means nothing is stored.
            if (cursor != null && cursor.moveToFirst()) {
                PreloadInfo = toPreloadInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return PreloadInfo;
    }

    @Override
    public boolean isUpgrade() {
        return this.upgraded;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.d("DatabasePreloadInfo", "onCreate ");
        Preconditions.checkNotNull(sqLiteDatabase);
        sqLiteDatabase.execSQL("CREATE TABLE PreloadInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "url TEXT NOT NULL,mime TEXT,length INTEGER,"
            + "fileName TEXT,hasAuthorkey INTEGER,cacheTime INTEGER,"
            + "authUrl TEXT,extraInfo TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        Logger.d("DatabasePreloadInfo", "onUpgrade");
        // Every version change drops all cached metadata rather than migrating it.
        this.upgraded = true;
        String sql = "DROP TABLE IF EXISTS PreloadInfo";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    @Override
    public synchronized void put(String url, PreloadInfo PreloadInfo) {
        Preconditions.checkAllNotNull(url, PreloadInfo);
        // get normalizes url, so exists means a row is stored under the normalized key.
        boolean exists = get(url) != null;
        ContentValues values = toContentValues(PreloadInfo);
        if (exists) {
            SQLiteDatabase db = getWritableDatabase();
            // The row is matched and kept under the same key get uses, so it is still found later.
            String key = TextUtils.isEmpty(url) ? url : UrlUtils.getUrlFilePath(url);
            values.put("url", key);
            db.update("PreloadInfo", values, "url=?", new String[]{key});
        } else {
            // A new row keeps PreloadInfo.mUrl as given, so later get calls find it only if mUrl
            // already equals the normalized key.
            SQLiteDatabase db = getWritableDatabase();
            db.insert("PreloadInfo", null, values);
        }
    }

    @Override
    public synchronized void release() {
        close();
    }
}
