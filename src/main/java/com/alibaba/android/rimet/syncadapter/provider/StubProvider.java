package com.alibaba.android.rimet.syncadapter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Define an implementation of ContentProvider that stubs out all methods
 */
public class StubProvider extends ContentProvider {
    /**
     * When $ipChange is set, every method here passes its call and arguments to ipc$dispatch with
     * a signature string and skips the local body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Always return true, indicating that the
     * provider loaded correctly.
     *
     * @return true
     */
    @Override
    public boolean onCreate() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("onCreate.()Z", new Object[]{this})).booleanValue();
        }
        // Returning true marks the provider as loaded. Returning false would report a failed start
        // to the system.
        return true;
    }

    /**
     * Return an empty MIME type
     *
     * @param uri the URI to query.
     * @return empty string
     */
    @Override
    public String getType(Uri uri) {
        IpChange ipChange = $ipChange;
        // The MIME type is an empty string, not null.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "" : (String) ipChange.ipc$dispatch("getType.(Landroid/net/Uri;)Ljava/lang/String;", new Object[]{this, uri});
    }

    /**
     * query() always returns no results
     *
     * @return always <b>null</b>
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        IpChange ipChange = $ipChange;
        // Callers get null, not an empty cursor, so they must null-check before reading rows.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (Cursor) ipChange.ipc$dispatch("query.(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;", new Object[]{this, uri, projection, selection, selectionArgs, sortOrder});
    }

    /**
     * insert() always returns null (no URI)
     *
     * @return always <b>null</b>
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        IpChange ipChange = $ipChange;
        // Nothing is stored, so there is no row URI to return.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (Uri) ipChange.ipc$dispatch("insert.(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;", new Object[]{this, uri, values});
    }

    /**
     * delete() always returns "no rows affected" (0)
     *
     * @return always 0
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        IpChange ipChange = $ipChange;
        // Without dispatch, delete and update always report zero rows because no rows are kept.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("delete.(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I", new Object[]{this, uri, selection, selectionArgs})).intValue();
    }

    /**
     * update() always returns "no rows affected" (0)
     *
     * @return always 0
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("update.(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I", new Object[]{this, uri, values, selection, selectionArgs})).intValue();
    }
}
