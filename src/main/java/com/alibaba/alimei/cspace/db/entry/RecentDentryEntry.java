/*
 * Maps one file touched by a recent drive operation to a row of rct_dentry. The ORM derives each
 * column from the annotations in columnOrder. accnm and categoryid both carry indexes, which keeps
 * per-account lookups and lookups by category fast.
 */
package com.alibaba.alimei.cspace.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of "rct_dentry" in cspace.db: a file touched by a recent operation (joined to
 * rct_operation by category id). crypt, app_id, encrypt_org_id, priority and
 * is_e_safe_net_encrypt (2 = on) were added by later migrations.
 */
@Table(name = RecentDentryEntry.TABLE_NAME)
public class RecentDentryEntry extends TableEntry {

    public static final String TABLE_NAME = "rct_dentry";

    /**
     * The column is _id, autoincrement and not null, so the database assigns it on insert.
     */
    @Table.Column(name = "_id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    @Table.Column(name = "accnm", columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = "categoryid", columnOrder = 2, index = true)
    public long categoryId;

    @Table.Column(name = "opid", columnOrder = 3)
    public long operationId;

    @Table.Column(name = "srvid", columnOrder = 4)
    public String serverId;

    @Table.Column(name = "_name", columnOrder = 5)
    public String name;

    @Table.Column(name = "_path", columnOrder = 6)
    public String path;

    @Table.Column(name = "spaceid", columnOrder = 7)
    public String spaceId;

    /**
     * The file type is stored as an int in the _type column, not as text.
     */
    @Table.Column(name = "_type", columnOrder = 8)
    public int fileType;

    /**
     * The field length holds the fsize column, the file's size.
     */
    @Table.Column(name = "fsize", columnOrder = 9)
    public long length;

    @Table.Column(name = "content_type", columnOrder = 10)
    public String contentType;

    @Table.Column(name = "_orgId", columnOrder = 11)
    public long orgId;

    @Table.Column(name = "crttm", columnOrder = 12)
    public long createTime;

    @Table.Column(name = "mdftm", columnOrder = 13)
    public long modifyTime;

    @Table.Column(name = "app_id", columnOrder = 14)
    public String appId;

    /**
     * A flag held as an int, read from the crypt column.
     */
    @Table.Column(name = "crypt", columnOrder = 15)
    public int isCrypt;

    @Table.Column(name = "priority", columnOrder = 16)
    public String priority;

    /**
     * Stored in its own column, apart from _orgId, so a file's encryption organisation is kept
     * separately from orgId.
     */
    @Table.Column(name = "encrypt_org_id", columnOrder = 17)
    public long encryptOrgId;

    @Table.Column(name = "is_e_safe_net_encrypt", columnOrder = 18)
    public int isESafeNetEncrypt;
}
