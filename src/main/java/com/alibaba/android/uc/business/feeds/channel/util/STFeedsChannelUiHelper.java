/*
 * Two static view helpers. One clears the bit with value 8 in ViewGroup's private mGroupFlags by
 * reflection, printing and otherwise ignoring any failure. The other returns a view's rectangle in
 * screen coordinates.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Field;

public class STFeedsChannelUiHelper {

    // 清除需要动画标示
    public static void clearRunAnimationFlag(ViewGroup parent) {
        try {
            Field gourpFlags = ViewGroup.class.getDeclaredField("mGroupFlags");
            gourpFlags.setAccessible(true);
            Object v = gourpFlags.get(parent);
            gourpFlags.set(parent, (Integer)v &  ~8);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static Rect getRectOnScreen(View view) {
        // A null view gives an empty Rect.
        if(view == null) {
            return new Rect();
        }
        int[] loc = new int[2];
        try {
            view.getLocationOnScreen(loc);
        } catch (Exception e) {
            // If the lookup throws, the failure is reported and the location stays at 0,0, giving
            // a rect at the origin with the view's size.
            AssertUtil.fail(e);
        }

        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }
}
