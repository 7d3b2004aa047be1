/*
 * Stand-in for com.huawei.hihealthkit.data.type.HiHealthDataType (Huawei HiHealth kit, a vendor
 * health host): sorts a data type code into the kind of sample the kit returns for it. Point
 * samples are 2000-9999 and the statistics 40000-49999 (40002 is the day's step total); sets are
 * 10000-19999, sessions 20000-29999 and sequences 30000-39999.
 */
package com.huawei.hihealthkit.data.type;

public class HiHealthDataType {
    public static final int DATA_POINT_STEP_SUM = 40002;

    public enum Category {
        POINT,
        SET,
        SESSION,
        SEQUENCE,
        UNKNOWN
    }

    private HiHealthDataType() {
    }

    public static Category getCategory(int type) {
        if ((type >= 2000 && type < 10000) || (type >= 40000 && type < 50000)) {
            return Category.POINT;
        }
        if (type >= 10000 && type < 20000) {
            return Category.SET;
        }
        if (type >= 20000 && type < 30000) {
            return Category.SESSION;
        }
        if (type >= 30000 && type < 40000) {
            return Category.SEQUENCE;
        }
        return Category.UNKNOWN;
    }
}
