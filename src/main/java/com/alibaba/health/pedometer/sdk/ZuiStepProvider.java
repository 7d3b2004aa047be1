/*
 * Fetches one day's step total from the ZUI health content provider. queryStepByDate selects the
 * rows whose date column equals the given string and wraps each row in a StepRecord, using the
 * column names in StepColumns. It then adds up their hourly counts. Missing data and errors both
 * yield -1, so callers can tell them apart from a real total of 0.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;

public class ZuiStepProvider {

    private static final Uri contentUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.zui.uhealth")
            .appendPath("step")
            .build();

    /**
     * Sums every row stored for one date. For example, hourly counts of 300 and 1200 give 1500.
     * Returns -1 when the cursor is null or empty. On an exception it logs and returns -1.
     */
    public static int queryStepByDate(Context context, String date) {
        Cursor cursor = null;
        int total = 0;
        try {
            String[] selectionArgs = new String[]{date};
            // A null projection returns all columns, and the date is bound through the ?
            // placeholder rather than spliced into the selection.
            cursor = context.getContentResolver().query(contentUri, null, StepColumns.dateColumn + "=?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StepRecord stepRecord = new StepRecord(cursor);
                    // The compound assignment narrows the long count to int.
                    total += stepRecord.stepCount;
                } while (cursor.moveToNext());
            } else {
                total = -1;
            }
        } catch (Exception e) {
            HealthLogger.e("ZuiStepProvider", "queryStepByDate", e);
            total = -1;
        } finally {
            // Runs after success, an empty result or an exception alike, so the cursor is closed
            // on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        HealthLogger.d("ZuiStepProvider", "queryStepByDate  date=" + date + ",count=" + total);
        return total;
    }

    private static class StepColumns {


        /**
         * unique id
         */
        private static String idColumn = "_id";

        private static String dateColumn = "date";

        private static String hourColumn = "hour";

        private static String stepCountColumn = "currentHourStepCount";


    }

    private static class StepRecord {

        public Long id;
        public String date;

        private int hour;
        private Long stepCount;

        /**
         * getColumnIndex gives -1 for a missing column, and any exception thrown while reading a
         * row lands in the caller's catch, which returns -1.
         */
        private StepRecord(Cursor cursor) {
            id = cursor.getLong(cursor.getColumnIndex(StepColumns.idColumn));
            date = cursor.getString(cursor.getColumnIndex(StepColumns.dateColumn));
            hour = cursor.getInt(cursor.getColumnIndex(StepColumns.hourColumn));
            stepCount = cursor.getLong(cursor.getColumnIndex(StepColumns.stepCountColumn));
        }

    }

}
