/*
 * Persists whether a folder is selected in tb_folder_select_extra, holding one row per folder id
 * because of the unique index on c_folder_id. from turns a FolderSelectExtraObject into a row, and
 * a null input yields null. toFolderSelectExtra builds the object back through its two-argument
 * constructor.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.pnf.dex2jar7;

import unnamed.FolderSelectExtraObject;

@DBTable(name = EntryFolderSelectExtra.TABLE_NAME)
public class EntryFolderSelectExtra extends BaseTableEntry {

    public final static String TABLE_NAME = "tb_folder_select_extra";
    public final static String[] ALL_COLUMNS = {
            "_id",
            "c_folder_id",
            "c_is_selected"
    };

    public static final String COLUMN_FOLDER_ID = "c_folder_id";
    private static final String COLUMN_IS_SELECTED = "c_is_selected";

    /**
     * Uses the same column name, c_folder_id, as tb_folder and tb_event_v2, and the row is filled
     * from the dto's folderId.
     */
    @DBColumn(sort = 1, name = COLUMN_FOLDER_ID, nullable = false, uniqueIndexName = "idx_tb_folder_select_extra_id")
    public String mFolderId;
    @DBColumn(sort = 2, name = COLUMN_IS_SELECTED)
    public boolean mSelected;

    public static EntryFolderSelectExtra from(FolderSelectExtraObject dto) {
        final EntryFolderSelectExtra folder;
        if (dto == null) {
            folder = null;
        } else {
            folder = new EntryFolderSelectExtra();
            folder.mFolderId = dto.folderId;
            folder.mSelected = dto.selected;
        }
        return folder;
    }

    public FolderSelectExtraObject toFolderSelectExtra() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        return new FolderSelectExtraObject(mFolderId, mSelected);
    }
}
