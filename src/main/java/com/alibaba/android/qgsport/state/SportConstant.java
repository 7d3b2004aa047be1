/*
 * Integer codes carried by each SportInput as its sport type: initialisation steps use 0 to 7,
 * change events use 10 and 11, and abort uses 20. The numbers only tag the inputs, because state
 * handling switches on SportCategory rather than on these codes.
 */
package com.alibaba.android.qgsport.state;

public class SportConstant {

    public static final int CONSTANT_INIT_SPORTMANAGER = 0;
    public static final int CONSTANT_INIT_SETTINGS = 1;
    public static final int CONSTANT_INIT_PERMISSON = 2;
    public static final int CONSTANT_INIT_STEPS = 3;
    public static final int CONSTANT_INIT_ORGANIZATION = 4;
    public static final int CONSTANT_INIT_SCORE = 5;
    public static final int CONSTANT_INIT_RANK_LIST_DATA = 6;
    public static final int CONSTANT_INIT_END = 7;
    public static final int CONSTANT_CHANGE_SETTINGS = 10;
    public static final int CONSTANT_CHANGE_PERMISSION = 11;
    public static final int CONSTANT_ABORT = 20;
}
