/*
 * Maps a plain object to the "account" table, each public field becoming the named column at its
 * columnOrder (0 to 27). Booleans and ints hold switches and types, while ports are strings. Only
 * emailAddress is indexed, so lookups by address use that column's index.
 */
package com.alibaba.alimei.framework.db;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * Row of the account table in almfwork.db: one mail account, its server settings and options.
 * Passwords and OAuth tokens are stored encrypted by AccountDatasourceImpl.
 */
@Table(name = "account")
public class Account extends TableEntry {

    /**
     * Primary key filled by autoincrement; a freshly built object holds -1 until an id is
     * assigned.
     */
    @Table.Column(name = "_id", columnOrder = 0, isPrimaryKey = true, isAutoincrement = true)
    public long mId = -1;

    @Table.Column(name = "isDefault", columnOrder = 1)
    public boolean mIsDefault;

    @Table.Column(name = "hostAuthKeyRecv", columnOrder = 2)
    public long mHostAuthKeyRecv;

    @Table.Column(name = "hostAuthKeySend", columnOrder = 3)
    public long mHostAuthKeySend;

    /**
     * The only indexed column.
     */
    @Table.Column(name = "emailAddress", columnOrder = 4, index = true)
    public String mEmailAddress;

    @Table.Column(name = "displayName", columnOrder = 5)
    public String mDisplayName;

    @Table.Column(name = "signature", columnOrder = 6)
    public String mSignature;

    @Table.Column(name = "syncKey", columnOrder = 7)
    public String mSyncKey;

    @Table.Column(name = "syncInterval", columnOrder = 8)
    public int mSyncInterval;

    @Table.Column(name = "senderAddress", columnOrder = 9)
    public String senderAddress;

    @Table.Column(name = "notifyMailOn", columnOrder = 10)
    public int notifyMailOn;

    @Table.Column(name = "notifyCalendarOn", columnOrder = 11)
    public int notifyCalendarOn;

    @Table.Column(name = "notifyCallOn", columnOrder = 12)
    public int notifyCallOn;

    @Table.Column(name = "accountType", columnOrder = 13)
    public int accountType;

    @Table.Column(name = "incoming_server", columnOrder = 14)
    public String incomingServer;

    /**
     * Stored as text, like smtpPort, not as a number.
     */
    @Table.Column(name = "incoming_port", columnOrder = 15)
    public String incomingPort;

    @Table.Column(name = "incoming_ssl", columnOrder = 16)
    public int incomingSsl;

    @Table.Column(name = "smtp_server", columnOrder = 17)
    public String smtpServer;

    @Table.Column(name = "smtp_port", columnOrder = 18)
    public String smtpPort;

    @Table.Column(name = "smtp_ssl", columnOrder = 19)
    public int smtpSsl;

    /**
     * Holds the encrypted form, like smtpPassword and the OAuth tokens.
     */
    @Table.Column(name = "incoming_password", columnOrder = 20)
    public String incomingPassword;

    @Table.Column(name = "smtp_password", columnOrder = 21)
    public String smtpPassword;

    @Table.Column(name = "oauth_token", columnOrder = 22)
    public String oauthToken;

    @Table.Column(name = "oauth_refresh_token", columnOrder = 23)
    public String oauthRefreshToken;

    /**
     * A long time value, stored beside oauthLastRefreshTime.
     */
    @Table.Column(name = "oauth_expires", columnOrder = 24)
    public long oauthExpires;

    @Table.Column(name = "oauth_last_refresh_time", columnOrder = 25)
    public long oauthLastRefreshTime;

    @Table.Column(name = "tagSyncKey", columnOrder = 26)
    public String mTagSyncKey;

    @Table.Column(name = "extend", columnOrder = 27)
    public String extend;
}
