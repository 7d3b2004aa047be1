/*
 * Holds pixel sizes for common dp values, each computed by AndTools.dp2px with a null context when
 * the class is first initialized.
 */
package com.alibaba.android.dingtalkbase.consts;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class DimenConsts {
    /**
     * The name suffix is the dp input: DP_16 is dp2px of 16.0f. Fields are non-final and evaluated
     * only once, so a later change in what dp2px would return is not picked up, and any code may
     * reassign them.
     */
    public static int DP_1 = AndTools.dp2px(null, 1.0f);
    public static int DP_10 = AndTools.dp2px(null, 10.0f);
    public static int DP_11 = AndTools.dp2px(null, 11.0f);
    public static int DP_12 = AndTools.dp2px(null, 12.0f);
    public static int DP_13 = AndTools.dp2px(null, 13.0f);
    public static int DP_14 = AndTools.dp2px(null, 14.0f);
    public static int DP_15 = AndTools.dp2px(null, 15.0f);
    public static int DP_16 = AndTools.dp2px(null, 16.0f);
    public static int DP_17 = AndTools.dp2px(null, 17.0f);
    public static int DP_18 = AndTools.dp2px(null, 18.0f);
    public static int DP_19 = AndTools.dp2px(null, 19.0f);
    public static int DP_2 = AndTools.dp2px(null, 2.0f);
    public static int DP_20 = AndTools.dp2px(null, 20.0f);
    public static int DP_21 = AndTools.dp2px(null, 21.0f);
    public static int DP_25 = AndTools.dp2px(null, 25.0f);
    public static int DP_28 = AndTools.dp2px(null, 28.0f);
    public static int DP_30 = AndTools.dp2px(null, 30.0f);
    public static int DP_32 = AndTools.dp2px(null, 32.0f);
    public static int DP_35 = AndTools.dp2px(null, 35.0f);
    public static int DP_36 = AndTools.dp2px(null, 36.0f);
    public static int DP_4 = AndTools.dp2px(null, 4.0f);
    public static int DP_40 = AndTools.dp2px(null, 40.0f);
    public static int DP_42 = AndTools.dp2px(null, 42.0f);
    public static int DP_47 = AndTools.dp2px(null, 47.0f);
    public static int DP_5 = AndTools.dp2px(null, 5.0f);
    public static int DP_50 = AndTools.dp2px(null, 50.0f);
    public static int DP_57 = AndTools.dp2px(null, 57.0f);
    public static int DP_6 = AndTools.dp2px(null, 6.0f);
    public static int DP_7 = AndTools.dp2px(null, 7.0f);
    public static int DP_8 = AndTools.dp2px(null, 8.0f);
    public static int DP_9 = AndTools.dp2px(null, 9.0f);
}
