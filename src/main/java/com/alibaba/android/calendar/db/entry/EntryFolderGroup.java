/*
 * Maps a folder group to tb_folder_group, keyed by a unique, non-null group id and carrying a name
 * and a collapse-disable flag. fromCalendarObject copies a FolderGroupObject into a new row,
 * turning null into null. toFolderGroupObject copies the three values back and always sets isNew
 * to false.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.pnf.dex2jar7;

import unnamed.FolderGroupObject;

@DBTable(name = EntryFolderGroup.TABLE_NAME)
public class EntryFolderGroup extends BaseTableEntry {

    private static final String COLUMN_GROUP_NAME = "c_group_name";
    public static final String COLUMN_GROUP_ID = "c_group_id";
    private static final String COLUMN_GROUP_COLLAPSE_DISABLE = "c_group_collapse_disable";
    public static final String TABLE_NAME = "tb_folder_group";

    /**
     * The unique index allows only one row per group id.
     */
    @DBColumn(name = COLUMN_GROUP_ID, sort = 1, uniqueIndexName = "idx_tb_folder_group_id", nullable = false)
    public long mGroupId;

    @DBColumn(name = COLUMN_GROUP_NAME, sort = 2)
    public String mGroupName;

    @DBColumn(name = COLUMN_GROUP_COLLAPSE_DISABLE, sort = 3)
    public boolean mCollapseDisable;

    public static EntryFolderGroup fromCalendarObject(FolderGroupObject dto) {
        final EntryFolderGroup folder;
        if (dto == null) {
            folder = null;
        } else {
            folder = new EntryFolderGroup();
            folder.mGroupId = dto.groupId;
            folder.mGroupName = dto.groupName;
            folder.mCollapseDisable = dto.collapseDisable;
        }

        return folder;
    }

    public FolderGroupObject toFolderGroupObject() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        FolderGroupObject entry = new FolderGroupObject();
        entry.groupId = mGroupId;
        entry.groupName = mGroupName;
        entry.collapseDisable = mCollapseDisable;
        // Every object rebuilt from a row gets isNew false, whatever it held when stored, since
        // the table has no column for it.
        entry.isNew = false;
        return entry;
    }
}
