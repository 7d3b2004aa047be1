/*
 * Share unit built from the floating-view info with empty content; a click is only forwarded to a
 * listener, if one is set.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;

public class FloatingViewUnit extends DTBaseShareUnit {
    public FloatingViewUnit(Context context) {
        super(context, ShareUnitInfoFactory.createFloatingViewInfo(context, ""));
    }
}
