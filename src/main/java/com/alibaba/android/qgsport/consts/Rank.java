/*
 * Single-bit flags with values 1 to 16, so several can be OR-ed into one int mask.
 */
package com.alibaba.android.qgsport.consts;

public class Rank {
    public static final int BG = (1<<0);
    public static final int RANKBTN_REFUSE = (1<<1);
    public static final int RANKBTN = (1<<2);
    public static final int SERVERDATA = (1<<3);
    public static final int SERVERFIRSTDATA = (1<<4);

}
