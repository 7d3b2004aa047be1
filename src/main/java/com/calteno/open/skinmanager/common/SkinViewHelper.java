/*
 * Forwards a text color value, unchanged, to setTextColorResource on views that implement
 * IViewResource; other views are left untouched.
 */
package com.calteno.open.skinmanager.common;

import android.view.View;

import com.calteno.open.theme.inflate.IViewResource;

/**
 * 一些特定的view一些接口方法的实现
 */
public class SkinViewHelper {

    public static void setTextColor(View view, int color) {
        if (view instanceof IViewResource) {
            ((IViewResource) view).setTextColorResource(color);
        }
    }
}
