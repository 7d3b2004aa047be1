/*
 * Shared constants. ColorUtils multiplies the alpha fractions by 255, so 0.4 truncates to 102.
 */
package com.alibaba.android.dingtalkui.utils;

import com.alibaba.android.dingtalkui.R;

public class CommonValues {
    public static final int TAG_IMMERSIVE_KEY = R.id.dt_ui_immersive_status_bar;
    public static final float DISABLE_ALPHA = 0.4f;
    public static final float PRESS_ALPHA = 0.4f;
    public static final float NORMAL_ALPHA = 1f;
}
