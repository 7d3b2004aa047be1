/*
 * Five distinct int constants, 0 through 4, used as position or operation codes.
 */
package com.calteno.open.audio.data.datasource;

public class InsertPosition {

    public static final int POS_HEAD = 0;

    public static final int POS_TAIL = 1;

    public static final int POS_NEW = 2;

    public static final int POS_ADD = 3;

    public static final int POS_REMOVE = 4;

}
