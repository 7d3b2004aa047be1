package com.alibaba.alimei.fav.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of the "favorite" table in cspace.db: a favorite of one account with its JSON content,
 * local dirty/delete flags awaiting upload, and denormalized search columns (conversation name,
 * nick, alias, real name, DING text, type list) taken from the content.
 */
@Table(name = FavoriteEntry.TABLE_NAME)
public class FavoriteEntry extends TableEntry {

    public static final String TABLE_NAME = "favorite";

    @Table.Column(name = "_id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    @Table.Column(name = "account_name", columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = "server_id", columnOrder = 2, index = true)
    public String serverId;

    @Table.Column(name = "_type", columnOrder = 3)
    public String type;

    @Table.Column(name = "_title", columnOrder = 4)
    public String title;

    @Table.Column(name = "_summary", columnOrder = 5)
    public String summary;

    @Table.Column(name = "_content", columnOrder = 6)
    public String content;

    @Table.Column(name = "tag", columnOrder = 7)
    public String tag;

    @Table.Column(name = "create_time", columnOrder = 8)
    public long createTime;

    @Table.Column(name = "modified_time", columnOrder = 9)
    public long modifiedTime;

    @Table.Column(name = "_dirty", columnOrder = 10)
    public int dirty;

    @Table.Column(name = "_delete", columnOrder = 11)
    public int delete;

    @Table.Column(name = "msgId", columnOrder = 12)
    public String msgId;

    @Table.Column(name = "c_name", columnOrder = 13)
    public String conversationName;

    @Table.Column(name = "nick", columnOrder = 14)
    public String nick;

    @Table.Column(name = "alias", columnOrder = 15)
    public String alias;

    @Table.Column(name = "real_name", columnOrder = 16)
    public String realName;

    @Table.Column(name = "ding_text", columnOrder = 17)
    public String dingText;

    @Table.Column(name = "type_list", columnOrder = 18)
    public String typeList;
}
