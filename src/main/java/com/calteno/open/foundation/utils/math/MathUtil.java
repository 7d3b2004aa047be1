package com.calteno.open.foundation.utils.math;

/**
 * 数值范围工具
 */
public class MathUtil {

    private MathUtil() {
    }

    /**
     * 把 value 夹到 [min, max]
     */
    public static int correctRange(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float correctRange(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * value 在 [min, max] 内时原样返回，否则返回 defaultValue
     */
    public static int correctDefault(int value, int min, int max, int defaultValue) {
        return value >= min && value <= max ? value : defaultValue;
    }
}
