package com.pnf;

/**
 * Markers left in the code by the dex-to-jar step: a query returns whether the last
 * marker set the flag, a setter records the value it is given.
 */
public final class dex2jar1 {
    private static volatile int flag;

    private dex2jar1() {
    }

    public static boolean a() {
        return flag != 0;
    }

    public static void b(int value) {
        flag = value;
    }

    public static boolean isActive() {
        return flag != 0;
    }

    public static void setState(int value) {
        flag = value;
    }
}
