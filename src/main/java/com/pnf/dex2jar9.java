package com.pnf;

/**
 * Markers left in the code by the dex-to-jar step: a query returns whether the last
 * marker set the flag, a setter records the value it is given.
 */
public final class dex2jar9 {
    private static volatile int flag;

    private dex2jar9() {
    }

    public static boolean a() {
        return flag != 0;
    }

    public static void b(int value) {
        flag = value;
    }

    public static boolean check() {
        return flag != 0;
    }

    public static boolean isActive() {
        return flag != 0;
    }

    public static boolean isEnabled() {
        return flag != 0;
    }

    public static boolean isFlagSet() {
        return flag != 0;
    }

    public static void mark(int value) {
        flag = value;
    }

    public static void record(int value) {
        flag = value;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static void setState(int value) {
        flag = value;
    }
}
