/*
 * Stores drama records in table tb_drama_record of database st_data_service_db. upsert reads the
 * current row with getDramaRecord, then either inserts the record or updates the existing row when
 * the incoming record differs; deleteRecord removes rows by set_id. All work uses the inherited
 * mWritableDB, and failures are printed and turned into false or null rather than thrown.
 */
package com.alibaba.android.uc.service.dataservice.drama.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class DramaRecordDao extends AbstractDao {

    private static transient IpChange $ipChange;

    public DramaRecordDao() {
        // Passes the database name and the DramaRecord model class to AbstractDao, from which
        // mWritableDB is inherited.
        super("st_data_service_db", DramaRecord.class);
    }

    /**
     * Writes setId, setItemId, setItemUrl and setSn into set_id, set_item_id, set_item_url and sn,
     * leaving the id column out; a null setId is stored as the text "null" because of
     * String.valueOf. Returns true when execSQL completes, and false after printing any Throwable.
     */
    private boolean insertRecord(DramaRecord dramaRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95196")) {
            return ((Boolean) ipChange.ipc$dispatch("95196", new Object[]{this, dramaRecord})).booleanValue();
        } else {
            AssertUtil.mustNotNull(this.mWritableDB);
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO ");
                sb.append("tb_drama_record");
                sb.append(" ( ");
                sb.append("set_id");
                sb.append(", ");
                sb.append("set_item_id");
                sb.append(", ");
                sb.append("set_item_url");
                sb.append(", ");
                sb.append("sn");
                sb.append(" ) ");
                sb.append(" VALUES (");
                sb.append("?, ?, ?, ? ");
                sb.append(" )");
                new StringBuilder().append("Insert : ").append(sb.toString());
                // values are bound as text, so quotes in them cannot break the statement
                this.mWritableDB.execSQL(sb.toString(), new Object[]{
                        String.valueOf(dramaRecord.setId),
                        dramaRecord.setItemId,
                        dramaRecord.setItemUrl,
                        dramaRecord.setSn});
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The first argument is the stored row and the second is the incoming record; nothing is
     * written when the incoming record is null or isDirty reports no difference. Only the three
     * value columns are rewritten, matched by the incoming setId, and true means at least one row
     * changed.
     */
    private boolean updateRecord(DramaRecord dramaRecord, DramaRecord dramaRecord2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95197")) {
            return ((Boolean) ipChange.ipc$dispatch("95197", new Object[]{this, dramaRecord, dramaRecord2})).booleanValue();
        } else {
            AssertUtil.mustNotNull(this.mWritableDB);
            if (dramaRecord2 == null || !dramaRecord2.isDirty(dramaRecord)) {
                return false;
            }
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("set_item_id", dramaRecord2.setItemId);
                contentValues.put("set_item_url", dramaRecord2.setItemUrl);
                contentValues.put("sn", dramaRecord2.setSn);
                return this.mWritableDB.update("tb_drama_record", contentValues, "set_id = ?", new String[]{dramaRecord2.setId}) > 0;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns the number of rows removed; String.valueOf turns a null id into the text "null", so
     * only rows stored with that text match.
     */
    public int deleteRecord(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95194")) {
            return ((Integer) ipChange.ipc$dispatch("95194", new Object[]{this, str})).intValue();
        }
        return this.mWritableDB.delete("tb_drama_record", "set_id = ?", new String[]{String.valueOf(str)});
    }

    public DramaRecord getDramaRecord(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95195")) {
            return (DramaRecord) ipChange.ipc$dispatch("95195", new Object[]{this, str});
        }
        AssertUtil.mustNotNull(this.mWritableDB);
        DramaRecord dramaRecord = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read, and setId is copied from the argument rather
            // than from a column.
            cursor = this.mWritableDB.query("tb_drama_record", new String[]{"id", "set_item_id", "set_item_url", "sn"}, "set_id = ?", new String[]{str}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                dramaRecord = new DramaRecord();
                dramaRecord.id = cursor.getInt(cursor.getColumnIndex("id"));
                dramaRecord.setId = str;
                dramaRecord.setItemId = cursor.getString(cursor.getColumnIndex("set_item_id"));
                dramaRecord.setItemUrl = cursor.getString(cursor.getColumnIndex("set_item_url"));
                dramaRecord.setSn = cursor.getString(cursor.getColumnIndex("sn"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, whether or not a row was read.
            IOUtil.safeClose(cursor);
        }
        return dramaRecord;
    }

    public boolean upsert(DramaRecord dramaRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95198")) {
            return ((Boolean) ipChange.ipc$dispatch("95198", new Object[]{this, dramaRecord})).booleanValue();
        } else if (dramaRecord == null) {
            return false;
        } else {
            // The lookup decides between insert and update: a record for a new set id finds no row
            // and is inserted, while a later call for the same set id goes to updateRecord.
            DramaRecord dramaRecord2 = getDramaRecord(dramaRecord.setId);
            if (dramaRecord2 == null) {
                return insertRecord(dramaRecord);
            }
            return updateRecord(dramaRecord2, dramaRecord);
        }
    }
}
