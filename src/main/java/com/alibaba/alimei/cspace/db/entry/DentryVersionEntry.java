/*
 * Maps one stored version of a drive file to a row of dentry_version. The ORM builds the table
 * from the Table.Column annotations and places each column by its columnOrder, so a new field
 * needs the next free order number.
 */
package com.alibaba.alimei.cspace.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of "dentry_version" in cspace.db: a stored earlier version of a drive file (the
 * fields of DentryVersionModel), tied to the file's local dentry id.
 */
@Table(name = DentryVersionEntry.TABLE_NAME)
public class DentryVersionEntry extends TableEntry {

    public static final String TABLE_NAME = "dentry_version";

    /**
     * The column is named _id although the field is id. It is autoincrement and not null, so the
     * database assigns it when the row is inserted.
     */
    @Table.Column(name = "_id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    /**
     * Indexed so that the stored versions of one file can be found quickly by its local dentry id.
     */
    @Table.Column(name = "dentry_id", columnOrder = 1, index = true)
    public long dentryId;

    @Table.Column(name = "space_id", columnOrder = 2)
    public String spaceId;

    @Table.Column(name = "path", columnOrder = 3)
    public String path;

    @Table.Column(name = "name", columnOrder = 4)
    public String name;

    @Table.Column(name = "type", columnOrder = 5)
    public String type;

    @Table.Column(name = "content_type", columnOrder = 6)
    public String contentType;

    @Table.Column(name = "extension", columnOrder = 7)
    public String extension;

    @Table.Column(name = "size", columnOrder = 8)
    public long size;

    @Table.Column(name = "create_time", columnOrder = 9)
    public long createTime;

    @Table.Column(name = "modified_time", columnOrder = 10)
    public long modifiedTime;

    /**
     * The field names creatorEmail and creatorNick differ from the stored column names
     * create_email and create_nick, so raw queries must use the column names.
     */
    @Table.Column(name = "create_email", columnOrder = 11)
    public String creatorEmail;

    @Table.Column(name = "create_nick", columnOrder = 12)
    public String creatorNick;

    @Table.Column(name = "modifier_email", columnOrder = 13)
    public String modifierEmail;

    @Table.Column(name = "modifier_nick", columnOrder = 14)
    public String modifierNick;

    /**
     * Kept as free text; nothing in this class restricts its values.
     */
    @Table.Column(name = "version_type", columnOrder = 15)
    public String versionType;

    @Table.Column(name = "local_url", columnOrder = 16)
    public String localUrl;

    @Table.Column(name = "temp_url", columnOrder = 17)
    public String tempUrl;

    @Table.Column(name = "dirty", columnOrder = 18)
    public int dirty;

    @Table.Column(name = "parent_path", columnOrder = 19)
    public String parentPath;

    @Table.Column(name = "downloaded_size", columnOrder = 20)
    public long downloadedSize;
}
