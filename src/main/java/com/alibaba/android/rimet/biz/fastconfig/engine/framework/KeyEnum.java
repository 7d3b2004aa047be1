/*
 * Names the local attributes a condition can test and compares a local value with a condition
 * value for each attribute. Dotted versions are compared for osver and ver, integers for uid and
 * org, and plain equality for os. A result of -2 marks values that cannot be compared.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

public enum KeyEnum {
    OS("os"),
    OSVER("osver"),
    VER("ver"),
    UID("uid"),
    ORG("org");
    
    String name;

    private KeyEnum(String name) {
        this.name = name;
    }

    /**
     * Matches the exact name, as in "osver"; anything else gives null, which leaves the
     * MatcherModel unknown.
     */
    public static KeyEnum getValidKey(String keyStr) {
        if (StringUtils.isEmpty(keyStr)) {
            return null;
        }
        for (KeyEnum key : values()) {
            if (key.name.equals(keyStr)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns 0, 1 or -1 by ordering, or -2 when a value is not numeric. For os any difference
     * returns 1, so eq tests equality while gt and ge pass for every other value.
     */
    public int compare(String s1, String s2) {
        if (StringUtils.equals(s1, s2)) {
            return 0;
        }
        if (this == OSVER || this == VER) {
            return compareVersion(s1, s2);
        }
        if (this == UID || this == ORG) {
            return compareNumber(s1, s2);
        }
        return 1;
    }

    private int compareNumber(String s1, String s2) {
        // -1 doubles as the parse-failure marker, so a value that really is -1 is treated as
        // unparsable.
        long a = RuleEnum.convertToLong(s1, -1);
        long b = RuleEnum.convertToLong(s2, -1);
        if (a == -1 || b == -1) {
            return -2;
        }
        return compareLong(a, b);
    }

    private int compareVersion(String s1, String s2) {
        if (StringUtils.equals(s1, s2)) {
            return 0;
        }
        if (s1 == null) {
            return -1;
        }
        if (s2 == null) {
            return 1;
        }
        // Any segment that fails to parse, or parses to -1, makes the comparison return -2.
        String[] arrVer1 = s1.split("\\.");
        String[] arrVer2 = s2.split("\\.");
        int[] arr1 = new int[arrVer1.length];
        int[] arr2 = new int[arrVer2.length];
        for (int i = 0; i < arrVer1.length; i++) {
            arr1[i] = RuleEnum.convertToInt(arrVer1[i], -1);
            if (arr1[i] == -1) {
                return -2;
            }
        }
        for (int i2 = 0; i2 < arrVer2.length; i2++) {
            arr2[i2] = RuleEnum.convertToInt(arrVer2[i2], -1);
            if (arr2[i2] == -1) {
                return -2;
            }
        }
        return compareIntArray(arr1, arr2);
    }

    /**
     * Compares segment by segment, and when one array is a prefix of the other the shorter one is
     * smaller. So "1.10" > "1.9" because 10 > 9, and "1.2" < "1.2.0" because the lengths are 2 and
     * 3.
     */
    private int compareIntArray(int[] arr1, int[] arr2) {
        int length1 = arr1.length;
        int length2 = arr2.length;
        int limit = length1 > length2 ? length2 : length1;
        for (int i = 0; i < limit; i++) {
            if (arr1[i] != arr2[i]) {
                return compareInt(arr1[i], arr2[i]);
            }
        }
        if (length2 == length1) {
            return 0;
        }
        return length1 < length2 ? -1 : 1;
    }

    private int compareInt(int a, int b) {
        if (a > b) {
            return 1;
        }
        if (a < b) {
            return -1;
        }
        return 0;
    }

    private int compareLong(long a, long b) {
        if (a > b) {
            return 1;
        }
        if (a < b) {
            return -1;
        }
        return 0;
    }

    public String getName() {
        return this.name;
    }
}
