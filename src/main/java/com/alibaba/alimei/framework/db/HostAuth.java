/*
 * Maps one stored login per row through the ORM's Table and Column annotations: columnOrder fixes
 * each field's column position, and login is the only indexed column, so lookups by login are the
 * ones the table's index helps.
 */
package com.alibaba.alimei.framework.db;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the HostAuth table in almfwork.db: the service login of an account (tokens stored
 * encrypted, user id, device id, token expiry).
 */
@Table(name = "HostAuth")
public class HostAuth extends TableEntry {

    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long mId = -1;

    @Table.Column(name = "accountKey", columnOrder = 1)
    public long accountKey;

    @Table.Column(name = "login", columnOrder = 2, index = true)
    public String login;

    @Table.Column(name = "emailAddress", columnOrder = 3)
    public String emailAddress;

    @Table.Column(name = "accessToken", columnOrder = 4)
    public String accessToken;

    @Table.Column(name = "refreshToken", columnOrder = 5)
    public String refreshToken;

    @Table.Column(name = "userId", columnOrder = 6)
    public String userId;

    @Table.Column(name = "nickname", columnOrder = 7)
    public String nickName;

    @Table.Column(name = "deviceId", columnOrder = 8)
    public String deviceId;

    /**
     * The expiry is kept as text, so any comparison against a clock has to parse it first.
     */
    @Table.Column(name = "expiredTime", columnOrder = 9)
    public String expiredTime;

    @Table.Column(name = "masterAccount", columnOrder = 10)
    public String masterAccount;

    @Table.Column(name = "accountType", columnOrder = 11)
    public int accountType;

    @Table.Column(name = "extend", columnOrder = 12)
    public String extend;
}
