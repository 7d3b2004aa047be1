/*
 * Stores per-folder state in tb_folder_extra_v2. Each row holds a maximum version, a gap flag,
 * anchors for repeating and non-repeating events, and an instance region given by start and end
 * values. from copies a FolderExtraObject field by field into a new row. toString prints every
 * mapped field. No method here converts a row back into a FolderExtraObject.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.pnf.dex2jar7;

import unnamed.FolderExtraObject;

@DBTable(name = EntryFolderExtra.TABLE_NAME)
public class EntryFolderExtra extends BaseTableEntry {

    public final static String TABLE_NAME = "tb_folder_extra_v2";
    /**
     * Lists _id and then the eight mapped columns in the same order as their sort values.
     */
    public final static String[] ALL_COLUMNS = {
            "_id",
            "e_folder_id",
            "e_max_version",
            "e_has_gap",
            "e_repeat_create_anchor",
            "e_repeat_has_more",
            "e_non_repeat_start_anchor",
            "e_instance_region_start",
            "e_instance_region_end",
    };

    public static final String COLUMN_FOLDER_ID = "e_folder_id";
    private static final String COLUMN_MAX_VERSION = "e_max_version";
    private static final String COLUMN_HAS_GAP = "e_has_gap";
    private static final String COLUMN_REPEAT_CREATE_ANCHOR = "e_repeat_create_anchor";
    private static final String COLUMN_REPEAT_HAS_MORE = "e_repeat_has_more";
    private static final String COLUMN_NON_REPEAT_START_ANCHOR = "e_non_repeat_start_anchor";
    private static final String COLUMN_INSTANCE_REGION_START = "e_instance_region_start";
    private static final String COLUMN_INSTANCE_REGION_END = "e_instance_region_end";


    /**
     * The unique index on e_folder_id allows at most one row per folder id, so storing a second
     * row for the same folder breaks the constraint.
     */
    @DBColumn(sort = 1, name = COLUMN_FOLDER_ID, nullable = false, uniqueIndexName = "idx_tb_folder_extra_id")
    public String mFolderId;
    @DBColumn(sort = 2, name = COLUMN_MAX_VERSION)
    public long mMaxVersion;
    @DBColumn(sort = 3, name = COLUMN_HAS_GAP)
    public boolean mHasGap;
    @DBColumn(sort = 4, name = COLUMN_REPEAT_CREATE_ANCHOR)
    public long mRepeatCreateAnchor;
    @DBColumn(sort = 5, name = COLUMN_REPEAT_HAS_MORE)
    public boolean mRepeatHasMore;
    @DBColumn(sort = 6, name = COLUMN_NON_REPEAT_START_ANCHOR)
    public long mNonRepeatStartAnchor;
    @DBColumn(sort = 7, name = COLUMN_INSTANCE_REGION_START)
    public long mInstanceRegionStart;
    @DBColumn(sort = 8, name = COLUMN_INSTANCE_REGION_END)
    public long mInstanceRegionEnd;

    /**
     * Returns null for null input; otherwise all eight mapped fields are copied from the dto, with
     * no field left at its default.
     */
    public static EntryFolderExtra from(FolderExtraObject dto) {
        final EntryFolderExtra folder;
        if (dto == null) {
            folder = null;
        } else {
            folder = new EntryFolderExtra();
            folder.mFolderId = dto.folderId;
            folder.mMaxVersion = dto.maxVersion;
            folder.mHasGap = dto.hasGap;
            folder.mRepeatCreateAnchor = dto.repeatCreateAnchor;
            folder.mRepeatHasMore = dto.repeatHasMore;
            folder.mNonRepeatStartAnchor = dto.nonRepeatStartAnchor;
            folder.mInstanceRegionStart = dto.instanceRegionStart;
            folder.mInstanceRegionEnd = dto.instanceRegionEnd;
        }

        return folder;
    }

    /**
     * Prints all eight mapped fields with the folder id in quotes, for example
     * EntryFolderExtra{mFolderId='f1', mMaxVersion=3, mHasGap=false, ...}; the _id column is not
     * included.
     */
    @Override
    public String toString() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        return "EntryFolderExtra{" +
                "mFolderId='" + mFolderId + '\'' +
                ", mMaxVersion=" + mMaxVersion +
                ", mHasGap=" + mHasGap +
                ", mRepeatCreateAnchor=" + mRepeatCreateAnchor +
                ", mRepeatHasMore=" + mRepeatHasMore +
                ", mNonRepeatStartAnchor=" + mNonRepeatStartAnchor +
                ", mInstanceRegionStart=" + mInstanceRegionStart +
                ", mInstanceRegionEnd=" + mInstanceRegionEnd +
                '}';
    }
}
