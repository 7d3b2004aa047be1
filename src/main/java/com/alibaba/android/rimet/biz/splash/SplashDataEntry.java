/*
 * Maps splash records to the tb_splash_data table and converts between that row form and
 * SplashDataObject. The annotations give each field a column name and a sort position. The two
 * static methods copy all thirteen columns field by field in opposite directions, so a row read
 * back through fromDBEntry matches what toDBEntry wrote. A column added here has to be added to
 * both methods and to the JSON keys in SplashDataService.
 */
package com.alibaba.android.rimet.biz.splash;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import com.alibaba.android.rimet.biz.object.SplashDataObject;

@DBTable(name = SplashDataEntry.TABLE_NAME)
public class SplashDataEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_splash_data";
    public static final String NAME_SPLASH_ID = "splashId";
    public static final String NAME_TYPE = "type";
    public static final String NAME_MEDIA_ID = "mediaId";
    public static final String NAME_JUMP_URL = "jumpUrl";
    public static final String NAME_START_TIME = "startTime";
    public static final String NAME_END_TIME = "endTime";
    public static final String NAME_START_LOAD_TIME = "startLoadTime";
    public static final String NAME_SHOW_DURATION = "duration";
    public static final String NAME_PRIORITY = "priority";
    public static final String NAME_ATTACHMENT_MEDIA_ID = "attachmentMediaId";
    public static final String NAME_TEXT_COLOR = "textColor";
    public static final String NAME_ORG_ID = "orgId";
    public static final String NAME_STATUS = "status";

    /**
     * splashId must be non-null and carries the unique index, so no two rows can hold the same
     * splash id; sort 1 puts it first in the column order.
     */
    @DBColumn(nullable = false, name = NAME_SPLASH_ID, sort = 1, uniqueIndexName = "idx_tb_splash_data_id:1")
    public String splashId;

    @DBColumn(name = NAME_TYPE, sort = 2)
    public int type;

    @DBColumn(name = NAME_MEDIA_ID, sort = 3)
    public String mediaId;

    @DBColumn(name = NAME_JUMP_URL, sort = 4)
    public String jumpUrl;

    @DBColumn(name = NAME_START_TIME, sort = 5)
    public long startTime;

    @DBColumn(name = NAME_END_TIME, sort = 6)
    public long endTime;

    /**
     * SplashDataCacheTask never sets startLoadTime, so rows inserted there keep whatever the new
     * SplashDataObject held for it.
     */
    @DBColumn(name = NAME_START_LOAD_TIME, sort = 7)
    public long startLoadTime;

    @DBColumn(name = NAME_SHOW_DURATION, sort = 8)
    public long duration;

    @DBColumn(name = NAME_PRIORITY, sort = 9)
    public int priority;

    @DBColumn(name = NAME_ATTACHMENT_MEDIA_ID, sort = 10)
    public String attachmentMediaId;

    @DBColumn(name = NAME_TEXT_COLOR, sort = 11)
    public String textColor;

    @DBColumn(name = NAME_ORG_ID, sort = 12)
    public long orgId;

    @DBColumn(name = NAME_STATUS, sort = 13)
    public int status;

    /**
     * Builds a new object from the row; a null entry throws NullPointerException on the first
     * field read. Strings are copied as references, which is enough because String is immutable.
     */
    public static SplashDataObject fromDBEntry(SplashDataEntry entry) {
        SplashDataObject object = new SplashDataObject();
        object.splashId = entry.splashId;
        object.type = entry.type;
        object.mediaId = entry.mediaId;
        object.jumpUrl = entry.jumpUrl;
        object.startTime = entry.startTime;
        object.endTime = entry.endTime;
        object.startLoadTime = entry.startLoadTime;
        object.duration = entry.duration;
        object.priority = entry.priority;
        object.attachmentMediaId = entry.attachmentMediaId;
        object.textColor = entry.textColor;
        object.orgId = entry.orgId;
        object.status = entry.status;
        return object;
    }

    /**
     * Reverse of fromDBEntry, with the same null rule; every field of the object, including orgId
     * and status, is written into the new row.
     */
    public static SplashDataEntry toDBEntry(SplashDataObject object) {
        SplashDataEntry entry = new SplashDataEntry();
        entry.splashId = object.splashId;
        entry.type = object.type;
        entry.mediaId = object.mediaId;
        entry.jumpUrl = object.jumpUrl;
        entry.startTime = object.startTime;
        entry.endTime = object.endTime;
        entry.startLoadTime = object.startLoadTime;
        entry.duration = object.duration;
        entry.priority = object.priority;
        entry.attachmentMediaId = object.attachmentMediaId;
        entry.textColor = object.textColor;
        entry.orgId = object.orgId;
        entry.status = object.status;
        return entry;
    }
}
