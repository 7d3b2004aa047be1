package com.alibaba.mobileim.kit.photodeal.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 绘制时用到的混合模式
 */
public final class DrawMode {

    /** Clears the destination under the stroke, so the layer below shows through. */
    public static final PorterDuffXfermode DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /** Plain drawing over the destination. */
    public static final PorterDuffXfermode SRC_OVER = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

    private DrawMode() {
    }
}
