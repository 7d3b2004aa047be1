package com.efs.sdk.base.module.stat;

/**
 * Holds the statistics reporter, when statistics are on, and whether it reports abroad.
 */
public final class WaStatManager {

    public static volatile IWaStat waStat;
    private static volatile boolean intl;

    private WaStatManager() {
    }

    public static void setIntl(boolean isIntl) {
        intl = isIntl;
    }

    public static boolean isIntl() {
        return intl;
    }

    public static void stat(String event) {
        IWaStat stat = waStat;
        if (stat != null) {
            stat.stat(event);
        }
    }
}
