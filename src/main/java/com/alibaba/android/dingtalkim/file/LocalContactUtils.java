/*
 * Reads a display name for a contact from the content URI of a vCard. It runs one query on the
 * context's ContentResolver, reads only the first row, and tries the column "_display_name" first
 * and then "display_name". It returns null when the context or URI is null, when the cursor is
 * null or empty, or when neither column gives a value.
 */
package com.alibaba.android.dingtalkim.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LocalContactUtils {
    private static transient IpChange $ipChange;

    /**
     * 从本地通讯录读取
     */
    public static String getContactNameByVCardUri(Context context, Uri uri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64693")) {
            return (String) change.ipc$dispatch("64693", new Object[]{context, uri});
        } else {
            if (context != null && uri != null) {
                String name = null;
                Cursor cursor = null;

                try {
                    // The query passes no projection, selection or sort order, so every column of
                    // the row is read.
                    cursor = context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            // getColumnIndexOrThrow throws when the column is missing. The catch
                            // lets the code go on to the second column name instead of failing.
                            name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The fallback runs both when the first column is missing and when it
                        // holds an empty string.
                        if (TextUtils.isEmpty(name)) {
                            try {
                                name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the query or cursor fails, this returns whatever name was read before the
                    // exception, which is usually null.
                    return name;
                } finally {
                    // The cursor is closed in finally, so it is released on both the normal and
                    // the failing path.
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return name;
            } else {
                return null;
            }
        }
    }
}
