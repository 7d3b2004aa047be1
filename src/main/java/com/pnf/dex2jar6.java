package com.pnf;

/**
 * Markers left in the code by the dex-to-jar step: a query returns whether the last
 * marker set the flag, a setter records the value it is given.
 */
public final class dex2jar6 {
    private static volatile int flag;

    private dex2jar6() {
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

    public static void check(int value) {
        flag = value;
    }

    public static void guard(int value) {
        flag = value;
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

    public static boolean isMarked() {
        return flag != 0;
    }

    public static void mark(int value) {
        flag = value;
    }

    public static boolean probe() {
        return flag != 0;
    }

    public static void record(int value) {
        flag = value;
    }

    public static void report(int value) {
        flag = value;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static boolean state() {
        return flag != 0;
    }

    public static void touch(int value) {
        flag = value;
    }
}
