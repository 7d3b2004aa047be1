/*
 * Maps a calendar folder to a row of tb_folder and back. fromCalendarObject copies a FolderObject
 * into a new row and adds the group id passed in beside it. toFolderObject rebuilds a FolderObject
 * from the row. The share privilege is stored as its int value and restored through
 * CalendarSharePrivilege.from. Folder id and group id each carry an index.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.pnf.dex2jar7;

import unnamed.FolderObject;

/**
 * 日历栏表
 */
@DBTable(name = EntryFolder.TABLE_NAME)
public class EntryFolder extends BaseTableEntry {

    public static final String COLUMN_FOLDER_ID = "c_folder_id";
    private static final String COLUMN_NAME = "c_name";
    private static final String COLUMN_OWNER_ID = "c_ownerId";
    private static final String COLUMN_PRIVILEGE = "c_privilege";
    private static final String COLUMN_COLOR = "c_color";
    private static final String COLUMN_CAN_SHARE = "c_can_share";
    private static final String COLUMN_IS_SHARE = "c_is_share";
    private static final String COLUMN_FOLDER_ORDER = "c_folder_order";
    public static final String COLUMN_GROUP_ID = "c_group_id";

    public final static String TABLE_NAME = "tb_folder";
    /**
     * Lists _id and then the nine mapped columns in their sort order.
     */
    public final static String[] ALL_COLUMNS = new String[]{
            "_id",
            "c_folder_id",
            "c_name",
            "c_ownerId",
            "c_privilege",
            "c_color",
            "c_can_share",
            "c_is_share",
            "c_folder_order",
            "c_group_id",
    };

    @DBColumn(name = COLUMN_FOLDER_ID, sort = 1, indexName = "idx_tb_folder_id", nullable = false)
    public String mFolderId;

    @DBColumn(name = COLUMN_NAME, sort = 2)
    private String mName;

    @DBColumn(name = COLUMN_OWNER_ID, sort = 3)
    private long mOwnerId;

    @DBColumn(name = COLUMN_PRIVILEGE, sort = 4)
    private int mPrivilege;

    @DBColumn(name = COLUMN_COLOR, sort = 5)
    private String mColor;

    @DBColumn(name = COLUMN_CAN_SHARE, sort = 6)
    private boolean mCanShare;

    @DBColumn(name = COLUMN_IS_SHARE, sort = 7)
    private boolean mIsShare;

    @DBColumn(name = COLUMN_FOLDER_ORDER, sort = 8)
    private int mFolderOrder;

    @DBColumn(name = COLUMN_GROUP_ID, sort = 9, indexName = "idx_tb_group_id")
    private long mGroupId;

    /**
     * Returns null for a null dto; otherwise dto.privilege is dereferenced, so a non-null dto must
     * carry a non-null privilege.
     */
    public static EntryFolder fromCalendarObject(long groupId, FolderObject dto) {
        final EntryFolder folder;
        if (dto == null) {
            folder = null;
        } else {
            folder = new EntryFolder();
            folder.mFolderId = dto.folderId;
            folder.mName = dto.name;
            folder.mOwnerId = dto.ownerId;
            folder.mPrivilege = dto.privilege.getValue();
            folder.mColor = dto.color;
            folder.mCanShare = dto.canShare;
            folder.mIsShare = dto.isShare;
            // The group id comes from the caller, not from the dto, so the same folder data can be
            // stored under whatever group is passed.
            folder.mGroupId = groupId;
            folder.mFolderOrder = dto.folderOrder;
        }

        return folder;
    }

    /**
     * Copies every stored value except mGroupId, so the group id written by fromCalendarObject
     * does not come back on the FolderObject.
     */
    public FolderObject toFolderObject() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        FolderObject dto = new FolderObject();
        dto.folderId = mFolderId;
        dto.name = mName;
        dto.ownerId = mOwnerId;
        // Turns the stored int back into a privilege value, the inverse of the getValue call in
        // fromCalendarObject.
        dto.privilege = CalendarSharePrivilege.from(mPrivilege);
        dto.color = mColor;
        dto.canShare = mCanShare;
        dto.isShare = mIsShare;

        dto.folderOrder = mFolderOrder;
        return dto;
    }
}
