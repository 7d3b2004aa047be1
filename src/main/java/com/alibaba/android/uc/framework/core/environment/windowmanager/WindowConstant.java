/*
 * Byte codes for window lifecycle states, each distinct from 0 to 9. The push and pop codes are 0
 * before push, 1 after push, 3 before pop and 4 after pop.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

public class WindowConstant {
    public static final byte STATE_AFTER_POP_OUT = 4;
    public static final byte STATE_AFTER_PUSH_IN = 1;
    public static final byte STATE_BEFORE_POP_OUT = 3;
    public static final byte STATE_BEFORE_PUSH_IN = 0;
    public static final byte STATE_ON_ATTACH = 8;
    public static final byte STATE_ON_DETACH = 9;
    public static final byte STATE_ON_HIDE = 5;
    public static final byte STATE_ON_SHOW = 2;
    public static final byte STATE_ON_TAB_HIDE = 7;
    public static final byte STATE_ON_TAB_SHOW = 6;
}
