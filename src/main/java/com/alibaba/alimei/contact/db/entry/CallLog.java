package com.alibaba.alimei.contact.db.entry;

/**
 * A call the user made or received from a mail contact (the recent calls list).
 */
public class CallLog {

    public static final int TYPE_OUTGOING = 1;
    public static final int TYPE_INCOMING = 2;
    public static final int TYPE_MISSED = 3;

    public long id;

    public String name;

    public String email;

    public String number;

    /** One of the TYPE_ values. */
    public int type;

    /** When the call started (ms). */
    public long date;

    /** Length of the call (s). */
    public long duration;

    /** How many times the contact was called, for recents from the server. */
    public int count;
}
